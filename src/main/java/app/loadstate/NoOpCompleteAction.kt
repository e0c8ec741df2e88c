/*
 * A start callback that does nothing, used as a default argument.
 */
package app.loadstate

internal object NoOpCompleteAction : () -> Unit {
  override fun invoke() { }
}
