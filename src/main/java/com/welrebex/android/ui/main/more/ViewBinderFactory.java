/*
 * Binding factory for the connect screen: it turns the fragment's root view into its generated
 * view binding, and the fragment's view binding delegate uses it. It is stateless, so one shared
 * instance is used.
 */
package com.welrebex.android.ui.main.more;

import android.view.View;

import com.welrebex.android.databinding.FragmentMoreSettingsApplicationsDevicesConnectBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ViewBinderFactory extends Lambda<FragmentMoreSettingsApplicationsDevicesConnectBinding> implements Function1<View, FragmentMoreSettingsApplicationsDevicesConnectBinding> {
    public static final ViewBinderFactory INSTANCE = new ViewBinderFactory();

    ViewBinderFactory() {
        super(1);
    }

    @Override
    public final FragmentMoreSettingsApplicationsDevicesConnectBinding invoke(View it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // bind locates the child views (webView, widgetHeader) by id in the given root view, so
        // the root must be this screen's layout.
        return FragmentMoreSettingsApplicationsDevicesConnectBinding.bind(it);
    }
}
