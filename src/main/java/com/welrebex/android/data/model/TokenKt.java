/*
 * Treats a token as valid only if it is non-null and has non-blank access and refresh tokens.
 */
package com.welrebex.android.data.model;

import kotlin.text.StringsKt;

public final class TokenKt {

    public static final boolean isValid(Token token) {
        return (token != null && !StringsKt.isBlank(token.getAccessToken()) && !StringsKt.isBlank(token.getRefreshToken()));
    }
}
