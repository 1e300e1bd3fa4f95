package reflect.scope

import kotlin.reflect.jvm.internal.impl.descriptors.c1_2
import kotlin.reflect.jvm.internal.impl.descriptors.d_2

interface FunctionFilter {
    fun accept(
        classDescriptor: d_2,
        functionDescriptor: c1_2
    ): Boolean

    /**
     * Keeps every function, whatever the class or function is.
     */
    object AcceptAll : FunctionFilter {
        override fun accept(
            classDescriptor: d_2,
            functionDescriptor: c1_2
        ): Boolean = true
    }

    /**
     * Negates annotations.q for the ExcludedAnnotation fqName, so a true result from q drops the
     * function.
     */
    object ExcludeAnnotated : FunctionFilter {
        override fun accept(
            classDescriptor: d_2,
            functionDescriptor: c1_2
        ): Boolean = functionDescriptor.annotations.q(
            ExcludedAnnotation.fqName()
        ).not()
    }
}
