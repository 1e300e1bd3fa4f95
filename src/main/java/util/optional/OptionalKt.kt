/*
 * Extension functions that convert java.util.Optional into defaults, nullable values and
 * collections, giving the value when present and an empty or default result otherwise.
 */
package util.optional

import function.Supplier
import java.util.Optional

fun <T> Optional<out T>.asSequence(): Sequence<T> =
    if (isPresent) sequenceOf(get())
    else emptySequence()

fun <T> Optional<out T>.getOrElse(
    defaultValue: T
): T = if (isPresent) get() else defaultValue

fun <T> Optional<out T>.getOrElseGet(defaultValue: Supplier<out T>): T =
    if (isPresent) get() else defaultValue.invoke()

/**
 * orElse(null) turns an empty Optional into null.
 */
fun <T> Optional<T>.getOrNull(): T? = orElse(null)

/**
 * Adds at most one element and returns the same destination, so calls can be chained.
 */
fun <T, C : MutableCollection<in T>> Optional<T>.toCollection(destination: C): C {
    if (isPresent) {
        destination += get()
    }
    return destination
}

fun <T> Optional<out T>.toList(): List<T> =
    if (isPresent) listOf(get())
    else emptyList()

fun <T> Optional<out T>.toSet(): Set<T> =
    if (isPresent) setOf(get())
    else emptySet()
