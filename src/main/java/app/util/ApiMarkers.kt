/*
 * Fifteen no-op functions: two are marked SinceKotlin 1.3 and thirteen are marked 1.1. The ordinal
 * in each name counts within its version, not across the file.
 */
package app.util

// Empty functions that only carry the version given in their annotation.

@SinceKotlin("1.3")
fun firstSince13() {}

/**
 * When compiling against an API version below the annotated one, the compiler treats these
 * declarations as unavailable.
 */
@SinceKotlin("1.1")
fun firstSince11() {}

@SinceKotlin("1.1")
fun secondSince11() {}

@SinceKotlin("1.1")
fun thirdSince11() {}

@SinceKotlin("1.3")
fun secondSince13() {}

@SinceKotlin("1.1")
fun fourthSince11() {}

@SinceKotlin("1.1")
fun fifthSince11() {}

@SinceKotlin("1.1")
fun sixthSince11() {}

@SinceKotlin("1.1")
fun seventhSince11() {}

@SinceKotlin("1.1")
fun eighthSince11() {}

@SinceKotlin("1.1")
fun ninthSince11() {}

@SinceKotlin("1.1")
fun tenthSince11() {}

@SinceKotlin("1.1")
fun eleventhSince11() {}

@SinceKotlin("1.1")
fun twelfthSince11() {}

@SinceKotlin("1.1")
fun thirteenthSince11() {}
