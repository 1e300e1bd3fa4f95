/*
 * Decides which functions of a class pass, using Kotlin reflection's internal descriptor types.
 * Each filter receives the owning class along with the function, though both built-in filters look
 * only at the function.
 */
package reflect.scope

import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

interface FunctionFilter {
    fun accept(
        classDescriptor: ClassDescriptor,
        functionDescriptor: SimpleFunctionDescriptor
    ): Boolean

    /**
     * The default filter, which keeps every function and ignores both arguments.
     */
    object AcceptAll : FunctionFilter {
        override fun accept(
            classDescriptor: ClassDescriptor,
            functionDescriptor: SimpleFunctionDescriptor
        ): Boolean = true
    }

    /**
     * Negates annotations.hasAnnotation for the ExcludedAnnotation fqName, so a true result from hasAnnotation drops the
     * function.
     */
    object ExcludeAnnotated : FunctionFilter {
        override fun accept(
            classDescriptor: ClassDescriptor,
            functionDescriptor: SimpleFunctionDescriptor
        ): Boolean = functionDescriptor.annotations.hasAnnotation(
            ExcludedAnnotation.fqName()
        ).not()
    }
}
