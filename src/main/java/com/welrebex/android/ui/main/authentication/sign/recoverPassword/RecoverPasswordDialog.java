/*
 * Shows the password-recovery dialog: an email field prefilled from the arguments or the selected
 * server, and a positive button that submits the typed address to RecoverPasswordViewModel. The
 * view model's uiState decides the outcome. Success records result -1 and dismisses; an
 * EmailException or a mapped UnknownEmailException marks the field; any other failure goes to
 * showFragmentError. The binding exists only between configureBuilder and onDestroyView. The view
 * model lives in this dialog's own ViewModelStore.
 */
package com.welrebex.android.ui.main.authentication.sign.recoverPassword;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.welrebex.android.ext.EmailException;
import com.welrebex.android.ext.UnknownEmailException;
import com.welrebex.android.ui.common.dialog.AppErrorCode;

import com.welrebex.android.databinding.DialogRecoverPasswordBinding;

import app.util.EmailValidator;
import app.util.ErrorMapperKt;
import app.util.ErrorNavigatorKt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import retrofit2.HttpException;

import app.resources.AppStrings;

import app.loadstate.AsyncState;
import app.loadstate.AsyncStateKt;

import androidx.lifecycle.viewmodel.CreationExtras;

public final class RecoverPasswordDialog extends Hilt_RecoverPasswordDialog {
    private final Lazy viewModelLazy;

    private DialogRecoverPasswordBinding binding;

    /**
     * The view model is looked up lazily in this dialog's own store, so it is created on the first
     * getViewModel call and reused for the rest of this dialog's life.
     */
    public RecoverPasswordDialog() {
        Function0<Fragment> fragmentProvider = () -> this;
        Lazy ownerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> (ViewModelStoreOwner) fragmentProvider.invoke());
        // Null, so the extras lambda falls through to the owner's default extras, or to
        // CreationExtras.Empty when there are none.
        Function0<CreationExtras> extrasProducer = null;
        viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(RecoverPasswordViewModel.class), () -> {
            ViewModelStore store = ((ViewModelStoreOwner) ownerLazy.getValue()).getViewModelStore();
            Intrinsics.checkNotNullExpressionValue(store, "owner.viewModelStore");
            return store;
        }, () -> {
            CreationExtras extras;
            if (extrasProducer != null) {
                extras = extrasProducer.invoke();
                if (extras != null) {
                    return extras;
                }
            }

            ViewModelStoreOwner storeOwner = (ViewModelStoreOwner) ownerLazy.getValue();
            HasDefaultViewModelProviderFactory defaultOwner = null;
            if (storeOwner instanceof HasDefaultViewModelProviderFactory) defaultOwner = (HasDefaultViewModelProviderFactory) storeOwner;
            if (defaultOwner != null) {
                extras = defaultOwner.getDefaultViewModelCreationExtras();
            } else {
                extras = null;
            }
            if (extras == null) {
                extras = CreationExtras.Empty.INSTANCE;
            }
            return extras;
        }, () -> {
            ViewModelStoreOwner storeOwner = (ViewModelStoreOwner) ownerLazy.getValue();
            HasDefaultViewModelProviderFactory defaultOwner = null;
            if (storeOwner instanceof HasDefaultViewModelProviderFactory) defaultOwner = (HasDefaultViewModelProviderFactory) storeOwner;
            ViewModelProvider.Factory factory;
            // The owner is this fragment, whose default factory is the injection-aware one from
            // the base class; the else branch reaches that same method.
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
        // binding is non-null only from configureBuilder until onDestroyView clears it. Calls outside that span
        // find no binding.
        Intrinsics.checkNotNull(result);
        return result;
    }

