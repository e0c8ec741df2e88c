/*
 * An error callback that ignores its Throwable, used as a default.
 */
package app.loadstate

internal object NoOpErrorHandler : Function1<Throwable, Unit> {
  override fun invoke(p1: Throwable) { }
}
