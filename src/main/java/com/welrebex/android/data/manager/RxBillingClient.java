/*
 * Wraps a Play Billing client in RxJava types and ties it to a lifecycle owner: onCreate builds
 * the client with this object as purchase listener, and onDestroy ends its connection, so every
 * call that touches the client needs onCreate to have run first. Each query starts with connect,
 * which completes at once when the client is ready and otherwise starts a connection. Purchase
 * query results and purchase updates are narrowed to purchased, unacknowledged items. Each such
 * item gets one unique PostPurchaseWorker job and is pushed to the purchases stream.
 * launchBillingFlow2 chains a product lookup, a purchase query and PurchaseFlowFunction to start a
 * checkout.
 */
package com.welrebex.android.data.manager;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.functions.Function;
import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.welrebex.android.data.service.PostPurchaseWorker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.subjects.PublishSubject;
import timber.log.Timber;

public final class RxBillingClient implements PurchasesUpdatedListener, DefaultLifecycleObserver {
  private final Context context;

  /**
   * Assigned only in onCreate, and every method that reads it throws an uninitialized-property
   * exception if onCreate has not run yet.
   */
  private BillingClient billingClient;

  private final WorkManager workManager;

  /**
   * Carries pairs of a purchase list and a Throwable, with the second part null on success. As a
   * PublishSubject it gives subscribers only the pairs emitted after they subscribe.
   */
  private final PublishSubject purchaseSubject;

  /**
   * The same subject, typed as an Observable for callers that only observe.
   */
  private final Observable purchases;

  public final Observable getPurchases() {
    return this.purchases;
  }

  public RxBillingClient(WorkManager workManager, Context context) {
    Intrinsics.checkNotNullParameter(workManager, "workManager");
    Intrinsics.checkNotNullParameter(context, "context");
    this.workManager = workManager;
    this.context = context;
    PublishSubject subject = PublishSubject.create();
    Intrinsics.checkNotNullExpressionValue(subject, "create<Pair<List<Purchase>, Throwable?>>()");
    this.purchaseSubject = subject;
    this.purchases = this.purchaseSubject;
  }

  /**
   * Runs the purchase query for its side effects, enqueuing work and emitting on the subject, and
   * drops the list. Any error, including a failed connection, is swallowed so the Completable
   * completes.
   */
  public final Completable syncPurchases() {
    Completable completable = queryPurchasesAfterConnect().ignoreElement().onErrorComplete();
    Intrinsics.checkNotNullExpressionValue(completable, "queryPurchases().ignoreElement().onErrorComplete()");
    return completable;
  }

