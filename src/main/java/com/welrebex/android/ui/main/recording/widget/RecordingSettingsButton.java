/*
 * A card-style settings row that inflates its own layout into itself and keeps every displayed
 * value in a field, so each setter both records the value and pushes it into the matching child
 * view. The constructor reads the styled attributes once and routes them through those same
 * setters, so setup from XML and setup from code behave the same way. Info and the extra button
 * collapse when their text is null or blank. The subtitle falls back to a selection-dependent
 * string while no explicit subtitle is set, and a title line count of zero means no line limit.
 */
package com.welrebex.android.ui.main.recording.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.welrebex.android.databinding.RecordingSettingsButtonBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import app.resources.AppStrings;
import app.resources.PreferenceStyleable;


public final class RecordingSettingsButton extends CardView {

    private final RecordingSettingsButtonBinding binding;

    /**
     * Getters return these stored values, not what the views show; for example getSubtitle stays
     * null while the default subtitle is displayed.
     */
    private String extraButton;

    private Drawable extraButtonIcon;

    /**
     * Starts at 1, the same fallback the constructor uses when the attribute is absent.
     */
    private int extraButtonIconGravity = 1;

    private Drawable icon;

    private CharSequence info;

    private String subtitle;

    private String title;

    /**
     * Null means no fixed line count; setTitleLines turns 0 into null, so 0 is never stored.
     */
    private Integer titleLines;

    public RecordingSettingsButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordingSettingsButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The binding must exist before the attribute setters below run, since each one writes
        // into a bound child view.
        RecordingSettingsButtonBinding binding = RecordingSettingsButtonBinding.inflate(LayoutInflater.from(context),
                this);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.from(context), this)");
        this.binding = binding;
        final TypedArray array = context.obtainStyledAttributes(attrs, PreferenceStyleable.RecordingSettingsButton,
                defStyleAttr, 0);
        Intrinsics.checkNotNullExpressionValue(array, "context.obtainStyledAttr…\n            0,\n        )");
        setIcon(array.getDrawable(PreferenceStyleable.RecordingSettingsButton_icon));
        setTitle(array.getString(PreferenceStyleable.RecordingSettingsButton_title));
        // An absent attribute yields 0, which setTitleLines treats as no fixed line count.
        setTitleLines(array.getInt(PreferenceStyleable.RecordingSettingsButton_titleLines, 0));
        setSubtitle(array.getString(PreferenceStyleable.RecordingSettingsButton_subtitle));
        setInfo(array.getString(PreferenceStyleable.RecordingSettingsButton_info));
        setExtraButton(array.getString(PreferenceStyleable.RecordingSettingsButton_extraButton));
        setExtraButtonIcon(array.getDrawable(PreferenceStyleable.RecordingSettingsButton_extraButtonIcon));
        setExtraButtonIconGravity(array.getInt(PreferenceStyleable.RecordingSettingsButton_extraButtonIconGravity,
                1));
        array.recycle();
    }

    public RecordingSettingsButton(final Context context, final AttributeSet attrs,
            final int defStyleAttr, final int i,
            final DefaultConstructorMarker defaultConstructorMarker) {
        // Default-argument bridge: bit 2 of the mask replaces attrs with null and bit 4 replaces
        // defStyleAttr with 0, so a mask of 6 drops both.
        this(context, (i & 2) != 0 ? null : attrs, (i & 4) != 0 ? 0 : defStyleAttr);
    }

    private final void applyDefaultSubtitle() {
        // Only a null subtitle gets the default; an empty string is kept as given and shown empty.
        if (this.subtitle == null) {
            binding.subtitle.setText(
                    isSelected()
                            ? getContext().getString(AppStrings.subtitleSelected)
                            : getContext().getString(AppStrings.subtitleUnselected));
        }
    }

    public final String getExtraButton() {
        return extraButton;
    }

    public final Drawable getExtraButtonIcon() {
        return extraButtonIcon;
    }

    public final int getExtraButtonIconGravity() {
        return extraButtonIconGravity;
    }

    public final Drawable getIcon() {
        return icon;
    }

    public final CharSequence getInfo() {
        return info;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getTitle() {
        return title;
    }

    public final Integer getTitleLines() {
        return titleLines;
    }

    public final void setExtraButton(final String text) {
        extraButton = text;
        binding.extraButton.setText(text);
        View extraButton = binding.extraButton;
        Intrinsics.checkNotNullExpressionValue(extraButton, "binding.extraButton");
        // Visible only for non-null text with at least one non-whitespace character; null, "" and
        // "  " all give GONE.
        extraButton.setVisibility(
                (text != null ? !StringsKt.isBlank(text) : false) ? View.VISIBLE : View.GONE);
    }

    public final void setExtraButtonIcon(final Drawable icon) {
        this.extraButtonIcon = icon;
        binding.extraButton.setIcon(icon);
    }

    public final void setExtraButtonIconGravity(final int gravity) {
        this.extraButtonIconGravity = gravity;
        binding.extraButton.setIconGravity(gravity);
    }

    public final void setExtraButtonOnClickListener(final OnClickListener onClickListener) {
        binding.extraButton.setOnClickListener(onClickListener);
    }

    public final void setIcon(final Drawable icon) {
        this.icon = icon;
        binding.icon.setImageDrawable(icon);
    }

    public final void setInfo(final CharSequence text) {
        this.info = text;
        binding.info.setText(text);
        View info = binding.info;
        Intrinsics.checkNotNullExpressionValue(info, "binding.info");
        info.setVisibility(
                (text != null ? !StringsKt.isBlank(text) : false) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
        // Re-evaluated on every selection change so that a default subtitle follows the selected
        // state.
        applyDefaultSubtitle();
    }

    public final void setSubtitle(final String text) {
        this.subtitle = text;
        binding.subtitle.setText(text);
        // Runs after the explicit text so that setting null replaces the old text with the
        // default.
        applyDefaultSubtitle();
    }

    public final void setTitle(final String text) {
        this.title = text;
        binding.title.setText(text);
    }

    public final void setTitleLines(Integer num) {
        // 0 means no fixed line count
        if (num != null && num == 0) {
            num = null;
        }
        this.titleLines = num;
        if (num != null) {
            binding.title.setLines(num);
        }
        if (num == null) {
            // Clearing both bounds undoes any earlier setLines, which pinned the minimum and
            // maximum to the same count.
            binding.title.setMinLines(0);
            binding.title.setMaxLines(Integer.MAX_VALUE);
        }
    }
}
