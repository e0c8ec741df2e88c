/*
 * Shows a map screen with a header, a footer, the current location's coordinates and buttons to
 * call, send an SMS or send an e-mail. It satisfies the map base class's abstract view getters
 * from a FragmentSosBinding obtained through a binding delegate, and gets its SosViewModel from a
 * view model lazy built in the constructor. onViewCreated wires the transitions, header, footer
 * insets, click handlers and location observer. Each click handler goes through one of two
 * permission launchers registered in the constructor, and the SMS and e-mail actions both read the
 * latest location from the view model and do nothing while it is still null.
 */
package com.welrebex.android.ui.main.recording;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;
import androidx.core.view.OneShotPreDrawListener;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.TransitionSet;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.ext.FragmentViewBindingDelegate;
import com.welrebex.android.ui.common.widget.CompassView;

import com.welrebex.android.databinding.FragmentSosBinding;
import db.UserPreferenceNewslettersFragmentComponent;

import dev.chrisbanes.insetter.InsetterDslKt;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import permission.PermissionLauncher;
import permission.PermissionLauncherKt;
import permission.RationaleLauncher;

import app.resources.AppStrings;
import app.resources.IdRes;
import app.resources.LayoutRes;

import util.BoundsUtils;
import util.ErrorReporter;
import app.util.FragmentViewBindingsKt;
import util.FragmentUtilsKt;
import util.ModelDefaultsKt;
import util.PermissionUtils;
import extensions.HeaderExt;

public final class SosFragment extends Hilt_SosFragment {
    /**
     * Single-element KProperty array; getBinding passes element 0 as the property argument of the
     * delegate's getValue call, so that index must stay the binding property.
     */
    static final KProperty[] bindingProperties = {
            Reflection.property1(new PropertyReference1Impl(
                    SosFragment.class, "binding", "getBinding()Lcom/welrebex/android/databinding/FragmentSosBinding;", 0))
    };

    /**
     * Builds FragmentSosBinding from this fragment's view through BindingInflater; each getter
     * below reads its view through getBinding, so none of them holds its own view reference.
     */
    private final FragmentViewBindingDelegate bindingDelegate = FragmentViewBindingsKt.viewBinding(this, BindingInflater.INSTANCE);

    @Override
    protected MaterialButton getLocationButton() {
        MaterialButton myLocationButton = getBinding().myLocationButton;
        Intrinsics.checkNotNullExpressionValue(myLocationButton, "binding.myLocationButton");
        return myLocationButton;
    }

    @Override
    protected TextView getAttributionView() {
        TextView attribution = getBinding().attribution;
        Intrinsics.checkNotNullExpressionValue(attribution, "binding.attribution");
        return attribution;
    }

    @Override
    protected CompassView getCompassView() {
        CompassView compass = getBinding().compass;
        Intrinsics.checkNotNullExpressionValue(compass, "binding.compass");
        return compass;
    }

