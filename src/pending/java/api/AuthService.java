package api;

import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.Token;
import com.welrebex.android.data.remote.Email;
import com.welrebex.android.data.remote.LoginBody;
import com.welrebex.android.data.remote.RegisterBody;
import com.welrebex.android.data.remote.Unique;

public interface AuthService {

    @W8.o_2("login")
    Object login(@W8.a_2 LoginBody body, C7.d_2<? super DataResult<Token>> continuation);

    @W8.f_2("users/email-unique")
    Object checkEmailUnique(@W8.t_2("email") String email, C7.d_2<? super DataResult<Unique>> continuation);

    @W8.o_2("refresh_token")
    Object refreshToken(@W8.i_2("Authorization") String authorization, C7.d_2<? super DataResult<Token>> continuation);

    /**
     * Same path as refreshToken but under a different request annotation; both pass the
     * authorization string through unchanged.
     */
    @W8.f_2("refresh_token")
    Object fetchRefreshToken(@W8.i_2("Authorization") String authorization, C7.d_2<? super DataResult<Token>> continuation);

    /**
     * The provider fills the path placeholder; unlike login, the result is wrapped in T8.C_2.
     */
    @W8.o_2("auth/social/{provider}")
    Object socialLogin(@W8.s_2("provider") String provider, @W8.a_2 LoginBody body, C7.d_2<? super T8.C_2<DataResult<Token>>> continuation);

    @W8.o_2("users")
    Object register(@W8.a_2 RegisterBody body, C7.d_2<? super DataResult<Token>> continuation);

    /**
     * Completes with y7.u_2 rather than a DataResult.
     */
    @W8.n_2("users/me/password/recover")
    Object recoverPassword(@W8.a_2 Email email, C7.d_2<? super y7.u_2> continuation);
}
