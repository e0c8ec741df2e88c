/*
 * Keeps the phone contacts picked for either SOS or live-tracking alerts. They are stored as a set
 * of contact-id strings in a preference, chosen by the source held in saved state. Ids are
 * resolved to names through the device contacts provider and cached once in a name-ordered set.
 * addContact and removeContact edit that cached set and then write the full id set back to the
 * preference. Each preference emission becomes a fresh copy of the cached set, delivered on the
 * main thread as LiveData. Adding a contact that compares equal to one already held posts it as a
 * one-time event instead.
 */
package com.welrebex.android.ui.main.more;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.welrebex.android.data.model.Contact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

import kotlin.NoWhenBranchMatchedException;

import livedata.MediatorStatus;

import app.notifications.PreferencesHelper;

import com.f2prateek.rx.preferences2.Preference;
import hu.akarnokd.rxjava3.bridge.RxJavaBridge;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import dagger.hilt.android.lifecycle.HiltViewModel;
import javax.inject.Inject;

@SuppressLint("MissingPermission")
@HiltViewModel
public final class MoreSettingsContactsViewModel extends ViewModel {
    public static final Companion Companion = new Companion(null);

    private final PreferencesHelper sharedPreferencesHelper;
    private final ContentResolver contentResolver;
    private final SavedStateHandle savedStateHandle;

    /**
     * Resolved once, on first access, from getSource(). A source set after that does not switch
     * the preference, so setSource must come before anything reads the ids.
     */
    private final Lazy contactIdsState;
    /**
     * Built from the preference's ids on first access, then changed in place by add and remove. It
     * is not rebuilt on later preference changes; the mapper only copies it.
     */
    private final Lazy sortedContacts;
    private final MediatorStatus contactsEvent;
    private final LiveData contactsLiveData;
    private final Lazy sourceFlow;
    private final Lazy sourceLiveData;

    @Inject

    public MoreSettingsContactsViewModel(
            PreferencesHelper sharedPreferencesHelper,
            ContentResolver contentResolver,
            SavedStateHandle savedStateHandle
    ) {
        Intrinsics.checkNotNullParameter(sharedPreferencesHelper, "sharedPreferencesHelper");
        Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");
        Intrinsics.checkNotNullParameter(savedStateHandle, "savedStateHandle");
        this.sharedPreferencesHelper = sharedPreferencesHelper;
        this.contentResolver = contentResolver;
        this.savedStateHandle = savedStateHandle;
        this.contactIdsState = LazyKt.lazy(new Function0() {
            @Override
            public final Preference invoke() {
                // Two sources share each preference. With no source saved, getSource falls back to
                // SOS, so the SOS list is used.
                switch (MoreSettingsContactsViewModel.this.getSource()) {
                    case LIVE_TRACKING, RECORDING_SETTINGS_LIVE_TRACKING:
                        return sharedPreferencesHelper.getLiveTrackingContacts();
                    case SOS, RECORDING_SETTINGS_SOS:
                        return sharedPreferencesHelper.getSosContacts();
                    default:
                        throw new NoWhenBranchMatchedException();
                }
            }
        });
        this.sortedContacts = LazyKt.lazy(new Function0() {
            @Override
            public final SortedSet invoke() {
                Object ids = MoreSettingsContactsViewModel.this.getIdsState().get();
                Intrinsics.checkNotNullExpressionValue(ids, "sharedPreference.get()");
                // The comparator looks only at names, so two contacts with the same display name
                // count as one element. For example, two entries named "Sam" leave just one in the
                // set.
                return CollectionsKt.toSortedSet(
                        queryContactsById((Set) ids),
                        new ContactNameComparator()
                );
            }
        });
        // One object serves both as the event poster and as the exposed LiveData, so events posted
        // by addContact reach observers of getContactsLiveData.
        MediatorStatus oneTimeEvent = new MediatorStatus();
        this.contactsEvent = oneTimeEvent;
        this.contactsLiveData = oneTimeEvent;
        this.sourceFlow = LazyKt.lazy(new Function0() {
            @Override
            public final LiveData invoke() {
                // The preference's RxJava 2 observable is bridged to RxJava 3, and each emission
                // is mapped to a contacts snapshot. LATEST keeps only the newest snapshot if the
                // consumer lags, subscription happens on the io scheduler, and results arrive on
                // the main thread.
                Flowable resultSource = ((Observable) MoreSettingsContactsViewModel.this.getIdsState().asObservable()
                        .as(RxJavaBridge.toV3Observable()))
                        .map(new ContactsSnapshotMapper(MoreSettingsContactsViewModel.this))
                        .toFlowable(BackpressureStrategy.LATEST)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                Intrinsics.checkNotNullExpressionValue(
                        resultSource,
                        "@SuppressLint(\"MissingPe\u2026SOURCE = \"source\"\n    }\n}"
                );
                // The publisher is subscribed while the LiveData has an active observer and
                // cancelled when it has none.
                LiveData liveData = LiveDataReactiveStreams.fromPublisher(resultSource);
                Intrinsics.checkNotNullExpressionValue(liveData, "fromPublisher(this)");
                return liveData;
            }
        });
        this.sourceLiveData = LazyKt.lazy(new Function0() {
            @Override
            public final LiveData invoke() {
                // A second lazy layer that hands back the very LiveData instance built by
                // sourceFlow.
                return MoreSettingsContactsViewModel.this.getSourceFlow();
            }
        });
    }

