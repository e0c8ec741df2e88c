/*
 * MaterialDialog that forces single-choice list mode on every dialog built through its nested
 * Builder.
 */
package com.welrebex.android.views;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class WelreBexDialog extends MaterialDialog {

    protected WelreBexDialog(Builder builder) {
        super(builder);
        // Set after super(builder) has applied the builder's settings, so it replaces any list
        // type the builder chose.
        listType = MaterialDialog.ListType.SINGLE;
    }

    /**
     * build() and show() return WelreBexDialog so the forced list type always applies.
     */
    public static class Builder extends MaterialDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public WelreBexDialog build() {
            return new WelreBexDialog(this);
        }

        @Override
        public WelreBexDialog show() {
            WelreBexDialog m = build();
            m.show();
            return m;
        }
    }

}