    @Override
    protected ViewGroup getOverlayContainer() {
        // The binding's root ConstraintLayout doubles as the overlay container, so overlays added
        // by the base class sit alongside header, footer and map.
        ConstraintLayout root = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    private static final void onCallClick(SosFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        // Requests CALL_PHONE with no rationale handler; the two-argument callback forwards to
        // PermissionUtils.onGranted only when the grant flag is true, and the one-argument
        // callback places the call.
        PermissionLauncher.requestWithRationale$default(this$0.callPermission, null, (permission, isGranted) -> {
            Intrinsics.checkNotNullParameter(permission, "<anonymous parameter 0>");

            if (isGranted) {
                PermissionUtils.onGranted(this$0);
            }

            return Unit.INSTANCE;
        }, (permission) -> {
            Intrinsics.checkNotNullParameter(permission, "it");

            // ACTION_CALL dials straight away rather than opening the dialer, which is why it
            // needs CALL_PHONE; if no activity handles it, the exception goes to ErrorReporter
            // instead of crashing the click.
            try {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri uri = Uri.parse("tel:112");
                Intrinsics.checkNotNullExpressionValue(uri, "parse(this)");
                intent.setData(uri);
                this$0.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ErrorReporter.report(this$0, e, null, null,
                        null, 0, 0, false, 0, 254, null);
            }

            return Unit.INSTANCE;
        }, 1, null);
    }

    /**
     * The base class asks for a fullscreen button and gets the call button, so its handling of
     * that button applies to the call button; the same holds for share, tile provider, SMS and
     * e-mail below. If it sets listeners on these views, the later setOnClickListener calls in
     * onViewCreated replace them.
     */
    @Override
    protected MaterialButton getFullscreenButton() {
        MaterialButton callButton = getBinding().callButton;
        Intrinsics.checkNotNullExpressionValue(callButton, "binding.callButton");
        return callButton;
    }

    @Override
    protected SosViewModel getMapViewModel() {
        // The first read triggers the lazy built in the constructor, which creates or fetches the
        // SosViewModel from this fragment's store; later reads return the same instance.
        return (SosViewModel) viewModel.getValue();
    }

    @Override
    protected MaterialButton getOfflineButton() {
        MaterialButton shareButton = getBinding().shareButton;
        Intrinsics.checkNotNullExpressionValue(shareButton, "binding.shareButton");
        return shareButton;
    }

    @Override
    protected MaterialButton getFollowButton() {
        MaterialButton tileProviderButton = getBinding().tileProviderButton;
        Intrinsics.checkNotNullExpressionValue(tileProviderButton, "binding.tileProviderButton");
        return tileProviderButton;
    }

    @Override
    protected MaterialButton getZoomInButton() {
        MaterialButton smsButton = getBinding().smsButton;
        Intrinsics.checkNotNullExpressionValue(smsButton, "binding.smsButton");
        return smsButton;
    }

    @Override
    protected MaterialButton getZoomOutButton() {
        MaterialButton emailButton = getBinding().emailButton;
        Intrinsics.checkNotNullExpressionValue(emailButton, "binding.emailButton");
        return emailButton;
    }

    @Override
    protected ImageView getWatermarkView() {
        ImageView googleWatermark = getBinding().googleWatermark;
        Intrinsics.checkNotNullExpressionValue(googleWatermark, "binding.googleWatermark");
        return googleWatermark;
    }

    @Override
    protected FragmentContainerView getMapContainer() {
        FragmentContainerView mapFragment = getBinding().mapFragment;
        Intrinsics.checkNotNullExpressionValue(mapFragment, "binding.mapFragment");
        return mapFragment;
    }

    @Override
    protected MapScaleView getScaleView() {
        MapScaleView mapScale = getBinding().mapScale;
        Intrinsics.checkNotNullExpressionValue(mapScale, "binding.mapScale");
        return mapScale;
    }

    @Override
    protected void setupGoogleMap(GoogleMap googleMap) {
        Intrinsics.checkNotNullParameter(googleMap, "googleMap");
        super.setupGoogleMap(googleMap);

        FragmentSosBinding binding = getBinding();
        // The header height becomes the top value and the footer height the bottom value, e.g. a
        // 120 px header and 200 px footer give Rect(0, 120, 0, 200). Heights read before layout
        // are 0, so the pre-draw callback in onViewCreated passes the same Rect again once the
        // views are measured.
        setMapPadding(new Rect(0, binding.widgetHeader.getRoot().getHeight(), 0, binding.footer.getHeight()));
    }

    @Override
    public void u1() {
        super.u1();

        FragmentUtilsKt.setVisibilityState(this, false, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

        // super runs first so the base class's view setup is in place before the transitions,
        // header, footer and buttons below are wired.
        super.onViewCreated(view, savedInstanceState);

        // With default duration D, the fade-in waits D/2 and runs for D, finishing at 1.5·D, while
        // both slides run for D from the start. For D = 300 ms the fade spans 150–450 ms. The
        // header container slides in from the top and is excluded from the plain Slide, which
        // moves the rest from the bottom; the decelerate factor of 2 eases every part.
        l2(new TransitionSet()
                .addTransition(new Fade(1)
                        .setStartDelay(ModelDefaultsKt.defaultDuration() / 2)
                        .setDuration(ModelDefaultsKt.defaultDuration())
                )
                .addTransition(new Slide()
                        .excludeTarget(IdRes.header_container, true)
                        .setDuration(ModelDefaultsKt.defaultDuration()))
                .addTransition(new Slide(Gravity.TOP)
                        .setDuration(ModelDefaultsKt.defaultDuration())
                        .addTarget(IdRes.header_container))
                .setInterpolator(new DecelerateInterpolator(2.0f)));

        // Fade-out set: the fade and both slides each run for D/2 with no start delay and no
        // interpolator of their own, so this set ends well before the entering set would.
        u2(new TransitionSet()
                .addTransition(new Fade(2)
                        .setDuration(ModelDefaultsKt.defaultDuration() / 2))
                .addTransition(new Slide()
                        .excludeTarget(IdRes.header_container, true)
                        .setDuration(ModelDefaultsKt.defaultDuration() / 2))
                .addTransition(new Slide(Gravity.TOP)
                        .setDuration(ModelDefaultsKt.defaultDuration() / 2)
                        .addTarget(IdRes.header_container)));


        // Delay transition until the map view has been updated
        Y1();

        // Runs once, just before the view next draws, and then removes itself; by then header and
        // footer have measured heights, so the padding computed here is correct even if
        // setupGoogleMap saw zeros.
        Intrinsics.checkNotNullExpressionValue(OneShotPreDrawListener.add(view, () -> {
            FragmentSosBinding binding = getBinding();
            setMapPadding(new Rect(0, binding.widgetHeader.getRoot().getHeight(), 0, binding.footer.getHeight()));
            D2();
        }), "View.doOnPreDraw(\n    cr\u2026dd(this) { action(this) }");

        UserPreferenceNewslettersFragmentComponent widgetHeader = getBinding().widgetHeader;
        Intrinsics.checkNotNullExpressionValue(widgetHeader, "binding.widgetHeader");
        // Fills the included header layout with the SOS title string.
        HeaderExt.setupHeader(this, widgetHeader,
                getString(AppStrings.sos_title));

        ConstraintLayout footer = getBinding().footer;
        Intrinsics.checkNotNullExpressionValue(footer, "binding.footer");
        // Adds the navigation-bar inset as bottom padding on the footer, which keeps its buttons
        // above the system bar.
        InsetterDslKt.applyInsetter(footer, InsetsConfigurer.INSTANCE);

        getBinding().callButton.setOnClickListener(view1 -> onCallClick(this, view1));
        getBinding().smsButton.setOnClickListener(view1 -> onSmsClick(this, view1));
        getBinding().emailButton.setOnClickListener(view1 -> onEmailClick(this, view1));

        // Writes each new location into three forms: formatted coordinates, five-decimal values
        // and a labelled summary line.
        class LocationObserver extends Lambda implements Function1 {

            public final void onLocationChanged(Location it) {
                FragmentSosBinding binding = getBinding();
                binding.latitude.setText(BoundsUtils.formatCoordinate(it.getLatitude()));
                binding.longitude.setText(BoundsUtils.formatCoordinate(it.getLongitude()));

                // %.5f follows the default locale, so a latitude of 48.137154 shows as 48.13715,
                // or as 48,13715 in a locale with a decimal comma.
                String lat = String.format(Locale.getDefault(), "%.5f", Arrays.copyOf(new Object[]{it.getLatitude()}, 1));
                Intrinsics.checkNotNullExpressionValue(lat, "format(locale, this, *args)");
                String lng = String.format(Locale.getDefault(), "%.5f", Arrays.copyOf(new Object[]{it.getLongitude()}, 1));
                Intrinsics.checkNotNullExpressionValue(lng, "format(locale, this, *args)");

                binding.latitudeDecimal.setText(lat);
                binding.longitudeDecimal.setText(lng);

                String string = getString(AppStrings.sos_location_label);
                Intrinsics.checkNotNullExpressionValue(it, "it");

                // The label and BoundsUtils.formatLocation output are joined with one space.
                String locationInfo = string + " " + BoundsUtils.formatLocation(it);

                binding.locationInfo.setText(locationInfo);
            }

            LocationObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object o1) {
                onLocationChanged((Location) o1);
                return Unit.INSTANCE;
            }
        }

        Function1 observer = new LocationObserver();
        // The view's lifecycle owner is used rather than the fragment, so the observer is tied to
        // this view and is not added twice when the view is recreated.
        getMapViewModel().getLocationData().observe(getViewLifecycleOwner(), (o) -> dispatchLocation(observer, o));
    }

    /**
     * Adapts the lifecycle observer callback to the Function1 observer and passes the value on
     * unchanged.
     */
    private static final void dispatchLocation(Function1 tmp0, Object p0) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(p0);
    }

