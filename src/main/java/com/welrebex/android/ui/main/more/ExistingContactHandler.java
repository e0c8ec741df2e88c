/*
 * Observer for the view model's contacts LiveData that reports a contact as already present. It
 * loads the global_contact_exists text, puts the contact's name in place of "$contact", and shows
 * the result in a long Snackbar on the fragment's root view.
 */
package com.welrebex.android.ui.main.more;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.welrebex.android.R;
import com.welrebex.android.data.model.Contact;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ExistingContactHandler extends Lambda implements Function1 {
    final View view;
    final MoreSettingsContactsFragment fragment;

    ExistingContactHandler(View view, MoreSettingsContactsFragment fragment) {
        super(1);
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object obj) {
        showContactExistsSnackbar((Contact) obj);
        return Unit.INSTANCE;
    }

    public final void showContactExistsSnackbar(Contact existingContact) {
        // String.replace swaps every literal "$contact", so a template that uses the placeholder
        // twice gets the name twice.
        Snackbar.make(
                this.view,
                this.fragment.getString(R.string.global_contact_exists)
                        .replace("$contact", existingContact.getName()),
                Snackbar.LENGTH_LONG)
                .show();
    }
}
