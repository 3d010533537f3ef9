package aop

/** Marks a click handler whose clicks the app tracks (a marker: nothing here weaves it). */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ClickTracked
