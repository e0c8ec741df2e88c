package app.util

import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.welrebex.android.data.repository.UsernameUniqueException
import com.welrebex.android.ext.EmailConflictException
import com.welrebex.android.ext.EmailException
import com.welrebex.android.ext.FirstnameException
import com.welrebex.android.ext.PasswordException
import com.welrebex.android.ext.UnknownEmailException
import com.welrebex.android.ext.UsernameException
import com.welrebex.android.ui.common.dialog.AppErrorCode
import java.io.IOException
import retrofit2.HttpException

fun mapErrorCode(throwable: Throwable?, code: AppErrorCode?): AppErrorCode? {
    // Gson's parsing exceptions override the caller's code; any other throwable, null included,
    // returns code unchanged.
    return when (throwable) {
        is JsonSyntaxException -> AppErrorCode.WRONG_FORMAT
        is JsonIOException -> AppErrorCode.JSON_DECODING
        else -> code
    }
}

fun Throwable?.errorKey(code: AppErrorCode? = null): String? {
    return when {
        // An IOException gives no key. An HttpException gives its status, such as A_404. Anything
        // else, a null receiver included, gives B_ plus the mapped code, or UNKNOWN_FAILURE's code
        // when none applies.
        this is IOException -> null
        this is HttpException -> "A_${this.code()}"
        else -> {
            val effectiveCode = (mapErrorCode(this, code) ?: AppErrorCode.UNKNOWN_FAILURE).code
            "B_$effectiveCode"
        }
    }
}

fun Throwable.toDomainException(): Exception? {
    if (this !is HttpException) return null
    val body = this.response()?.errorBody()?.string()
    // Matches substrings of the raw error body in order, and the first hit wins. The password
    // checks come first, and a unique-username error is tested before the plain username case. A
    // body mentioning firstname yields FirstnameException even if it also mentions email.
    return when {
        body == null -> null
        "password" in body && (
            "validation.min.string" in body ||
                "validation.max.string" in body ||
                "validation.filled" in body
            ) -> PasswordException()
        "username" in body && "validation.unique" in body -> UsernameUniqueException()
        "firstname" in body -> FirstnameException()
        "username" in body -> UsernameException()
        "email" in body && "validation.exists" in body -> UnknownEmailException()
        "email" in body && "validation.email_mx_domain" in body -> EmailException()
        "email" in body && "validation.unique" in body -> EmailConflictException()
        else -> null
    }
}

fun Throwable.getHttpStatusCode(): Int? {
    return if (this is HttpException) {
        this.code()
    } else {
        null
    }
}

fun Throwable.isUnauthorized(): Boolean {
    return this.getHttpStatusCode() == 401
}
