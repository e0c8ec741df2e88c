/*
 * Non-selectable preference row for one contact, holding a caller-assigned id and showing a delete
 * widget beside the title. Tapping the delete button opens a confirmation dialog whose title
 * replaces $contact with this row's title. Confirming disables the button and calls remove(),
 * which passes the id to the registered OnRemoveListener. The row deletes nothing itself; the
 * listener decides what removal means.
 */
package com.welrebex.android.views.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrebex.android.R;

public class ContactPreference extends Preference {
    private OnRemoveListener listener;
    private String id;

    public ContactPreference(Context context) {
        super(context);
        init();
    }

    public ContactPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContactPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ContactPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private void init() {
        setLayoutResource(R.layout.pref_contact);
        // The widget layout supplies the delete button that onCreateView looks up by id.
        setWidgetLayoutResource(R.layout.pref_delete_widget);
        setSelectable(false);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);

        ImageButton remove = view.findViewById(R.id.delete_button);
        remove.setOnClickListener(v -> {
            new MaterialDialog.Builder(getContext())
                    .title(getContext().getString(R.string.global_confirm_contact_delete)
                                       .replace("$contact", getTitle()))
                    .positiveText(R.string.global_delete)
                    .negativeText(R.string.global_cancel)
                    .onPositive((dialog, which) -> {
                        // Disabling the button before remove() stops a second tap from opening
                        // another confirmation and repeating the removal while the listener works.
                        remove.setEnabled(false);
                        remove.setClickable(false);
                        remove();
                    })
                    .show();
        });

        return view;
    }

    /**
     * Without a listener this does nothing, and the id passed is null if setId was never called.
     */
    public void remove() {
        if (listener != null) {
            listener.onRemove(id);
        }
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.listener = listener;
    }

    public interface OnRemoveListener {
        void onRemove(String contactId);
    }
}
