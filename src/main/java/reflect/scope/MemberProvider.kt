package reflect.scope

import kotlin.reflect.jvm.internal.impl.descriptors.c1_2
import kotlin.reflect.jvm.internal.impl.descriptors.c_2
import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.name.f_2
import kotlin.reflect.jvm.internal.impl.types.t0_2

/**
 * Lookups for one class descriptor; the declared return types are non-null collections, so
 * "nothing found" is an empty collection.
 */
interface MemberProvider {
    fun getContributedFunctions(
        name: f_2,
        classDescriptor: d_2
    ): Collection<c1_2>

    fun getConstructors(classDescriptor: d_2): Collection<c_2>

    fun getTypeAliases(classDescriptor: d_2): Collection<t0_2>

    fun getNestedClassNames(classDescriptor: d_2): Collection<f_2>

    /**
     * A stateless singleton that always returns an empty list, whatever name or class descriptor
     * is passed.
     */
    object EmptyMemberProvider : MemberProvider {
        override fun getContributedFunctions(
            name: f_2,
            classDescriptor: d_2
        ): Collection<c1_2> = emptyList()

        override fun getConstructors(
            classDescriptor: d_2
        ): Collection<c_2> = emptyList()

        override fun getTypeAliases(
            classDescriptor: d_2
        ): Collection<t0_2> = emptyList()

        override fun getNestedClassNames(
            classDescriptor: d_2
        ): Collection<f_2> = emptyList()
    }
}