    @Override
    protected void configureBuilder(MaterialAlertDialogBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        builder.setTitle(getString(AppStrings.recover_password_title));
        // Inflated with the builder's context and no parent, because the root is handed to the
        // builder rather than attached here.
        binding = DialogRecoverPasswordBinding.inflate(LayoutInflater.from(builder.getContext()), null, false);
        builder.setView(getBinding().getRoot());
        // Both buttons report to this dialog as their listener, but onShow later replaces the
        // positive button's click handling.
        builder.setPositiveButton(AppStrings.positive_action, this);
        builder.setNegativeButton(AppStrings.negative_action, this);
        // Prefilled with the email its caller passes, else the server's default email, so the user can often just confirm.
        getBinding().emailInput.setText(requireArguments().getString("email", getViewModel().getServer().getDefaultEmail()));
        TextView emailInput = getBinding().emailInput;
        Intrinsics.checkNotNullExpressionValue(emailInput, "binding.emailInput");
        // The watcher only clears an error. An invalid address never sets one here, because errors
        // come only from the state observer.
        emailInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable text) {
                // Clears the error once the typed address is valid again
                if (new EmailValidator().isValidEmail(String.valueOf(text)) && getBinding().emailInputLayout.getError() != null) {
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
        // Adapts the state callbacks to a Function1 so they can be fed from the LiveData observer.
        class StateObserver extends Lambda implements Function1 {
            public final void applyState(AsyncState state) {
                Intrinsics.checkNotNullExpressionValue(state, "state");
                // The no-argument first callback does nothing, the Throwable callback handles
                // failures, and the last one handles success.
                AsyncStateKt.doOnState(state, RecoverPasswordDialog.this, () -> Unit.INSTANCE, o -> {
                    Throwable it = (Throwable) o;
                    Intrinsics.checkNotNullParameter(it, "it");
                    if (it instanceof EmailException) {
                        getBinding().emailInputLayout.setError(getString(AppStrings.email_error));
                    } else {
                        HttpException httpException = null;
                        if (it instanceof HttpException) {
                            httpException = (HttpException) it;
                        }
                        Exception error = httpException != null ? ErrorMapperKt.toDomainException(httpException) : null;
                        if (error instanceof UnknownEmailException) {
                            getBinding().emailInputLayout.setError(getString(AppStrings.email_error));
                        } else {
                            ErrorNavigatorKt.showFragmentError(RecoverPasswordDialog.this, it, null, null, null, null, AppErrorCode.NONE, true, null, 0);
                        }
                    }
                    return Unit.INSTANCE;
                }, () -> {
                    // Only this success path closes the dialog; failures leave it open so the user
                    // can correct the address and retry.
                    setResultCode(-1);
                    RecoverPasswordDialog.this.dismiss();
                    return Unit.INSTANCE;
                });
            }

            StateObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                applyState((AsyncState) o);
                return Unit.INSTANCE;
            }
        }

        Function1 observer = new StateObserver();
        // Observed with the dialog as lifecycle owner, so states arrive only while it is at least
        // started, and the observer is removed when it is destroyed.
        data.observe(this, o -> invokeObserver(observer, o));
        super.configureBuilder(builder);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views once the view is destroyed; any getBinding call after this fails its
        // null check.
        binding = null;
    }

    /**
     * Static bridge from the LiveData observer lambda to the StateObserver function.
     */
    private static final void invokeObserver(Function1 observer, Object value) {
        Intrinsics.checkNotNullParameter(observer, "$tmp0");
        observer.invoke(value);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onShow(dialog);
        // Replacing the positive button's click listener after the dialog is shown bypasses the
        // dialog's automatic dismiss on click, so it stays open until the request succeeds; -1 is
        // DialogInterface.BUTTON_POSITIVE.
        RecoverPasswordDialog recoverDialog = this;
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(-1).setOnClickListener(view -> onRecoverClicked(recoverDialog,view));
    }

    private static final void onRecoverClicked(RecoverPasswordDialog dialog,View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // No check happens here: whatever text is present, even empty, is submitted, and any error
        // comes back through uiState.
        dialog.getViewModel().submitEmail(String.valueOf(dialog.getBinding().emailInput.getText()));
    }
}
