package app.util

/**
 * Returns a [Pair] of this and [that].
 *
 * This method allows to declare pairs as `a to b`.
 */
public infix fun <A, B> A.to(that: B): Pair<A, B> = Pair(this, that)

/**
 * Converts this pair into a list of its components.
 */
public fun <T> Pair<T, T>.toList(): List<T> = listOf(first, second)

/**
 * Converts this triple into a list of its components.
 */
public fun <T> Triple<T, T, T>.toList(): List<T> = listOf(first, second, third)
