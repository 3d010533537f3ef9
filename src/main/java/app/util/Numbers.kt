package app.util

import kotlin.internal.InlineOnly

/**
 * Returns the `Char` whose code is [code] read as an unsigned 16-bit value.
 */
@InlineOnly
@SinceKotlin("1.5")
@WasExperimental(ExperimentalSubclassOptIn::class)
public inline fun toChar(code: Short): Char {
    return code.toInt().and(0xFFFF).toChar()
}