  /**
   * Looks up the product as an in-app product, then queries purchases and lets
   * PurchaseFlowFunction decide whether to launch the flow. The leading connect runs again inside
   * queryProductDetails and queryPurchasesAfterConnect, but those later runs complete at once when
   * the client is already ready.
   */
  public final Completable launchBillingFlow2(final Activity activity, final String productId) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    Intrinsics.checkNotNullParameter(productId, "productId");
    Completable connection = connect();
    QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(CollectionsKt.listOf(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("inapp").build())).build();
    Intrinsics.checkNotNullExpressionValue(params, "newBuilder()\n           \u2026                 .build()");
    Completable completable = connection.andThen(queryProductDetails(params)).flatMapCompletable(new Function() {
      public final CompletableSource launchForProductDetails(List productDetails) {
        Intrinsics.checkNotNullParameter(productDetails, "productDetails");
        return RxBillingClient.this.queryPurchasesAfterConnect().flatMapCompletable(new PurchaseFlowFunction(productDetails, RxBillingClient.this, activity));
      }

      @Override
      public Object apply(Object o) {
        return launchForProductDetails((List) o);
      }
    });
    Intrinsics.checkNotNullExpressionValue(completable, "fun launchBillingFlow(\n \u2026          }\n            }");
    return completable;
  }

  /**
   * Emits the whole purchase list returned by the query, not only the unacknowledged items, after
   * making sure the client is connected.
   */
  public final Single queryPurchasesAfterConnect() {
    Single single = connect().andThen(Single.create(emitter -> queryPurchases2(this, emitter)));
    Intrinsics.checkNotNullExpressionValue(single, "startConnection().andThe\u2026\n            },\n        )");
    return single;
  }

  /**
   * Runs inside Single.create, and the emitter is finished later in the asynchronous callback.
   */
  private static final void queryPurchases2(RxBillingClient client, SingleEmitter emitter) {
    Intrinsics.checkNotNullParameter(client, "this$0");
    Intrinsics.checkNotNullParameter(emitter, "emitter");
    BillingClient billingClient = client.billingClient;
    if (billingClient == null) {
      Intrinsics.throwUninitializedPropertyAccessException("billingClient");
      billingClient = null;
    }
    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (billingResult, list) -> onQueryPurchasesResponse(client, emitter, billingResult, list));
  }

  /**
   * On response code 0, keeps purchases in state 1 that are not acknowledged, enqueues work for
   * them and emits them on the subject, then succeeds with the full list. For example, with A
   * purchased and unacknowledged, B pending and C purchased and acknowledged, work is enqueued for
   * A only, the subject gets ([A], null) and the Single gets [A, B, C].
   */
  private static final void onQueryPurchasesResponse(RxBillingClient client, SingleEmitter emitter, BillingResult billingResult, List list) {
    Intrinsics.checkNotNullParameter(client, "this$0");
    Intrinsics.checkNotNullParameter(emitter, "$emitter");
    Intrinsics.checkNotNullParameter(billingResult, "billingResult");
    Intrinsics.checkNotNullParameter(list, "list");
    Timber.d("queryPurchases: %s", billingResult.getDebugMessage());
    if (billingResult.getResponseCode() == 0) {
      ArrayList unacknowledged = new ArrayList();
      Iterator iterator = list.iterator();
      boolean isUnacknowledged = false;
      while (iterator.hasNext()) {
        Object object = iterator.next();
        Purchase purchase = (Purchase) object;
        isUnacknowledged = purchase.getPurchaseState() == 1 && !purchase.isAcknowledged() ? true : false;
        if (isUnacknowledged) {
          unacknowledged.add(object);
        }
      }
      // Nothing is emitted on the subject when no purchase qualifies.
      if (!unacknowledged.isEmpty()) {
        client.enqueuePostPurchaseWork(unacknowledged);
        client.purchaseSubject.onNext(TuplesKt.to(unacknowledged, null));
      }
      emitter.onSuccess(list);
    } else {
      int code = billingResult.getResponseCode();
      String message = billingResult.getDebugMessage();
      Intrinsics.checkNotNullExpressionValue(message, "billingResult.debugMessage");
      // A failed query only fails the Single, and the subject receives nothing.
      emitter.onError(new BillingException(code, message));
    }
  }

  /**
   * Completable.create runs its body on each subscription, so the ready check happens anew every
   * time the returned Completable is subscribed.
   */
  private final Completable connect() {
    Completable completable = Completable.create(emitter -> startConnectionIfNeeded(this, emitter));
    Intrinsics.checkNotNullExpressionValue(completable, "create {\n        if (bil\u2026        )\n        }\n    }");
    return completable;
  }

  private static final void startConnectionIfNeeded(RxBillingClient client, CompletableEmitter emitter) {
    Intrinsics.checkNotNullParameter(client, "this$0");
    Intrinsics.checkNotNullParameter(emitter, "it");
    BillingClient billingClient = client.billingClient;
    BillingClient connectingClient = null;
    if (billingClient == null) {
      Intrinsics.throwUninitializedPropertyAccessException("billingClient");
      billingClient = null;
    }
    // An already ready client needs no new connection, so the emitter completes at once.
    if (billingClient.isReady()) {
      emitter.onComplete();
    } else {
      BillingClient currentClient = client.billingClient;
      if (currentClient == null) {
        Intrinsics.throwUninitializedPropertyAccessException("billingClient");
      } else {
        connectingClient = currentClient;
      }
      // AcknowledgeCallback completes or fails the emitter based on the setup response code.
      connectingClient.startConnection(new AcknowledgeCallback(emitter));
    }
  }

  /**
   * Unlike the queries, this does not run connect first, so the client must already be connected
   * when it is subscribed.
   */
  public final Completable consume(final String token) {
    Intrinsics.checkNotNullParameter(token, "token");
    Completable completable = Completable.create(emitter -> consumeAsync(this, token, emitter));
    Intrinsics.checkNotNullExpressionValue(completable, "create {\n        billing\u2026        }\n        }\n    }");
    return completable;
  }

  private static final void consumeAsync(RxBillingClient client, String token, CompletableEmitter emitter) {
    Intrinsics.checkNotNullParameter(client, "this$0");
    Intrinsics.checkNotNullParameter(token, "$token");
    Intrinsics.checkNotNullParameter(emitter, "it");
    BillingClient billingClient = client.billingClient;
    if (billingClient == null) {
      Intrinsics.throwUninitializedPropertyAccessException("billingClient");
      billingClient = null;
    }
    billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), (billingResult, purchaseToken) -> onConsumeResponse(emitter, billingResult, purchaseToken));
  }

  /**
   * The echoed purchase token is not used, and only the response code decides between completion
   * and a BillingException.
   */
  private static final void onConsumeResponse(CompletableEmitter emitter, BillingResult billingResult, String purchaseToken) {
    Intrinsics.checkNotNullParameter(emitter, "$it");
    Intrinsics.checkNotNullParameter(billingResult, "billingResult");
    Intrinsics.checkNotNullParameter(purchaseToken, "<anonymous parameter 1>");
    if (billingResult.getResponseCode() == 0) {
      emitter.onComplete();
    } else {
      int code = billingResult.getResponseCode();
      String message = billingResult.getDebugMessage();
      Intrinsics.checkNotNullExpressionValue(message, "billingResult.debugMessage");
      emitter.onError(new BillingException(code, message));
    }
  }

  /**
   * Connects, then emits the product details returned for params, or fails with a BillingException
   * on a non-zero response code.
   */
  public final Single queryProductDetails(QueryProductDetailsParams params) {
    Intrinsics.checkNotNullParameter(params, "params");
    Single single = connect().andThen(Single.create(emitter -> queryProductDetailsAsync(this, params, emitter)));
    Intrinsics.checkNotNullExpressionValue(single, "startConnection().andThe\u2026\n            },\n        )");
    return single;
  }

  private static final void queryProductDetailsAsync(RxBillingClient client, QueryProductDetailsParams params, SingleEmitter emitter) {
    Intrinsics.checkNotNullParameter(client, "this$0");
    Intrinsics.checkNotNullParameter(params, "$params");
    Intrinsics.checkNotNullParameter(emitter, "it");
    BillingClient billingClient = client.billingClient;
    if (billingClient == null) {
      Intrinsics.throwUninitializedPropertyAccessException("billingClient");
      billingClient = null;
    }
    billingClient.queryProductDetailsAsync(params, (billingResult, list) -> onQueryProductDetailsResponse(emitter, billingResult, list));
  }

  private static final void onQueryProductDetailsResponse(SingleEmitter emitter, BillingResult billingResult, List list) {
    Intrinsics.checkNotNullParameter(emitter, "$it");
    Intrinsics.checkNotNullParameter(billingResult, "billingResult");
    Intrinsics.checkNotNullParameter(list, "list");
    Timber.d("queryProductDetails: %s", billingResult.getDebugMessage());
    if (billingResult.getResponseCode() == 0) {
      // The callback's list is copied before it is emitted.
      emitter.onSuccess(CollectionsKt.toList(list));
    } else {
      int code = billingResult.getResponseCode();
      String message = billingResult.getDebugMessage();
      Intrinsics.checkNotNullExpressionValue(message, "billingResult.debugMessage");
      emitter.onError(new BillingException(code, message));
    }
  }

  /**
   * Filters again for state 1 and unacknowledged, so callers may pass an unfiltered list, then
   * enqueues one PostPurchaseWorker request per remaining purchase.
   */
  private final void enqueuePostPurchaseWork(List purchases) {
    ArrayList list = new ArrayList();
    Iterator iterator = purchases.iterator();
    boolean isUnacknowledged = false;
    while (iterator.hasNext()) {
      Object object = iterator.next();
      Purchase purchase = (Purchase) object;
      isUnacknowledged = purchase.getPurchaseState() == 1 && !purchase.isAcknowledged() ? true : false;
      if (isUnacknowledged) {
        list.add(object);
      }
    }
    Iterator iterator1 = list.iterator();
    //purchase completed successfully but not yet acknowledged; enqueue PostPurchaseWorker for it.
    while (iterator1.hasNext()) {
      Object next = iterator1.next();
      Purchase purchase = (Purchase)next;
      WorkManager workManager = this.workManager;
      // The purchase token names the unique work, so each purchase maps to one job name.
      String uniqueWorkName = purchase.getPurchaseToken();
      // KEEP ignores a new request while unfinished work with the same name exists, so repeated
      // queries or updates for the same token do not queue duplicate jobs.
      ExistingWorkPolicy policy = ExistingWorkPolicy.KEEP;
      WorkRequest.Builder builder = new OneTimeWorkRequest.Builder(PostPurchaseWorker.class);
      Pair[] pairs = new Pair[3];
      List products = purchase.getProducts();
      Intrinsics.checkNotNullExpressionValue(products, "it.products");
      // The worker receives the first product id as plan, plus the purchase token and the order
      // id.
      pairs[0] = TuplesKt.to("plan", CollectionsKt.first(products));
      pairs[1] = TuplesKt.to("token",purchase.getPurchaseToken());
      pairs[2] = TuplesKt.to("orderId", purchase.getOrderId());
      androidx.work.Data.Builder dataBuilder = new androidx.work.Data.Builder();
      int index = 0;
      // Copies the three pairs into the Data builder by key.
      while (index < 3) {
        Pair pair = pairs[index];
        ++index;
        dataBuilder.put((String)pair.getFirst(), pair.getSecond());
      }
      androidx.work.Data data = dataBuilder.build();
      Intrinsics.checkNotNullExpressionValue(data, "dataBuilder.build()");
      // The class-name tag lets all post-purchase work be found by one tag.
      workManager.enqueueUniqueWork(uniqueWorkName, policy, (OneTimeWorkRequest) ((OneTimeWorkRequest.Builder) ((OneTimeWorkRequest.Builder) builder.setInputData(data)).addTag(PostPurchaseWorker.class.getName())).build());
    }
  }

  /**
   * Handles purchases delivered by the billing client after a flow, keeping only purchased,
   * unacknowledged items. When none remain, nothing is emitted, whatever the response code. With
   * code 0, work is enqueued and (list, null) is emitted. Otherwise (list, BillingException) is
   * emitted and no work is enqueued.
   */
  @Override
  public void onPurchasesUpdated(BillingResult result, List purchases) {
    Intrinsics.checkNotNullParameter(result, "result");
    if (purchases != null) {
      ArrayList list = new ArrayList();
      Iterator iterator2 = purchases.iterator();
      boolean isUnacknowledged;
      while (iterator2.hasNext()) {
        Object object = iterator2.next();
        Purchase purchase = (Purchase) object;
        isUnacknowledged = purchase.getPurchaseState() == 1 && !purchase.isAcknowledged() ? true : false;
        if (isUnacknowledged) {
          list.add(object);
        }
      }
      // An empty filtered list is replaced by null so the block below is skipped.
      if (!(!list.isEmpty())) {
        list = null;
      }
      if (list != null) {
        if (result.getResponseCode() == 0) {
          this.enqueuePostPurchaseWork(list);
          this.purchaseSubject.onNext(TuplesKt.to(list,null));
        } else {
          PublishSubject subject = this.purchaseSubject;
          int code = result.getResponseCode();
          String message = result.getDebugMessage();
          Intrinsics.checkNotNullExpressionValue(message, "result.debugMessage");
          subject.onNext(TuplesKt.to((List<Purchase>)list,new BillingException(code, message)));
        }
      }
    }
  }

  /**
   * onStart, onResume, onPause and onStop only defer to the interface defaults, since the
   * connection is made per call through connect.
   */
  @Override
  public void onStart(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onStart(owner);
  }

  /**
   * Ends the connection of the client built in onCreate, and throws if onCreate never ran.
   */
  @Override
  public void onDestroy(LifecycleOwner owner) {
    Intrinsics.checkNotNullParameter(owner, "owner");
    DefaultLifecycleObserver.super.onDestroy(owner);
    BillingClient billingClient = this.billingClient;
    if (billingClient == null) {
      Intrinsics.throwUninitializedPropertyAccessException("billingClient");
      billingClient = null;
    }
    billingClient.endConnection();
  }

  /**
   * Builds a new client with this object as purchase listener, so onPurchasesUpdated receives its
   * results. Pending purchases are enabled, so delivered purchases may be pending, and the state 1
   * filters leave those out.
   */
  @Override
  public void onCreate(LifecycleOwner owner) {
    Intrinsics.checkNotNullParameter(owner, "owner");
    DefaultLifecycleObserver.super.onCreate(owner);
    BillingClient client = BillingClient.newBuilder(this.context).setListener((PurchasesUpdatedListener)this).enablePendingPurchases().build();
    Intrinsics.checkNotNullExpressionValue(client, "newBuilder(context).setL\u2026endingPurchases().build()");
    this.billingClient = client;
  }

  @Override
  public void onResume(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onResume(owner);
  }

  @Override
  public void onPause(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onPause(owner);
  }

  @Override
  public void onStop(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onStop(owner);
  }

  /**
   * Static accessor for the private field, used by PurchaseFlowFunction, which returns null before
   * onCreate.
   */
  public static final BillingClient getBillingClient(RxBillingClient client) {
    return client.billingClient;
  }
}
