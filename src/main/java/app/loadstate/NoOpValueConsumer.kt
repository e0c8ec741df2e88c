/*
 * A value callback that ignores its argument, used as a default.
 */
package app.loadstate

internal object NoOpValueConsumer : Function1<Any?, Unit> {
  override fun invoke(p1: Any?) { }
}
