/*
 * Backs a single-choice list of route filters in which bold header rows split radio-button rows
 * into groups identified by a group string. getView draws each FilterItem, setChecked clears the
 * other items of the chosen item's group before checking it, and getFilterSelected and
 * getFilterBySelected read back the checked id of the two known groups. FilterItem objects are
 * held and changed in place, so a check made through setChecked is what the two getters later
 * report.
 */
package com.welrebex.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.welrebex.android.R;

public class RoutesFilterAdapter extends ArrayAdapter<RoutesFilterAdapter.FilterItem> {

    /**
     * Group tag for the items read by getFilterSelected; GROUP_FILTER_BY plays the same part for
     * getFilterBySelected.
     */
    public static final String GROUP_FILTER = "groupFilter";

    public static final String GROUP_FILTER_BY = "groupFilterBy";

    public RoutesFilterAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own row layout and never asks the
        // superclass to build a view.
        super(context, 0);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // On first inflation the title's original size in pixels is stored as its tag, so a
        // recycled row that last showed a header can be put back to the layout's size in the else
        // branch below.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.md_listitem_singlechoice, null);
            TextView inflatedTitle = convertView.findViewById(R.id.title);
            inflatedTitle.setTag(inflatedTitle.getTextSize());
        }

        FilterItem filterItem = getItem(position);

        AppCompatRadioButton carat = convertView.findViewById(R.id.control);
        carat.setVisibility(filterItem.isHeader() ? View.GONE : View.VISIBLE);
        carat.setChecked(filterItem.isChecked());

        TextView title = convertView.findViewById(R.id.title);
        title.setText(filterItem.getTitle());
        title.setTypeface(filterItem.isHeader() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        // Headers take the large text size: the dimension in pixels is divided by density and
        // passed to setTextSize(float), which reads it as sp; for example 36 px at density 3 gives
        // 12, which is drawn as 36 px again when the font scale is 1.
        if (filterItem.isHeader()) {
            float px = getContext().getResources().getDimension(R.dimen.text_size_large);
            float dp = px / getContext().getResources().getDisplayMetrics().density;
            title.setTextSize(dp);
        } else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) title.getTag());
        }

        return convertView;
    }

    /**
     * Returns the id of the first checked item in GROUP_FILTER, or -1 when none is checked;
     * headers have a null group and are skipped.
     */
    public int getFilterSelected() {
        for (int i = 0; i < this.getCount(); i++) {
            FilterItem filterItem = this.getItem(i);
            if (filterItem.getGroup() != null && filterItem.getGroup().equals(GROUP_FILTER) && filterItem.isChecked()) {
                return filterItem.getId();
            }
        }

        return -1;
    }

    public int getFilterBySelected() {
        for (int i = 0; i < this.getCount(); i++) {
            FilterItem filterItem = this.getItem(i);
            if (filterItem.getGroup() != null && filterItem.getGroup().equals(GROUP_FILTER_BY) && filterItem.isChecked()) {
                return filterItem.getId();
            }
        }

        return -1;
    }

    /**
     * Header rows report themselves disabled, so only radio rows count as choices.
     */
    @Override
    public boolean isEnabled(int position) {
        FilterItem filterItem = getItem(position);
        return !filterItem.isHeader();
    }

    /**
     * Gives radio behaviour inside one group: every item sharing the target's group is unchecked
     * first, then the target is checked, so with A checked and B in the same group, setChecked on
     * B leaves only B checked. Unchecking must come first because the target belongs to its own
     * group. A target with a null group clears nothing but is still checked.
     */
    public void setChecked(int position) {
        FilterItem filterItem = getItem(position);

        for (int i = 0; i < this.getCount(); i++) {
            FilterItem fi = this.getItem(i);
            if (fi.getGroup() != null && fi.getGroup().equals(filterItem.getGroup())) {
                fi.setChecked(false);
            }
        }

        filterItem.setChecked(true);
        // Redraws the rows so the radio buttons show the new state.
        this.notifyDataSetChanged();
    }

    public static class FilterItem {

        private String title;

        private int id;

        private String group;

        private boolean checked;

        private boolean header;

        public FilterItem(String title, int id, String group, boolean checked) {
            super();

            this.header = false;

            this.title = title;
            this.group = group;
            this.group = group;
            this.checked = checked;
            this.id = id;
        }

        /**
         * Header constructor: id stays 0, group null and checked false, so headers never match the
         * group lookups.
         */
        public FilterItem(String title, boolean header) {
            super();
            this.title = title;
            this.header = header;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isHeader() {
            return header;
        }

        public void setHeader(boolean header) {
            this.header = header;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
