/*
 * Hosts a WebView that runs either an application's OAuth authorization or a device's connection
 * or transfer page, depending on whether the navigation arguments carry an Application, a Device
 * or both. onViewCreated wires the header, insets, back handling and a WebViewClient, then
 * observes four view-model LiveData streams: the set of connected device ids picks the page to
 * load and whether the header action shows; the post, devices-changed and delete results go
 * through LoadState dispatch to pop back, report an error or show a snackbar. Intercepted URLs go
 * to connectApplication or requestDevicesCheck. The header action opens a disconnect dialog whose
 * positive result, matched by requestCode, calls deleteDevice.
 */
package com.welrebex.android.ui.main.more;

import dev.chrisbanes.insetter.InsetterDslKt;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.OneShotPreDrawListener;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.navigation.NavArgsLazy;

import com.welrebex.android.R;
import com.welrebex.android.data.model.Application;
import com.welrebex.android.data.model.Device;
import com.welrebex.android.databinding.FragmentMoreSettingsApplicationsDevicesConnectBinding;
import com.welrebex.android.databinding.WidgetHeaderBinding;
import com.welrebex.android.ext.FragmentViewBindingDelegate;

import app.util.WindowInsetsUtilsKt;
import app.util.FragmentViewBindingsKt;
import extensions.HeaderExt;
import util.MapFragmentUtils;
import util.ModelDefaultsKt;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.random.Random;
import kotlin.reflect.KProperty;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import app.ui.map.FragmentResultHelpersKt;

import app.loadstate.LoadState;
import app.loadstate.LoadStateKtKt;
import app.resources.AppDirections;
import app.util.ErrorNavigatorKt;
import com.google.android.material.color.MaterialColors;
import com.welrebex.android.ui.common.dialog.AppErrorCode;
import dev.chrisbanes.insetter.InsetterDslKt;
import com.google.android.material.transition.MaterialSharedAxis;
import com.google.android.material.transition.MaterialFadeThrough;

