/*
 * Contract for a parcelable text validator. validate gives a yes or no answer, and validateOrThrow
 * reports the failed rule as one of five checked exceptions. applyRules configures an
 * ExtendedTextInputLayout, and getErrorString supplies the message.
 */
package com.welrebex.android.ext;

import android.os.Parcelable;

import androidx.annotation.Keep;

import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout;

@Keep
public interface CharSequenceValidator extends Parcelable {

    boolean validate(CharSequence text);

    void validateOrThrow(
        CharSequence text)
        throws EmailException,
               EmptyException,
               FirstnameException,
               PasswordException,
               UsernameException;

    void applyRules(ExtendedTextInputLayout inputLayout);

    String getErrorString();
}
