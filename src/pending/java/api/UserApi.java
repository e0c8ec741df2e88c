package api;

import R6.x_2;

import com.welrebex.android.data.model.Capabilities;
import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.PatchUser;
import com.welrebex.android.data.model.User;
import com.welrebex.android.data.model.UserNewsletters;
import com.welrebex.android.data.model.UserOnboardingStats;
import com.welrebex.android.data.remote.Session;
import com.welrebex.android.data.remote.TestParsingUser;

public interface UserApi {
    @W8.f_2("users/me")
    @PremiumOnly
    x_2<DataResult<User>> getUser();

    /**
     * Accepts the terms; suspending call.
     */
    @W8.o_2("users/me/accept-terms")
    @PremiumOnly
    Object acceptTerms(C7.d_2<? super y7.u_2> continuation);

    @W8.n_2("users/me")
    @PremiumOnly
    R6.b_2 patchUser(@W8.a_2 PatchUser user);

    /**
     * Newsletters and activities reuse the PatchUser body type, each under its own path.
     */
    @W8.n_2("users/me/newsletters")
    @PremiumOnly
    R6.b_2 patchNewsletters(@W8.a_2 PatchUser user);

    @W8.n_2("users/me/activities")
    @PremiumOnly
    R6.b_2 patchActivities(@W8.a_2 PatchUser user);

    /**
     * It uses the same path as getUser but is typed as TestParsingUser, so the same response can
     * be parsed into a different model.
     */
    @W8.f_2("users/me")
    @PremiumOnly
    x_2<DataResult<TestParsingUser>> getTestParsingUser();

    @W8.o_2("users/me/sessions")
    @PremiumOnly
    R6.b_2 createSession(@W8.a_2 Session session);

    @W8.f_2("users/me/newsletters")
    @PremiumOnly
    x_2<DataResult<UserNewsletters>> getNewsletters();

    @W8.f_2("users/me/onboarding-stats")
    @PremiumOnly
    x_2<DataResult<UserOnboardingStats>> getOnboardingStats();

    @W8.f_2("users/me/cap")
    @PremiumOnly
    x_2<DataResult<Capabilities>> getCapabilities();

    @W8.o_2("logout")
    R6.b_2 logout(@W8.i_2("Authorization") String auth);

    @W8.b_2("users/me")
    @PremiumOnly
    R6.b_2 deleteAccount();

    @W8.n_2("users/me/restore")
    @PremiumOnly
    R6.b_2 restoreAccount();

    @W8.o_2("users/me/email-confirmation")
    @PremiumOnly
    R6.b_2 resendEmailConfirmation();
}