    /**
     * Returns a Contact for each provider row whose _id is among the given id strings, or an empty
     * set when the provider returns no cursor.
     */
    private final HashSet queryContactsById(Set ids) {
        HashSet contacts = new HashSet();
        Cursor cursor = contentResolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                new String[]{"_id", "display_name"},
                "_id IN (" + CollectionsKt.joinToString(ids, ",", "", "", -1, "...", IdMasker.INSTANCE) + ")",
                (String[]) ids.toArray(new String[0]),
                null
        );
        if (cursor != null) {
            try {
                while (true) {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    // The column indexes are looked up on each row. A missing column (index -1)
                    // skips the row instead of failing.
                    int indexId = cursor.getColumnIndex("_id");
                    int indexName = cursor.getColumnIndex("display_name");
                    if (indexId >= 0 && indexName >= 0) {
                        long id = cursor.getLong(indexId);
                        String name = cursor.getString(indexName);
                        // A null display name makes this check throw, and the cursor is then
                        // closed by the catch below.
                        Intrinsics.checkNotNullExpressionValue(name, "cursor.getString(indexName)");
                        contacts.add(new Contact(id, name));
                    }
                }
            } catch (Throwable e) {
                // On any failure the cursor is closed with the error attached and the error is
                // rethrown. On the normal path it is closed after the loop.
                try {
                    throw e;
                } catch (Throwable thrown) {
                    CloseableKt.closeFinally(cursor, e);
                    throw thrown;
                }
            }
            CloseableKt.closeFinally(cursor, null);
        }
        return contacts;
    }

    /**
     * The first call runs the provider query on whatever thread calls it.
     */
    private final SortedSet peekSortedContacts() {
        return (SortedSet) sortedContacts.getValue();
    }

    // Gives the snapshot mapper access to the contacts held by this model.
    public static final SortedSet sortedContactsOf(MoreSettingsContactsViewModel model) {
        return model.peekSortedContacts();
    }

    private final Preference getIdsState() {
        return (Preference) contactIdsState.getValue();
    }

    private final LiveData getSourceFlow() {
        return (LiveData) sourceFlow.getValue();
    }

    /**
     * Looks the id up in the cached set first and falls back to a provider query. An id found in
     * neither leaves everything unchanged.
     */
    public final void addContact(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        Contact oldContact = null;
        for (Iterator it = peekSortedContacts().iterator(); it.hasNext(); ) {
            Object element = it.next();
            // Ids are compared as decimal text, so "007" does not match a contact whose id is 7.
            if (Intrinsics.areEqual(String.valueOf(((Contact) element).getId()), id)) {
                oldContact = (Contact) element;
                break;
            }
        }
        Contact contact = oldContact;
        if (contact == null) {
            contact = (Contact) CollectionsKt.firstOrNull(queryContactsById(SetsKt.setOf(id)));
        }
        if (contact != null) {
            // add returns false when the set already holds a contact comparing equal, which here
            // means one with the same name. The contact is then posted as an event instead of
            // being stored.
            if (peekSortedContacts().add(contact)) {
                // The whole id set is rewritten from the cached set, so the preference mirrors it.
                // The write makes the preference emit, which pushes a new snapshot through
                // sourceFlow.
                Preference idsState = getIdsState();
                Iterable iterable = peekSortedContacts();
                Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (Object item : iterable) {
                    arrayList.add(String.valueOf(((Contact) item).getId()));
                }
                idsState.set(CollectionsKt.toSet(arrayList));
            } else {
                contactsEvent.postEvent(contact);
            }
        }
    }

    /**
     * Resolves the id from the cache or the provider, like addContact. The remaining ids are
     * written back only when remove changes the set.
     */
    public final void removeContact(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        Contact oldContact = null;
        for (Iterator it = peekSortedContacts().iterator(); it.hasNext(); ) {
            Object element = it.next();
            if (Intrinsics.areEqual(String.valueOf(((Contact) element).getId()), id)) {
                oldContact = (Contact) element;
                break;
            }
        }
        Contact contact = oldContact;
        if (contact == null) {
            contact = (Contact) CollectionsKt.firstOrNull(queryContactsById(SetsKt.setOf(id)));
        }
        // remove matches through the name comparator, so it drops the held contact that has this
        // contact's name.
        if (contact != null && peekSortedContacts().remove(contact)) {
            Preference idsState = getIdsState();
            Iterable iterable = peekSortedContacts();
            Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (Object item : iterable) {
                arrayList.add(String.valueOf(((Contact) item).getId()));
            }
            idsState.set(CollectionsKt.toSet(arrayList));
        }
    }

    /**
     * Emits contacts that addContact found already present in the list.
     */
    public final LiveData getContactsLiveData() {
        return contactsLiveData;
    }

    /**
     * The first read builds the Rx chain; observing the LiveData starts the subscription.
     */
    public final LiveData getSourceLiveData() {
        return (LiveData) sourceLiveData.getValue();
    }

    public final void setSource(ContactSource value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Kept in the SavedStateHandle so the choice survives the process being recreated.
        savedStateHandle.set("source", value);
    }

    public final ContactSource getSource() {
        ContactSource contactSource = (ContactSource) savedStateHandle.get("source");
        return contactSource == null ? ContactSource.SOS : contactSource;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
