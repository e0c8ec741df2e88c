/*
 * Subscription endpoints over RxJava 3. postPurchase sends a purchase and completes without a
 * body, getUserSubscriptions lists the current user's subscriptions, and getSubscriptionOffers
 * returns the offers in a DataResult. Only the offers call lacks PremiumOnly.
 */
package api;

import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.ListDataResult;
import com.welrebex.android.data.model.PostPurchase;
import com.welrebex.android.data.model.Purchases;
import com.welrebex.android.data.remote.UserPurchase;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface SubscriptionService {

    @PremiumOnly
    @POST("subscription-mobile")
    Completable postPurchase(@Body PostPurchase postPurchase);

    @PremiumOnly
    @GET("users/me/subscriptions")
    Single<ListDataResult<UserPurchase>> getUserSubscriptions();

    @GET("subscription-offers")
    Single<DataResult<Purchases>> getSubscriptionOffers();

}
