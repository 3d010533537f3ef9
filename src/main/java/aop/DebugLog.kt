package aop

/** Marks a call logged in debug builds (a marker: nothing here weaves it). */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class DebugLog
