/*
 * Settings screen that shows the view model's contacts as preference rows and lets the user add or
 * delete them. Adding goes through READ_CONTACTS permission callbacks to the system contact
 * picker, and the last segment of the returned URI goes to the view model. Deleting stores the
 * tapped id in pendingContactId and opens a confirm dialog tagged with RESULT_KEY. On a positive
 * result the id is removed through the view model. observeContacts reconciles the rows with each
 * set the source LiveData emits. Static accessors at the end let the separate handler classes
 * reach private members.
 */
package com.welrebex.android.ui.main.more;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.navigation.NavArgsLazy;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroupKt;
import androidx.preference.PreferenceScreen;

import com.welrebex.android.R;
import com.welrebex.android.data.model.Contact;
import com.welrebex.android.ui.common.preference.ContactPreference;

import dagger.hilt.android.AndroidEntryPoint;

import util.MapFragmentUtils;

import java.util.Iterator;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.random.Random;

import app.permissions.FragmentPermissionsKt;
import app.permissions.PermissionRequest;

import app.ui.map.FragmentResultHelpersKt;

@AndroidEntryPoint
public final class MoreSettingsContactsFragment extends Hilt_MoreSettingsContactsFragment {

    /* ---------- Companion ---------- */
    private static final int RESULT_KEY = Random.Default.nextInt();

    /* ---------- Argument / ViewModel ---------- */
    private final Lazy viewModel;
    private final NavArgsLazy args = new NavArgsLazy(
            Reflection.getOrCreateKotlinClass(MoreSettingsContactsFragmentArgs.class),
            new ArgumentsProvider(this)
    );

    /* ---------- Permissions & picker ---------- */
    private final ActivityResultLauncher<Void> contactPicker = registerForActivityResult(
            new ActivityResultContracts.PickContact(),
            uri -> onContactPicked(this, uri)
    );
    /**
     * Id of the contact tapped for deletion while its confirm dialog is open; null when nothing is
     * pending.
     */
    private Long pendingContactId;
    private PermissionRequest permissionLauncher = FragmentPermissionsKt.createRequest(this, "android.permission.READ_CONTACTS");

