package function

/** Gives a value on demand. */
fun interface Supplier<T> {
    operator fun invoke(): T
}
