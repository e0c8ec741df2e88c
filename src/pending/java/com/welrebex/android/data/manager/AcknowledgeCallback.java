package com.welrebex.android.data.manager;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import kotlin.jvm.internal.Intrinsics;

import qd.c_2;

/**
 * Reports connection setup to the waiting emitter: code 0 goes to b(), any other code goes to c()
 * with a BillingException holding the code and message.
 */
public final class AcknowledgeCallback implements BillingClientStateListener {

  final c_2 emitter;

  @Override
  public void onBillingServiceDisconnected() {

  }

  AcknowledgeCallback(c_2 emitter) {
    this.emitter = emitter;
  }

  @Override
  public void onBillingSetupFinished(BillingResult result) {
    Intrinsics.checkNotNullParameter((Object)result, "result");
    if (result.getResponseCode() == 0) {
      this.emitter.b();
    } else {
      c_2 completableEmitter = this.emitter;
      int code   = result.getResponseCode();
      String message   = result.getDebugMessage();
      Intrinsics.checkNotNullExpressionValue(message, "result.debugMessage");
      completableEmitter.c(new BillingException(code, message));
    }
  }
}
