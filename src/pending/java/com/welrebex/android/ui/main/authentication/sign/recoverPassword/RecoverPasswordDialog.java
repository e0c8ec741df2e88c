package com.welrebex.android.ui.main.authentication.sign.recoverPassword;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.welrebex.android.data.remote.EmailException;
import com.welrebex.android.ext.HttpExceptionError;

import com.welrebex.android.databinding.DialogRecoverPasswordBinding;

import fb.ErrorReporter;
import fb.HttpErrorMapper;
import fb.ValidationUtils;

import n6.b_2;

import retrofit2.HttpException;

import app.resources.AppStrings;

import va.ConfirmResultState;
import va.ObservableUtils;

/**
 * Dialog that takes an email address and asks for a password recovery for it. On success it sets
 * result code -1.
 */
public final class RecoverPasswordDialog extends Hilt_RecoverPasswordDialog {
    private final Lazy viewModelLazy;

    private DialogRecoverPasswordBinding binding;

    public RecoverPasswordDialog() {
        // The owner is this dialog, so the view model lives in the dialog's own store and is
        // cleared with it.
        Function0 fragmentProvider = () -> this;
        Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> (ViewModelStoreOwner) fragmentProvider.invoke());
        Function0 extrasProducer = null;
        viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(RecoverPasswordViewModel.class), () -> {
            ViewModelStore store = ((ViewModelStoreOwner) ownerLazy.getValue()).getViewModelStore();
            Intrinsics.checkNotNullExpressionValue(store, "owner.viewModelStore");
            return store;
        }, () -> {
            q0.a_2 extras;
            // extrasProducer is always null here, so extras come from the owner's defaults, or
            // else from the fixed fallback below.
            if (extrasProducer != null) {
                extras = (q0.a_2) extrasProducer.invoke();
                if (extras != null) {
                    return extras;
                }
            }

            ViewModelStoreOwner storeOwner = ((ViewModelStoreOwner) ownerLazy.getValue());
            HasDefaultViewModelProviderFactory defaultOwner = null;
            if (storeOwner instanceof HasDefaultViewModelProviderFactory) defaultOwner = (HasDefaultViewModelProviderFactory) storeOwner;
            if (defaultOwner != null) {
                extras = defaultOwner.getDefaultViewModelCreationExtras();
            } else {
                extras = null;
            }
            if (extras == null) {
                extras = q0.a_2.a_3.b;
            }
            return extras;
        }, () -> {
            ViewModelStoreOwner storeOwner = ((ViewModelStoreOwner) ownerLazy.getValue());
            HasDefaultViewModelProviderFactory defaultOwner = null;
            if (storeOwner instanceof HasDefaultViewModelProviderFactory) defaultOwner = (HasDefaultViewModelProviderFactory) storeOwner;
            ViewModelProvider.Factory factory;
            // The owner's default factory wins. The dialog's own factory is used only when the
            // owner has none; it also passes through the Hilt factory wrapper.
            if (defaultOwner != null && (factory = defaultOwner.getDefaultViewModelProviderFactory()) != null) {
            } else {
                factory = RecoverPasswordDialog.this.getDefaultViewModelProviderFactory();
            }
            Intrinsics.checkNotNullExpressionValue(factory, "(owner as? HasDefaultVie\u2026tViewModelProviderFactory");
            return factory;
        });
    }

    private RecoverPasswordViewModel getViewModel() {
        return (RecoverPasswordViewModel) viewModelLazy.getValue();
    }

    private DialogRecoverPasswordBinding getBinding() {
        DialogRecoverPasswordBinding result = binding;
        // binding is non-null only from setupBuilder until g1 clears it. Calls outside that span
        // find no binding.
        Intrinsics.checkNotNull(result);
        return result;
    }

    @Override
    protected void setupBuilder(b_2 builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        builder.A(z0(AppStrings.recover_password_title));
        // Inflated with no parent because the builder, not a container, hosts the root view.
        binding = DialogRecoverPasswordBinding.inflate(LayoutInflater.from(builder.b()), null, false);
        builder.C(getBinding().getRoot());
        // The dialog listens to both buttons. onShow later replaces the positive button's
        // listener.
        builder.X(AppStrings.positive_action, this);
        builder.R(AppStrings.negative_action, this);
        // Prefilled with the server's default email, so the user can often just confirm.
        getBinding().emailInput.setText(getViewModel().getServer().getDefaultEmail());
        TextView emailInput = getBinding().emailInput;
        Intrinsics.checkNotNullExpressionValue(emailInput, "binding.emailInput");
        emailInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable text) {
                // Clears the error once the typed address is valid again
                if (ValidationUtils.getEmailPattern().a(String.valueOf(text)) && getBinding().emailInputLayout.getError() != null) {
                    getBinding().emailInputLayout.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        LiveData data = getViewModel().getUiState();
        class StateObserver extends Lambda implements Function1 {
            public final void applyState(ConfirmResultState state) {
                Intrinsics.checkNotNullExpressionValue(state, "state");
                ObservableUtils.handleState(state, RecoverPasswordDialog.this, null, o -> {
                    Throwable it = (Throwable) o;
                    Intrinsics.checkNotNullParameter(it, "it");
                    // A local EmailException and a server UNKNOWN_EMAIL both become the field
                    // error under the input. Every other failure goes to the general error
                    // display.
                    if (it instanceof EmailException) {
                        getBinding().emailInputLayout.setError(z0(AppStrings.email_error));
                    } else {
                        HttpException httpException = null;
                        if (it instanceof HttpException) {
                            httpException = (HttpException) it;
                        }
                        // Non-HTTP errors map to null here, so they never match UNKNOWN_EMAIL.
                        HttpExceptionError error = httpException != null ? HttpErrorMapper.toError(httpException) : null;
                        if (error == HttpExceptionError.UNKNOWN_EMAIL) {
                            getBinding().emailInputLayout.setError(z0(AppStrings.email_error));
                        } else {
                            ErrorReporter.showError(RecoverPasswordDialog.this, it, null, null, null, 0, 0, false, 0, 254, null);
                        }
                    }
                    return Unit.INSTANCE;
                }, () -> {
                    // Result code -1 tells the caller that recovery succeeded.
                    setResultCode(-1);
                    RecoverPasswordDialog.this.I2();
                    return Unit.INSTANCE;
                }, 2, null);
            }

            StateObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                applyState((ConfirmResultState) o);
                return Unit.INSTANCE;
            }
        }

        Function1 observer = new StateObserver();
        // Observed with the dialog as lifecycle owner, so updates stop once it is destroyed.
        data.observe(this, o -> invokeObserver(observer, o));
        super.setupBuilder(builder);
    }

    @Override
    public void g1() {
        super.g1();
        // Cleared with the view, so the dialog does not keep the old hierarchy alive.
        binding = null;
    }

    private static final void invokeObserver(Function1 observer, Object p0) {
        Intrinsics.checkNotNullParameter(observer, "$tmp0");
        observer.invoke(p0);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onShow(dialog);
        RecoverPasswordDialog recoverDialog = this;
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(-1).setOnClickListener(view -> onRecoverClicked(recoverDialog,view));
    }

    private static final void onRecoverClicked(RecoverPasswordDialog dialog,View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.getViewModel().submitEmail(String.valueOf(dialog.getBinding().emailInput.getText()));
    }
}
