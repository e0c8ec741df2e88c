/*
 * Checked exception whose message is always "Invalid title", with no cause.
 */
package com.welrebex.android.ui.common.dialog;

public final class TitleException extends Exception {

  public TitleException() {
    super("Invalid title");
  }
}
