package com.welrebex.android.activities;

import android.os.Bundle;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceFragment;

import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.api.models.route.RouteMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The older generation's settings forms: preference screens that its save, transfer and terms
 * screens embed, and whose values they read back from the default SharedPreferences. The app's
 * settings themselves are the current app's screens, under its MainActivity.
 */
public class SettingsActivity {

    private static final String ARG_XML = "arg_xml";
    private static final String ARG_ROUTE = "arg_route";
    private static final String ARG_EDITION = "arg_edition";
    private static final String ARG_MEDIAS = "arg_medias";

    private static Bundle arguments(int xml) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_XML, xml);
        return arguments;
    }

    /**
     * Shows the preference screen given by its xml resource.
     */
    private abstract static class SettingsXmlFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(getArguments().getInt(ARG_XML));
        }
    }

    /**
     * Activity, privacy, rating and comment of a recording being saved or edited.
     */
    public static class SettingsSaveRecordFragment extends SettingsXmlFragment {

        public static SettingsSaveRecordFragment newInstance(int xml, Route route, boolean isEdition) {
            SettingsSaveRecordFragment fragment = new SettingsSaveRecordFragment();
            Bundle arguments = arguments(xml);
            arguments.putParcelable(ARG_ROUTE, route);
            arguments.putBoolean(ARG_EDITION, isEdition);
            fragment.setArguments(arguments);
            return fragment;
        }
    }

    /**
     * Activity, privacy and description of a route being saved.
     */
    public static class SettingsSaveCreatedRouteFragment extends SettingsXmlFragment {

        public static SettingsSaveCreatedRouteFragment newInstance(int xml) {
            SettingsSaveCreatedRouteFragment fragment = new SettingsSaveCreatedRouteFragment();
            fragment.setArguments(arguments(xml));
            return fragment;
        }
    }

    /**
     * The route form, plus the choice of the trace's photos that go with it ("pref_create_photos",
     * the photo ids).
     */
    public static class SettingsTransferTraceFragment extends SettingsXmlFragment {

        public static SettingsTransferTraceFragment newInstance(int xml, List<RouteMedia> medias) {
            SettingsTransferTraceFragment fragment = new SettingsTransferTraceFragment();
            Bundle arguments = arguments(xml);
            arguments.putParcelableArrayList(ARG_MEDIAS, new ArrayList<>(medias));
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            List<RouteMedia> medias = getArguments().getParcelableArrayList(ARG_MEDIAS);
            CharSequence[] titles = new CharSequence[medias.size()];
            CharSequence[] ids = new CharSequence[medias.size()];
            for (int i = 0; i < medias.size(); i++) {
                ids[i] = medias.get(i).getId();
                titles[i] = medias.get(i).getTitle() != null ? medias.get(i).getTitle() : ids[i];
            }
            MultiSelectListPreference photos = (MultiSelectListPreference) findPreference("pref_create_photos");
            photos.setEntries(titles);
            photos.setEntryValues(ids);
        }
    }

    /**
     * A screen of information, such as the changed terms.
     */
    public static class SettingsInfoFragment extends SettingsXmlFragment {

        public static SettingsInfoFragment newInstance(int xml) {
            SettingsInfoFragment fragment = new SettingsInfoFragment();
            fragment.setArguments(arguments(xml));
            return fragment;
        }
    }
}
