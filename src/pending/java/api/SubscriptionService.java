package api;

import R6.x_2;

import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.ListDataResult;
import com.welrebex.android.data.model.PostPurchase;
import com.welrebex.android.data.model.Purchases;
import com.welrebex.android.data.remote.UserPurchase;

public interface SubscriptionService {

    /**
     * Purchases and user subscriptions carry PremiumOnly; the offers call below does not.
     */
    @PremiumOnly
    @W8.o_2("subscription-mobile")
    R6.b_2 postPurchase(@W8.a_2 PostPurchase postPurchase);

    @PremiumOnly
    @W8.f_2("users/me/subscriptions")
    x_2<ListDataResult<UserPurchase>> getUserSubscriptions();

    /**
     * Unlike the call above, offers are wrapped in DataResult rather than ListDataResult.
     */
    @W8.f_2("subscription-offers")
    x_2<DataResult<Purchases>> getSubscriptionOffers();

}
