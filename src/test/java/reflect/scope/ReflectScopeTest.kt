/*
 * Checks two helpers against kotlin-reflect descriptors of the nested Sample class.
 * FunctionFilter.ExcludeAnnotated must reject only the function marked with ExcludedAnnotation,
 * while AcceptAll keeps it. EmptyMemberProvider must answer every kind of lookup with an empty
 * collection.
 */
package reflect.scope

import kotlin.reflect.full.declaredFunctions
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ReflectScopeTest {
    class Sample {
        fun kept() = Unit

        @ExcludedAnnotation
        fun dropped() = Unit
    }

    /**
     * The descriptor is reached by a reflective getDescriptor call because the public KClass and
     * KFunction interfaces don't expose it; if the runtime object has no public method of that
     * name, getMethod throws NoSuchMethodException.
     */
    private fun descriptorOf(owner: Any): Any = owner.javaClass.getMethod("getDescriptor").invoke(owner)

    private val classDescriptor = descriptorOf(Sample::class) as ClassDescriptor

    /**
     * single throws unless exactly one declared function has the name, so a misspelt name fails
     * here rather than passing a wrong descriptor on.
     */
    private fun function(name: String) =
        descriptorOf(Sample::class.declaredFunctions.single { it.name == name }) as SimpleFunctionDescriptor

    @Test
    fun excludeAnnotatedDropsOnlyTheMarkedFunction() {
        assertTrue(FunctionFilter.ExcludeAnnotated.accept(classDescriptor, function("kept")))
        assertFalse(FunctionFilter.ExcludeAnnotated.accept(classDescriptor, function("dropped")))
        // AcceptAll keeps the annotated function, so the rejection just above comes from the
        // annotation check and not from the descriptor itself.
        assertTrue(FunctionFilter.AcceptAll.accept(classDescriptor, function("dropped")))
    }

    @Test
    fun emptyProviderFindsNothing() {
        // The provider is asked for a name ("kept") that Sample does declare, so an empty answer
        // shows it ignores the class rather than missing the name.
        val provider = MemberProvider.EmptyMemberProvider
        assertEquals(0, provider.getContributedFunctions(Name.identifier("kept"), classDescriptor).size)
        assertEquals(0, provider.getConstructors(classDescriptor).size)
        assertEquals(0, provider.getTypeAliases(classDescriptor).size)
        assertEquals(0, provider.getNestedClassNames(classDescriptor).size)
    }
}
