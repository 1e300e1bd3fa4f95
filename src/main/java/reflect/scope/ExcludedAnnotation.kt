/*
 * Declares a function-only marker annotation whose fully qualified name is built once from its
 * class name.
 */
package reflect.scope

import kotlin.reflect.jvm.internal.impl.name.FqName

/** Marks a function that FunctionFilter.ExcludeAnnotated drops. */
@Target(AnnotationTarget.FUNCTION)
annotation class ExcludedAnnotation {
    companion object {
        private val FQ_NAME = FqName(ExcludedAnnotation::class.java.name)

        fun fqName(): FqName = FQ_NAME
    }
}