    public MoreSettingsContactsFragment() {
        FragmentProvider fragmentProvider = new FragmentProvider(this);
        // The owner lazy uses NONE, so it has no locking; the store, extras and factory providers
        // share it and see the same owner.
        Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelOwnerProvider(fragmentProvider));
        viewModel = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(MoreSettingsContactsViewModel.class),
                new ViewModelStoreProvider(owner),
                new CreationExtrasProvider(null, owner),
                new ViewModelFactoryProvider(this, owner)
        );
    }

    /* ---------------- UI setup ---------------- */
    @Override
    public void onStart() {
        super.onStart();
        // Validate permission and load contacts
        permissionLauncher.launch(null, null, null, p -> {
            observeContacts();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Remove the contact picked for removal once the dialog reports back
        FragmentResultHelpersKt.setPositiveListener(this, RESULT_KEY, bundle -> {
            Long contactId = pendingContactId;
            if (contactId != null) {
                permissionLauncher.launch(null, null, null,
                        new ContactSelectionHandler(this, contactId.longValue()));
            }
            return Unit.INSTANCE;
        });

        getFragmentBinding().widgetHeader.title.setText(getArgs().getSource().getHeader());

        // Hide the bottom navigation
        View bm = getFragmentBinding().bottomNavigation;
        Intrinsics.checkNotNullExpressionValue(bm, "fragmentBinding.bottomNavigation");
        bm.setVisibility(View.GONE);

        // onViewCreated runs before onStart, so the source is set before observeContacts first
        // subscribes.
        getViewModel().setSource(getArgs().getSource());

        // Update title and summary
        Preference title = (PreferenceCategory) findPreference("title");
        if (title != null) {
            title.setTitle(getArgs().getSource().getTitle());
        }
        Preference summary = findPreference("summary");
        if (summary != null) {
            summary.setSummary(getArgs().getSource().getSummary());
        }
        Preference addContact = findPreference("add_contact");
        if (addContact != null) {
            // PermissionRequester, passed as the last callback, starts the nested request that
            // opens the picker.
            addContact.setOnPreferenceClickListener(p -> {
                permissionLauncher.launch(
                        new RationaleHandler(this),
                        new PermissionResultHandler(this),
                        null,
                        new PermissionRequester(this)
                );
                return true;
            });
        }
        ExistingContactHandler existingContactHandler = new ExistingContactHandler(view, this);
        getViewModel().getContactsLiveData().observe(getViewLifecycleOwner(), message -> existingContactHandler.invoke(message));
    }

    /* ---------- Helpers ---------- */
    private void observeContacts() {
        // getViewLifecycleOwner throws when there is no view, and this runs from callbacks that
        // may arrive after the view is destroyed.
        if (getView() == null || isRemoving()) {
            return;
        }
        // Dropping earlier observers first lets this method run repeatedly, from onStart and before
        // each picker launch, without stacking duplicate observers.
        getViewModel().getSourceLiveData().removeObservers(getViewLifecycleOwner());
        getViewModel().getSourceLiveData().observe(getViewLifecycleOwner(), contacts -> {
            Set<Contact> it = (Set<Contact>) contacts;
            // Add contacts
            for (Contact contact : it) {
                // Rows are keyed by the id's decimal string, so a contact already shown is skipped
                // and repeated emissions add no duplicates.
                if (findPreference(String.valueOf(contact.getId())) == null) {
                    PreferenceScreen preferenceScreen = getPreferenceScreen();
                    ContactPreference phonePreference = new ContactPreference(requireContext(), null, 0, 0, 14, null);
                    phonePreference.setKey(String.valueOf(contact.getId()));
                    phonePreference.setPersistent(false);
                    phonePreference.setSummary(contact.getName());
                    phonePreference.setOnPreferenceClickListener(p -> {
                        pendingContactId = contact.getId();
                        MoreSettingsContactsFragmentDirections.Companion directions =
                                MoreSettingsContactsFragmentDirections.Companion;
                        String message = getString(R.string.global_contact_delete_message);
                        // The dialog text has the name in place of "$contact". RESULT_KEY routes
                        // the positive result to the listener set in onViewCreated.
                        MapFragmentUtils.navigate(this,
                                MoreSettingsContactsFragmentDirections.Companion.actionDialog(
                                        message.replace("$contact", contact.getName()),
                                        R.string.global_delete, R.string.global_cancel, RESULT_KEY));
                        return true;
                    });
                    preferenceScreen.addPreference(phonePreference);
                }
            }
            // Remove contacts
            PreferenceScreen screen = getPreferenceScreen();
            Intrinsics.checkNotNullExpressionValue(screen, "preferenceScreen");
            Iterator<Preference> preferences = PreferenceGroupKt.iterator(screen);
            while (preferences.hasNext()) {
                Preference preference = preferences.next();
                if (!(preference instanceof ContactPreference)) {
                    continue;
                }
                // This searches the set for a contact whose id string equals the row's key.
                // contact ends null only when none matches, and only then is the row removed
                // through the iterator. Example: the set holds ids 5 and 7, and the rows have keys
                // "5" and "9". Row "5" finds a match and stays. Row "9" runs out the iterator and
                // is removed.
                Iterator<Contact> contactIterator = it.iterator();
                while (true) {
                    Contact contact;
                    if (!contactIterator.hasNext()) {
                        contact = null;
                    } else {
                        contact = contactIterator.next();
                        if (!Intrinsics.areEqual(String.valueOf(contact.getId()), ((ContactPreference) preference).getKey())) {
                            continue;
                        }
                    }
                    if (contact == null) {
                        preferences.remove();
                    }
                    break;
                }
            }
        });
    }

    /* ---------- View-binding / PreferenceFragment ---------- */
    private MoreSettingsContactsFragmentArgs getArgs() {
        return (MoreSettingsContactsFragmentArgs) args.getValue();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // rootKey is ignored; the lookups of title, summary and add_contact in onViewCreated
        // expect this XML.
        setPreferencesFromResource(R.xml.preferences_more_settings_contacts, null);
    }

    private MoreSettingsContactsViewModel getViewModel() {
        return (MoreSettingsContactsViewModel) viewModel.getValue();
    }

    private static void onContactPicked(MoreSettingsContactsFragment fragment, Uri contactUri) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (contactUri != null) {
            // A URI with no path segments gives null and adds nothing.
            String lookupKey = contactUri.getLastPathSegment();
            if (lookupKey != null) {
                fragment.getViewModel().addContact(lookupKey);
            }
        }
    }

    /**
     * Static bridges for this package's handler classes, which cannot reach the private fields and
     * methods directly.
     */
    public static MoreSettingsContactsFragmentArgs argsOf(MoreSettingsContactsFragment fragment) {
        return fragment.getArgs();
    }

    public static ActivityResultLauncher<Void> getContactPicker(MoreSettingsContactsFragment fragment) {
        return fragment.contactPicker;
    }

    public static PermissionRequest getPermissionLauncher(MoreSettingsContactsFragment fragment) {
        return fragment.permissionLauncher;
    }

    public static MoreSettingsContactsViewModel viewModelOf(MoreSettingsContactsFragment fragment) {
        return fragment.getViewModel();
    }

    public static void refreshContacts(MoreSettingsContactsFragment fragment) {
        fragment.observeContacts();
    }

    public static void setPendingContactId(MoreSettingsContactsFragment fragment, Long contactId) {
        fragment.pendingContactId = contactId;
    }

}
