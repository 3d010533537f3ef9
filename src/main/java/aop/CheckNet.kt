package aop

/** Marks a call that needs the network (a marker: nothing here weaves it). */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class CheckNet
