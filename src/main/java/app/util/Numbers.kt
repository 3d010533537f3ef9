package app.util

/**
 * Returns the `Char` whose code is [code] read as an unsigned 16-bit value.
 */
@SinceKotlin("1.5")
public inline fun toChar(code: Short): Char {
    return code.toInt().and(0xFFFF).toChar()
}
