/*
 * Supplies a class descriptor's members, as Kotlin reflection's internal descriptors, through four
 * lookups: functions by name, constructors, type aliases and nested class names. Callers work
 * against this interface so the member source can be swapped. EmptyMemberProvider is a null object
 * that answers every lookup with an empty list.
 */
package reflect.scope

import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor

interface MemberProvider {
    /**
     * Lookup is keyed by name, so callers ask for one function name at a time rather than for all
     * functions.
     */
    fun getContributedFunctions(
        name: Name,
        classDescriptor: ClassDescriptor
    ): Collection<SimpleFunctionDescriptor>

    fun getConstructors(classDescriptor: ClassDescriptor): Collection<ClassConstructorDescriptor>

    fun getTypeAliases(classDescriptor: ClassDescriptor): Collection<TypeAliasDescriptor>

    /**
     * Returns names only; turning them into class descriptors is up to the caller.
     */
    fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name>

    /**
     * Use it where a class should appear to have no functions, constructors, aliases or nested
     * classes.
     */
    object EmptyMemberProvider : MemberProvider {
        override fun getContributedFunctions(
            name: Name,
            classDescriptor: ClassDescriptor
        ): Collection<SimpleFunctionDescriptor> = emptyList()

        override fun getConstructors(
            classDescriptor: ClassDescriptor
        ): Collection<ClassConstructorDescriptor> = emptyList()

        override fun getTypeAliases(
            classDescriptor: ClassDescriptor
        ): Collection<TypeAliasDescriptor> = emptyList()

        override fun getNestedClassNames(
            classDescriptor: ClassDescriptor
        ): Collection<Name> = emptyList()
    }
}