public final class MoreSettingsApplicationsDevicesConnectFragment extends Hilt_MoreSettingsApplicationsDevicesConnectFragment {
    /**
     * Single KProperty for the binding property, handed to the binding delegate on every
     * getBinding call.
     */
    static final KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(MoreSettingsApplicationsDevicesConnectFragment.class, "binding", "getBinding()Lcom/welrebex/android/databinding/FragmentMoreSettingsApplicationsDevicesConnectBinding;", 0))};
    public static final Companion Companion = new Companion(null);
    // Request code for the result of the disconnect confirmation dialog
    private static final int requestCode = Random.Default.nextInt();
    /**
     * Read through ArgumentsProvider, so the first getArgs call throws if the fragment was created
     * without arguments.
     */
    private final NavArgsLazy argsDelegate;
    private final FragmentViewBindingDelegate bindingDelegate;
    /**
     * Enabled from creation; it is registered against the view lifecycle in onViewCreated, so it
     * is removed along with the view.
     */
    private final OnBackPressedCallback backCallback;
    /**
     * Lazy view model scoped to this fragment's own ViewModelStore, built with the owner's default
     * factory and creation extras.
     */
    private final Lazy viewModelDelegate;

    /**
     * Only builds delegates here; the view model, arguments and binding are resolved on first
     * access, after the fragment is attached or has a view.
     */
    public MoreSettingsApplicationsDevicesConnectFragment() {
        super(R.layout.fragment_more_settings_applications_devices_connect);
        FragmentProvider fragmentProvider = new FragmentProvider(this);
        // LazyThreadSafetyMode.NONE leaves the owner lazy unsynchronized, so it must be first read
        // from a single thread.
        Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new OwnerProvider(fragmentProvider));
        // Passing a null extras producer makes CreationExtrasProvider go straight to the owner's
        // default creation extras.
        this.viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MoreSettingsApplicationsDevicesConnectViewModel.class), new ViewModelStoreProvider(ownerLazy), new CreationExtrasProvider(null, ownerLazy), new ViewModelFactoryProvider(this, ownerLazy));
        this.argsDelegate = new NavArgsLazy(Reflection.getOrCreateKotlinClass(MoreSettingsApplicationsDevicesConnectFragmentArgs.class), new ArgumentsProvider(this));
        this.bindingDelegate = FragmentViewBindingsKt.viewBinding(this, ViewBinderFactory.INSTANCE);
        this.backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back presses walk the WebView history before leaving the screen.
                goBackOrExit();
            }
        };
    }

    private final MoreSettingsApplicationsDevicesConnectFragmentArgs getArgs() {
        return (MoreSettingsApplicationsDevicesConnectFragmentArgs) this.argsDelegate.getValue();
    }

    private final FragmentMoreSettingsApplicationsDevicesConnectBinding getBinding() {
        return (FragmentMoreSettingsApplicationsDevicesConnectBinding) this.bindingDelegate.getValue(this, delegatedProperties[0]);
    }

    private final MoreSettingsApplicationsDevicesConnectViewModel getViewModel() {
        return (MoreSettingsApplicationsDevicesConnectViewModel) this.viewModelDelegate.getValue();
    }

    /**
     * Shared by the back callback and the header tap. For example, after following two links
     * inside the page, two back presses step through the page history and only a third pops the
     * fragment.
     */
    private final void goBackOrExit() {
        if (getBinding().webView.canGoBack()) {
            getBinding().webView.goBack();
        } else {
            MapFragmentUtils.popBack(this);
        }
    }

    /**
     * Target of the header root's click listener; a null fragment throws before any navigation.
     */
    private static final void onHeaderActionClick(MoreSettingsApplicationsDevicesConnectFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.goBackOrExit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplied on each start to the host activity's window: light status bars on, light
        // navigation bars off.
        WindowInsetsUtilsKt.setWindowLightNavigationBars(requireActivity().getWindow(), Boolean.FALSE);
        WindowInsetsUtilsKt.setWindowLightStatusBars(requireActivity().getWindow(), Boolean.TRUE);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // With neither an application nor a device in the arguments there is nothing to load, so
        // the fragment pops itself.
        if (getArgs().getApplication() == null && getArgs().getDevice() == null) {
            MapFragmentUtils.popBack(this);
        }
        setEnterTransition(new MaterialSharedAxis(MaterialSharedAxis.Z, true).setDuration(ModelDefaultsKt.getDefaultDuration()));
        setExitTransition(new MaterialSharedAxis(MaterialSharedAxis.Z, true).setDuration(ModelDefaultsKt.getDefaultDuration()));
        setSharedElementEnterTransition(new MaterialFadeThrough().setDuration(ModelDefaultsKt.getDefaultDuration()));
        // Holds the enter transition until the one-shot pre-draw listener runs PreDrawRunnable
        // just before the first frame, so the animation starts with laid-out content; the postpone
        // must come before that listener is added.
        postponeEnterTransition();
        Intrinsics.checkNotNullExpressionValue(OneShotPreDrawListener.add(view, new PreDrawRunnable(view, this)), "View.doOnPreDraw(\n    cr…dd(this) { action(this) }");
        // Fires when a dialog shown with the same requestCode reports its positive button, which
        // here is the disconnect confirmation.
        FragmentResultHelpersKt.setPositiveListener(this, requestCode, new Function1<Bundle, Unit>() {
            @Override
            public Unit invoke(Bundle result) {
                onConfirmed(result);
                return Unit.INSTANCE;
            }

            public final void onConfirmed(Bundle it) {
                Intrinsics.checkNotNullParameter(it, "it");
                getViewModel().deleteDevice();
            }
        });
        WidgetHeaderBinding widgetHeaderBinding = getBinding().widgetHeader;
        Intrinsics.checkNotNullExpressionValue(widgetHeaderBinding, "binding.widgetHeader");
        // The title is the application's name; without one it is the device_connect_app template
        // with {device} replaced by the device's name.
        Application application = getArgs().getApplication();
        String name = application != null ? application.getName() : null;
        if (name == null) {
            String connectTemplate = getString(R.string.device_connect_app);
            Intrinsics.checkNotNullExpressionValue(connectTemplate, "getString(R.string.device_connect_app)");
            Device device = getArgs().getDevice();
            String deviceName = device != null ? device.getName() : null;
            if (deviceName == null) {
                deviceName = "";
            }
            name = StringsKt.replace(connectTemplate, "{device}", deviceName, false);
        }
        // The header action callback builds the disconnect dialog on each tap, so the title always
        // uses the current argument device's name.
        HeaderExt.setupHeader(this, widgetHeaderBinding, name, true, R.drawable.ic_header_action, 0, new Function0<Unit>() {
            public final void showDisconnectDialog() {
                Fragment fragment = MoreSettingsApplicationsDevicesConnectFragment.this;
                String titleTemplate = fragment.getString(R.string.device_dialog_disconnect_title);
                Intrinsics.checkNotNullExpressionValue(titleTemplate, "getString(R.string.device_dialog_disconnect_title)");
                Device currentDevice = getArgs().getDevice();
                String deviceName = currentDevice != null ? currentDevice.getName() : null;
                if (deviceName == null) {
                    deviceName = "";
                }
                // requestCode, passed as the last argument, ties this dialog's positive result to
                // the listener registered above.
                MapFragmentUtils.showDialog(fragment, AppDirections.ActionFactory.alertDialog(0, StringsKt.replace(titleTemplate, "{device}", deviceName, false), R.string.device_dialog_disconnect_negative, null, 0, null, 0, true, Integer.MIN_VALUE, 0, R.string.device_dialog_disconnect_button, null, 0, Integer.MIN_VALUE, 0, null, 0, R.string.dialog_info, null, 0, Integer.MIN_VALUE, 0, null, 0, 0, null, Integer.MIN_VALUE, 0, 0, null, 0, true, 0, null, 0, null, null, 0, null, -1, 0, null, requestCode));
            }

            @Override
            public Unit invoke() {
                showDisconnectDialog();
                return Unit.INSTANCE;
            }
        });
        // Tapping anywhere on the header root behaves like back.
        getBinding().widgetHeader.getRoot().setOnClickListener(v -> onHeaderActionClick(this, v));
        View actionButton = getBinding().widgetHeader.actionButton;
        Intrinsics.checkNotNullExpressionValue(actionButton, "binding.widgetHeader.actionButton");
        // Starts hidden; the devices observer shows it only when the argument device is among the
        // connected ids.
        actionButton.setVisibility(View.GONE);
        WebView webView = getBinding().webView;
        Intrinsics.checkNotNullExpressionValue(webView, "binding.webView");
        // InsetsApplier pads the WebView for the system insets it selects, so page content is not
        // drawn under the system bars.
        InsetterDslKt.applyInsetter(webView, InsetsApplier.INSTANCE);
        // Tying the callback to the view lifecycle keeps it from outliving the WebView it
        // navigates.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), this.backCallback);
        final WebView connectWebView = getBinding().webView;
        // JavaScript must be on for the javascript: URL that injectThemeCss loads to run.
        connectWebView.getSettings().setJavaScriptEnabled(true);
        connectWebView.getSettings().setUserAgentString(getString(R.string.user_agent));
        connectWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading the URL. In the application flow
                // only the OAuth redirect is caught; otherwise only URLs containing
                // check_new_device are. A null request is turned into the text "null".
                Application currentApplication = getArgs().getApplication();
                Uri url = request != null ? request.getUrl() : null;
                return currentApplication != null
                        ? handleRedirect(String.valueOf(url))
                        : handleCheckNewDevice(String.valueOf(url));
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                // The theme stylesheet is injected only in the device flow, after every finished
                // page load.
                if (getArgs().getDevice() != null) {
                    injectThemeCss();
                }
            }
        });
        LiveData<Set<Long>> devices = getViewModel().getDevices();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        final Function1<Set<Long>, Unit> onDevices = new Function1<Set<Long>, Unit>() {
            // Runs on each emission of the connected-id set, so the page is reloaded whenever that
            // set changes.
            public final void onDevicesChanged(Set<Long> connectedDevices) {
                Device currentDevice = getArgs().getDevice();
                String url = null;
                Long deviceId = currentDevice != null ? currentDevice.getId() : null;
                View headerActionButton = getBinding().widgetHeader.actionButton;
                Intrinsics.checkNotNullExpressionValue(headerActionButton, "binding.widgetHeader.actionButton");
                // The action only applies to a device that is currently connected.
                headerActionButton.setVisibility(deviceId != null && connectedDevices.contains(deviceId) ? View.VISIBLE : View.GONE);
                Application currentApplication = getArgs().getApplication();
                String decodedAuthorizeUrl;
                // URL priority: the application's authorize URL; otherwise, for a connected
                // device, its transfer endpoint; otherwise its connection endpoint. For example,
                // device id 7 with connected ids {7, 9} and no application loads the transfer
                // endpoint and shows the action button. An application without an authorize URL
                // falls through to the device branches.
                if (currentApplication != null && (decodedAuthorizeUrl = currentApplication.getOauthAuthorizeUrl()) != null) {
                    url = decodedAuthorizeUrl;
                } else if (deviceId != null && connectedDevices.contains(deviceId)) {
                    Device argsDevice = getArgs().getDevice();
                    if (argsDevice != null) {
                        url = argsDevice.getExplanationTransferEndpoint();
                    }
                } else {
                    Device argsDevice = getArgs().getDevice();
                    if (argsDevice != null) {
                        url = argsDevice.getExplanationConnectionEndpoint();
                    }
                }
                // When no branch yields a URL, the page currently shown is left as it is.
                if (url != null) {
                    getBinding().webView.loadUrl(url);
                }
            }

            @Override
            public Unit invoke(Set<Long> connectedDevices) {
                onDevicesChanged(connectedDevices);
                return Unit.INSTANCE;
            }
        };
        devices.observe(viewLifecycleOwner, o -> dispatchConnectionChange(onDevices, o));
        LiveData<Object> postResult = getViewModel().getPostResult();
        LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
        final Function1<LoadState, Unit> onPostResult = new Function1<LoadState, Unit>() {
            @Override
            public Unit invoke(LoadState confirmResultState) {
                onResult(confirmResultState);
                return Unit.INSTANCE;
            }

            public final void onResult(LoadState it) {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                MoreSettingsApplicationsDevicesConnectFragment fragment = MoreSettingsApplicationsDevicesConnectFragment.this;
                // Post result: the no-argument callback does nothing, and both the Throwable
                // handler and the data handler pop the fragment.
                LoadStateKtKt.dispatchFragment(it, fragment, () -> Unit.INSTANCE, new ErrorPopBackHandler(fragment), data -> new PopBackAction(MoreSettingsApplicationsDevicesConnectFragment.this).invoke());
            }
        };
        postResult.observe(viewLifecycleOwner2, o -> dispatchErrorEvent(onPostResult, o));
        LiveData<Object> devicesChangedState = getViewModel().getDevicesChangedState();
        LifecycleOwner viewLifecycleOwner3 = getViewLifecycleOwner();
        final Function1<LoadState, Unit> onDevicesChangedState = new Function1<LoadState, Unit>() {
            @Override
            public Unit invoke(LoadState emailUiState) {
                onState(emailUiState);
                return Unit.INSTANCE;
            }

            public final void onState(LoadState state) {
                Intrinsics.checkNotNullExpressionValue(state, "state");
                MoreSettingsApplicationsDevicesConnectFragment fragment = MoreSettingsApplicationsDevicesConnectFragment.this;
                // Devices-changed state: errors go to showFragmentError, and the data is cast to
                // Boolean for FailureSnackbarHandler, which shows a snackbar only on false.
                LoadStateKtKt.dispatchFragment(state, fragment, () -> Unit.INSTANCE, e -> { ErrorNavigatorKt.showFragmentError(fragment, e, null, null, null, null, AppErrorCode.NONE, true, null, 0); return Unit.INSTANCE; }, data -> new FailureSnackbarHandler(fragment).invoke((Boolean) data));
            }
        };
        devicesChangedState.observe(viewLifecycleOwner3, o -> dispatchStateEvent(onDevicesChangedState, o));
        LiveData<Object> deleteResult = getViewModel().getDeleteResult();
        LifecycleOwner viewLifecycleOwner4 = getViewLifecycleOwner();
        final Function1<LoadState, Unit> onDeleteResult = new Function1<LoadState, Unit>() {
            @Override
            public Unit invoke(LoadState confirmResultState) {
                onResult(confirmResultState);
                return Unit.INSTANCE;
            }

            public final void onResult(LoadState it) {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                // Delete result: errors are shown through showFragmentError; the data is ignored.
                LoadStateKtKt.dispatchFragment(it, MoreSettingsApplicationsDevicesConnectFragment.this, () -> Unit.INSTANCE, e -> { ErrorNavigatorKt.showFragmentError(MoreSettingsApplicationsDevicesConnectFragment.this, e, null, null, null, null, AppErrorCode.NONE, true, null, 0); return Unit.INSTANCE; }, data -> Unit.INSTANCE);
            }
        };
        deleteResult.observe(viewLifecycleOwner4, o -> dispatchMessageEvent(onDeleteResult, o));
    }

    /**
     * Matches the navigated URL against the application's OAuth redirect URL by case-sensitive
     * prefix.
     */
    private final boolean handleRedirect(String url) {
        String redirectUrl;
        Application application = getArgs().getApplication();
        if (application == null || (redirectUrl = application.getOauthRedirectUrl()) == null) {
            redirectUrl = "";
        }
        if (!StringsKt.startsWith(url, redirectUrl, false)) {
            return false;
        }
        // A case-sensitive "error" anywhere in the redirect, for example a query of
        // error=access_denied, leaves the screen; any other redirect hands the full URL, with its
        // query, to connectApplication.
        if (StringsKt.contains(url, "error", false)) {
            MapFragmentUtils.popBack(this);
        } else {
            getViewModel().connectApplication(url);
        }
        return true;
    }

    /**
     * Case-sensitive substring match; a match asks the view model to re-check devices, and the URL
     * is not loaded.
     */
    private final boolean handleCheckNewDevice(String url) {
        if (!StringsKt.contains(url, "check_new_device", false)) {
            return false;
        }
        getViewModel().requestDevicesCheck();
        return true;
    }

    // Injects a stylesheet matching the app theme into the loaded page
    private final void injectThemeCss() {
        try {
            // "#%06X" formats 16777215 as #FFFFFF for the background and 0 as #000000 for the
            // text.
            String backgroundColor = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(16777215)}, 1));
            Intrinsics.checkNotNullExpressionValue(backgroundColor, "format(format, *args)");
            String textColor = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(0)}, 1));
            Intrinsics.checkNotNullExpressionValue(textColor, "format(format, *args)");
            // Masking with 16777215 (0xFFFFFF) drops the alpha byte, so #%06X gives six hex
            // digits; for example 0xFF6200EE becomes #6200EE.
            String linkColor = String.format("#%06X", Integer.valueOf(MaterialColors.getColor(requireView(), com.google.android.material.R.attr.colorPrimary) & 16777215));
            // Twice the content margin is subtracted from the screen width for max-width: for
            // example 1080 px wide with a 16 px margin gives 1048px.
            int margins = ((int) getResources().getDimension(R.dimen.content_margin)) * 2;
            String css = ("html{margin:0px; padding:0px; max-width:" + (getResources().getDisplayMetrics().widthPixels - margins) + "px; overflow-x:hidden;}") + ("body { background-color: " + backgroundColor + "; color: " + textColor + "; font-family: arial, sans; font-size: 14px; overflow-x:hidden; margin: 0px; padding:0px;}") + "h2 { font-size: 16px; }h3 { font-size: 14px; }a { color: " + linkColor + "; }a:visited { color: " + linkColor + "; }a:link { color: " + linkColor + "; }a:hover { color: " + linkColor + "; }strong { color: " + linkColor + "; }";
            Charset charset = Charsets.UTF_8;
            byte[] bytes = css.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            // For a ByteArrayInputStream, available() is the full byte count, so the single read
            // fills the whole buffer with the UTF-8 CSS.
            InputStream inputStream = new ByteArrayInputStream(bytes);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            // NO_WRAP, so the Base64 text has no line breaks that would split the
            // JavaScript string; atob decodes it in the page.
            getBinding().webView.loadUrl("javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var style = document.createElement('style');style.type = 'text/css';style.innerHTML = window.atob('" + Base64.encodeToString(buffer, Base64.NO_WRAP) + "');parent.appendChild(style)})()");
        } catch (Exception e) {
            // Any failure while building or injecting the CSS is only printed; the page stays as
            // it was loaded.
            e.printStackTrace();
        }
    }

    /**
     * The four dispatch helpers below are identical: each forwards a LiveData value to its
     * callback, and the null check throws if the callback is null.
     */
    private static final void dispatchConnectionChange(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    private static final void dispatchErrorEvent(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    private static final void dispatchStateEvent(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    private static final void dispatchMessageEvent(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