    private static final void onSmsClick(SosFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Uses the READ_CONTACTS launcher with no rationale handler and no result callback; only
        // the action lambda is supplied.
        PermissionLauncher.requestWithRationale$default(this$0.contactsPermission, null, null, (String it) -> {
            Intrinsics.checkNotNullParameter(it, "it");
            // Reads the contacts and the current location value once, at click time; a null
            // location means nothing has arrived yet, so no message is prepared.
            Set contacts = this$0.getMapViewModel().getSosContactNumbers();
            Location location = (Location) this$0.getMapViewModel().getLocationData().getValue();
            if (location == null) return Unit.INSTANCE;

            try {
                // Numbers are joined with ";", e.g. {"5551234", "5556789"} gives
                // smsto:5551234;5556789. An empty set yields a bare smsto: with no recipients.
                Uri uri = Uri.parse("smsto:" + CollectionsKt.joinToString$default(contacts, ";", null, null, 0, null, null,
                                62, null));
                Intrinsics.checkNotNullExpressionValue(uri, "parse(this)");

                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

                String bodyText = (String) this$0.getString(AppStrings.sos_sms_body);
                Intrinsics.checkNotNullExpressionValue(bodyText, "getString(R.string.sos_sms_body)");
                // String.valueOf keeps full double precision and always uses '.', e.g. 48.137154
                // stays 48.137154, unlike the locale-dependent five-decimal values in the e-mail.
                String lat = String.valueOf(location.getLatitude());
                Intrinsics.checkNotNullExpressionValue(lat, "valueOf(location.latitude)");
                // Every "$lat" placeholder in the resource text is replaced, case-sensitively; the
                // same applies to "$lng" below.
                bodyText = StringsKt.replace$default(bodyText, "$lat", lat, false, 4, null);
                String lng = String.valueOf(location.getLongitude());
                Intrinsics.checkNotNullExpressionValue(lng, "valueOf(location.longitude)");

                bodyText = StringsKt.replace$default(bodyText, "$lng", lng, false, 4, null);
                // sms_body is the extra that messaging apps read to prefill the message.
                intent.putExtra("sms_body", bodyText);
                this$0.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ErrorReporter.report(this$0, e, null, null, null, 0, 0, false, 0, 254, null);
            }

            return Unit.INSTANCE;
        }, 3, null);
    }

