/*
 * Marker for parameters, functions and properties; stored in class files, hidden from reflection.
 */
package app.util

import app.markers.MetaAnnotation

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
@MetaAnnotation
@SinceKotlin("1.3")
annotation class ExperimentalApi
