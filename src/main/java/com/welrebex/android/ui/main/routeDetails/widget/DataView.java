/*
 * A ConstraintLayout that inflates its own data layout as its children and exposes the generated
 * binding, so that callers fill in the content through it.
 */
package com.welrebex.android.ui.main.routeDetails.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welrebex.android.databinding.DataViewBinding;

public final class DataView extends ConstraintLayout {

    private final DataViewBinding binding;

    public DataView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes defStyle 0, which means no default style attribute is applied.
        this(context, attrs, 0);
    }

    public DataView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With this view as the parent, the inflated views become direct children of the DataView.
        binding = DataViewBinding.inflate(LayoutInflater.from(context), this);
    }

    public DataViewBinding getBinding() {
        return binding;
    }
}