    private static final void onEmailClick(SosFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Unlike the SMS path, this request supplies all three callbacks: a rationale callback
        // that shows the settings_live_info text through PermissionUtils.showRationale, a result
        // callback, and the action.
        this$0.contactsPermission.requestWithRationale((String permission, RationaleLauncher rationaleLauncher) -> {
            Intrinsics.checkNotNullParameter(permission, "<anonymous parameter 0>");
            Intrinsics.checkNotNullParameter(rationaleLauncher, "rationalePermissionLauncher");

            String string = this$0.getString(AppStrings.settings_live_info);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.settings_live_info)");
            PermissionUtils.showRationale(this$0, string, rationaleLauncher);

            return Unit.INSTANCE;
        }, (permission, isGranted) -> {
            Intrinsics.checkNotNullParameter(permission, "<anonymous parameter 0>");

            if (isGranted)
                PermissionUtils.onGranted(this$0);
            return Unit.INSTANCE;
        }, (String address) -> {
            Intrinsics.checkNotNullParameter(address, "it");
            // Contacts become the EXTRA_EMAIL recipients; read together with the location at click
            // time.
            Collection contacts = this$0.getMapViewModel().getSosContacts();
            Location location = (Location) this$0.getMapViewModel().getLocationData().getValue();
            if (location == null) return Unit.INSTANCE;

            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO);

                // ACTION_SENDTO with a bare mailto: limits handlers to e-mail apps, while the
                // recipients travel in EXTRA_EMAIL rather than in the URI.
                Uri uri = Uri.parse("mailto:");
                Intrinsics.checkNotNullExpressionValue(uri, "parse(this)");
                intent.setData(uri);
                intent.putExtra(Intent.EXTRA_EMAIL, (String[]) contacts.toArray(new String[0]));
                intent.putExtra(Intent.EXTRA_SUBJECT, this$0.getString(AppStrings.sos_email_subject));

                String bodyText = (String) this$0.getString(AppStrings.sos_email_body);
                Intrinsics.checkNotNullExpressionValue(bodyText, "getString(R.string.sos_email_body)");
                // Five decimals in the default locale, as in the on-screen values, so the mail can
                // show a decimal comma where the SMS shows a point.
                String lat = String.format(Locale.getDefault(), "%.5f", Arrays.copyOf(new Object[]{location.getLatitude()}, 1));
                Intrinsics.checkNotNullExpressionValue(lat, "format(locale, this, *args)");
                bodyText = StringsKt.replace$default(bodyText, "$lat", lat, false, 4, null);
                String lng = String.format(Locale.getDefault(), "%.5f", Arrays.copyOf(new Object[]{location.getLongitude()}, 1));
                Intrinsics.checkNotNullExpressionValue(lng, "format(locale, this, *args)");
                bodyText = StringsKt.replace$default(bodyText, "$lng", lng, false, 4, null);
                // The body is parsed as HTML, so markup in the string resource reaches the mail
                // app as styled text.
                intent.putExtra(Intent.EXTRA_TEXT, HtmlCompat.fromHtml(bodyText, 63));
                // The chooser has an empty title; an ActivityNotFoundException from either path
                // goes to ErrorReporter.
                Intent chooser = Intent.createChooser(intent, "");
                this$0.startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                ErrorReporter.report(this$0, e, null, null, null, 0,
                        0, false, 0, 254, null);
            }

