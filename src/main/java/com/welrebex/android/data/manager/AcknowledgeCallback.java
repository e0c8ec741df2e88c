/*
 * Turns the outcome of a billing client connection attempt into the result of an RxJava
 * Completable. A successful setup completes the emitter, and any other response code fails it with
 * a BillingException carrying that code and the debug message.
 */
package com.welrebex.android.data.manager;

import io.reactivex.rxjava3.core.CompletableEmitter;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import kotlin.jvm.internal.Intrinsics;

public final class AcknowledgeCallback implements BillingClientStateListener {

  final CompletableEmitter emitter;

  /**
   * A disconnection after setup is ignored, and the emitter is not signaled here.
   */
  @Override
  public void onBillingServiceDisconnected() {

  }

  AcknowledgeCallback(CompletableEmitter emitter) {
    this.emitter = emitter;
  }

  @Override
  public void onBillingSetupFinished(BillingResult result) {
    Intrinsics.checkNotNullParameter((Object)result, "result");
    if (result.getResponseCode() == 0) {
      this.emitter.onComplete();
    } else {
      CompletableEmitter completableEmitter = this.emitter;
      int code   = result.getResponseCode();
      String message   = result.getDebugMessage();
      Intrinsics.checkNotNullExpressionValue(message, "result.debugMessage");
      completableEmitter.onError(new BillingException(code, message));
    }
  }
}
