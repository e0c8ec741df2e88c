/*
 * Decides whether to start the Play purchase flow for a product the caller looked up, given the
 * user's current purchase list. RxBillingClient builds it with the product details list, itself
 * and the activity, then passes it to flatMapCompletable over the purchase query result, so apply
 * receives that purchase list. The flow is launched only when no unacknowledged purchase of the
 * product exists. Launching is deferred until the returned Completable is subscribed.
 */
package com.welrebex.android.data.manager;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.functions.Function;
import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

final class PurchaseFlowFunction implements Function {

  /**
   * Only the first element is used, and an empty list makes apply complete without launching.
   */
  final List productDetails;
  final RxBillingClient client;
  final Activity activity;


  /**
   * Builds flow params for a single product with the chosen offer token and launches the flow on
   * the activity. A non-zero response code is thrown as a BillingException, which fromCallable
   * turns into an error of the Completable.
   */
  private static final Unit launchFlow(RxBillingClient client, Activity activity, ProductDetails details) throws BillingException {
    Intrinsics.checkNotNullParameter((Object)client, "this$0");
    Intrinsics.checkNotNullParameter((Object)activity, "$activity");
    BillingClient billingClient = RxBillingClient.getBillingClient(client);
    if (billingClient == null) {
      Intrinsics.throwUninitializedPropertyAccessException("billingClient");
      billingClient = null;
    }
    BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
    BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
    List list = details.getSubscriptionOfferDetails();
    ProductDetails.SubscriptionOfferDetails offer;
    String offerToken;
    // The first subscription offer's token is used when there is one, otherwise an empty token.
    if (list == null || (offer = (ProductDetails.SubscriptionOfferDetails) CollectionsKt.getOrNull(list, 0)) == null || (offerToken = offer.getOfferToken()) == null) {
      offerToken = "";
    }
    BillingResult result = billingClient.launchBillingFlow(activity, flowBuilder.setProductDetailsParamsList(CollectionsKt.listOf(paramsBuilder.setOfferToken(offerToken).build())).build());
    Intrinsics.checkNotNullExpressionValue(result, "billingClient.launchBill\u2026                        )");
    if (result.getResponseCode() != 0) {
      int code = result.getResponseCode();
      String message = result.getDebugMessage();
      Intrinsics.checkNotNullExpressionValue(message, "result.debugMessage");
      throw new BillingException(code, message);
    }
    return Unit.INSTANCE;
  }

  /**
   * Scans for a purchase whose first product id equals the product's id and that is not
   * acknowledged. If one exists the result completes at once; otherwise the flow is launched. For
   * example, an acknowledged purchase of the same product is not a match, so the flow still
   * launches.
   */
  public final CompletableSource launchIfNotOwned(List list) {
    Intrinsics.checkNotNullParameter((Object)list, "list");
    ProductDetails details = (ProductDetails) CollectionsKt.firstOrNull(productDetails);
    if (details != null) {
      Iterator iterator = list.iterator();
      while (true) {
        Object match;
        if (iterator.hasNext()) {
          Object next = iterator.next();
          Purchase purchase = (Purchase)next;
          List products = purchase.getProducts();
          int i = 0;
          if (Intrinsics.areEqual((Object)products.get(0), (Object)details.getProductId()) && !purchase.isAcknowledged()) {
            i = 1;
          }
          if (i == 0) continue;
          match = next;
        } else {
          match = null;
        }
        if (match == null) return Completable.fromCallable(() -> launchFlow(client, activity, details));
        break;
      }
    }
    return Completable.complete();
  }

  PurchaseFlowFunction(List productDetails, RxBillingClient client, Activity activity) {
    this.productDetails = productDetails;
    this.client = client;
    this.activity = activity;
  }

  @Override
  public Object apply(Object object) {
    return launchIfNotOwned((List)object);
  }

}