            return Unit.INSTANCE;
        });
    }

    /**
     * Each call goes through the delegate with the stored property reference; nothing is cached
     * here.
     */
    private final FragmentSosBinding getBinding() {
        return (FragmentSosBinding) bindingDelegate.getValue(this, bindingProperties[0]);
    }

    /**
     * View model lazy assembled in the constructor; read only through getMapViewModel.
     */
    private final Lazy viewModel;

    private MaterialButton callButton;

    private MaterialButton smsButton;

    private MaterialButton emailButton;

    private MaterialButton shareButton;

    /**
     * Launcher for CALL_PHONE, used only by the call button.
     */
    private final PermissionLauncher callPermission;

    /**
     * Launcher for READ_CONTACTS, shared by the SMS and e-mail buttons.
     */
    private final PermissionLauncher contactsPermission;

    public SosFragment() {
        // The layout resource is passed to the superclass, so the view is inflated by the fragment
        // machinery and bound afterwards by BindingInflater.
        super(LayoutRes.fragment_sos);

        // The owner is this fragment itself, so SosViewModel lives in this fragment's store and is
        // not shared with the activity.
        Function0 ownerProducer = () -> this;

        Function0 ownerProducer2 = () -> (ViewModelStoreOwner) ownerProducer.invoke();
        // NONE means no locking, so this lazy must only be read from one thread.
        Lazy owner$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, ownerProducer2);

        Function0 storeProducer = () -> {
            ViewModelStore store = ((ViewModelStoreOwner) owner$delegate.getValue()).getViewModelStore();
            Intrinsics.checkNotNullExpressionValue(store, "owner.viewModelStore");
            return store;
        };

        // With no supplied extras, the extras always come from the owner's default creation
        // extras, or CreationExtras.Empty when the owner offers none.
        Function0 suppliedExtrasProducer = null;
        Function0 extrasProducer = () -> {
            CreationExtras extras;
            if (suppliedExtrasProducer != null) {
                extras = (CreationExtras) suppliedExtrasProducer.invoke();
                if (extras != null) {
                    return extras;
                }
            }

            ViewModelStoreOwner owner = ((ViewModelStoreOwner) owner$delegate.getValue());
            HasDefaultViewModelProviderFactory defaultViewModelProviderFactory = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
            extras = defaultViewModelProviderFactory != null ? defaultViewModelProviderFactory.getDefaultViewModelCreationExtras() : null;
            if (extras == null) {
                extras = CreationExtras.Empty.INSTANCE;
            }
            return extras;
        };

        // Uses the owner's default factory when it provides one and falls back to this fragment's
        // own default factory otherwise.
        Function0 factoryProducer = () -> {
            ViewModelStoreOwner owner = ((ViewModelStoreOwner) owner$delegate.getValue());
            HasDefaultViewModelProviderFactory defaultViewModelProviderFactory = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;

            ViewModelProvider.Factory factory;
            if (defaultViewModelProviderFactory == null
                    || (factory = defaultViewModelProviderFactory.getDefaultViewModelProviderFactory()) == null) {
                factory = getDefaultViewModelProviderFactory();
            }
            Intrinsics.checkNotNullExpressionValue(factory, "(owner as? HasDefaultVie…tViewModelProviderFactory");
            return factory;
        };
        // Nothing is created here; the store, extras and factory producers run only on the first
        // viewModel.getValue.
        viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SosViewModel.class), storeProducer, extrasProducer, factoryProducer);

        // Registered during construction so both launchers exist before any click handler can use
        // them.
        callPermission = PermissionLauncherKt.registerPermission(this, Manifest.permission.CALL_PHONE);
        contactsPermission = PermissionLauncherKt.registerPermission(this, Manifest.permission.READ_CONTACTS);
    }
}
