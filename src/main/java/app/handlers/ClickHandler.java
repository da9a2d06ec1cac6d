/*
 * Shared click listener where kind picks one action and target is cast to the type that action
 * needs. A target of the wrong type throws ClassCastException, and a kind outside 0 to 9 throws
 * NullPointerException. Several actions launch coroutines in the activity's lifecycle scope, which
 * is cancelled when the lifecycle is destroyed.
 */
package app.handlers;

import app.billing.tasks.PrintTask;
import app.billing.tasks.ReprintTask;
import app.binding.ChangePasswordBinding;
import kotlinx.coroutines.BuildersKt;
import app.dialog.BaseActivity;
import app.dialog.MultiViewBinding;
import app.receipt.ReceiptBuilder;
import kotlin.jvm.internal.Intrinsics;
import app.settings.actions.ChangePasswordCoroutine;
import app.settings.actions.ChangePhoneCoroutine;
import app.settings.actions.UploadSupportDataTask;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlin.text.StringsKt;
import app.route.TextFieldBinding;

import android.os.SystemClock;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.CoroutineStart;
import com.google.android.material.textfield.TextInputLayout;

import dt.dws.jalnetec.presentation.auth.LoginActivity;
import dt.dws.jalnetec.presentation.datamanagement.WheelPicker;
import dt.dws.jalnetec.presentation.detail.BillPrintActivity;
import dt.dws.jalnetec.presentation.settings.ChangePasswordActivity;
import dt.dws.jalnetec.presentation.settings.ChangePhoneActivity;
import dt.dws.jalnetec.presentation.settings.SettingsActivity;
import dt.dws.jalnetec.presentation.settings.SupportUploadActivity;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                LoginActivity activity = (LoginActivity) target;
                activity.submitLogin();
                return;
            }
            case 1:
                ((BaseActivity) target).getOnBackPressedDispatcher().onBackPressed();
                return;
            case 2:
                ((BottomSheetDialog) target).dismiss();
                return;
            case 3: {
                WheelPicker picker = (WheelPicker) target;
                Intrinsics.checkNotNull(view);
                // The snap helper gives the x and y distance that brings the tapped item to its
                // snap position, and smoothScrollBy animates that move.
                int[] distance = picker.snapHelper.calculateDistanceToFinalSnap(picker.layoutManager, view);
                picker.smoothScrollBy(distance[0], distance[1]);
                return;
            }
            case 4: {
                BillPrintActivity activity = (BillPrintActivity) target;
                // elapsedRealtime is monotonic, so changes to the wall clock do not affect the
                // five-second window.
                long now = SystemClock.elapsedRealtime();
                // A second tap within five seconds reprints directly
                if (now - activity.lastPrintClickAt < 5000L) {
                    activity.launchInScope(new ReprintTask(activity, null));
                } else {
                    // The time is stored only on this path, so after taps at 10000, 13000 and
                    // 16000 ms the second reprints, while the third is 6000 ms after the stored
                    // 10000 and takes this path again.
                    activity.lastPrintClickAt = now;
                    String[] missing = activity.getContainer().printDispatcher
                            .getPrinter().getMissingPermissions();
                    // Printing starts only when no permission is missing; otherwise the
                    // permissions are requested and this tap prints nothing.
                    if (missing.length == 0) {
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PrintTask(activity, null));
                    } else {
                        activity.permissionLauncher.launch(missing);
                    }
                }
                return;
            }
            case 5:
                ((EditText) ((ReceiptBuilder) target).state).setText("");
                return;
            case 6: {
                ChangePasswordActivity activity = (ChangePasswordActivity) target;
                // Taps are ignored while a request is running, so only one change is submitted at
                // a time.
                if (!activity.isLoading) {
                    ChangePasswordBinding binding = activity.binding;
                    // A null binding throws the uninitialized-property exception named "b" rather
                    // than continuing.
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("b");
                        throw null;
                    }
                    Editable currentText =
                            binding.currentPassword.input.getText();
                    String currentPassword;
                    // A null Editable counts as an empty string, so an empty field fails the
                    // length check instead of throwing.
                    if (currentText == null || (currentPassword = currentText.toString()) == null) {
                        currentPassword = "";
                    }
                    ChangePasswordBinding newFieldBinding = activity.binding;
                    if (newFieldBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("b");
                        throw null;
                    }
                    Editable newText =
                            newFieldBinding.newPassword.input.getText();
                    String newPassword;
                    if (newText == null || (newPassword = newText.toString()) == null) {
                        newPassword = "";
                    }
                    ChangePasswordBinding confirmFieldBinding = activity.binding;
                    if (confirmFieldBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("b");
                        throw null;
                    }
                    Editable confirmText =
                            confirmFieldBinding.confirmPassword.input.getText();
                    String confirmPassword = "";
                    if (confirmText != null) {
                        String text = confirmText.toString();
                        if (text != null) {
                            confirmPassword = text;
                        }
                    }
                    // The passwords are not trimmed, unlike the phone in kind 7, so spaces count
                    // toward the six-character minimum.
                    int length = currentPassword.length();
                    // Starts as the same message as the empty current field and is kept only when
                    // newPassword is empty.
                    String newPasswordError = "Kh\u00f4ng \u0111\u01b0\u1ee3c \u0111\u1ec3 tr\u1ed1ng";
                    String currentPasswordError;
                    if (length == 0) {
                        currentPasswordError = "Kh\u00f4ng \u0111\u01b0\u1ee3c \u0111\u1ec3 tr\u1ed1ng";
                    } else {
                        currentPasswordError = null;
                    }
                    if (newPassword.length() != 0) {
                        // For example, "abc" gets the length message and "abcdef" passes.
                        if (newPassword.length() < 6) {
                            newPasswordError = "T\u1ed1i thi\u1ec3u 6 k\u00fd t\u1ef1";
                        } else {
                            newPasswordError = null;
                        }
                    }
                    String confirmError;
                    // The comparison is exact and case-sensitive; two empty fields give no
                    // mismatch error, but the empty new field still blocks.
                    if (!confirmPassword.equals(newPassword)) {
                        confirmError = "M\u1eadt kh\u1ea9u kh\u00f4ng kh\u1edbp";
                    } else {
                        confirmError = null;
                    }
                    ChangePasswordBinding currentErrorBinding = activity.binding;
                    if (currentErrorBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("b");
                        throw null;
                    }
                    TextInputLayout currentLayout =
                            currentErrorBinding.currentPassword.layout;
                    if (currentPasswordError == null) {
                        currentLayout.setError(null);
                        // Turning off error mode after clearing the message also frees the space
                        // the error line reserves; all three fields are updated on every tap, so
                        // each shows its own result.
                        currentLayout.setErrorEnabled(false);
                    } else {
                        currentLayout.setError(currentPasswordError);
                    }
                    ChangePasswordBinding newErrorBinding = activity.binding;
                    if (newErrorBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("b");
                        throw null;
                    }
                    TextInputLayout newLayout =
                            newErrorBinding.newPassword.layout;
                    if (newPasswordError == null) {
                        newLayout.setError(null);
                        newLayout.setErrorEnabled(false);
                    } else {
                        newLayout.setError(newPasswordError);
                    }
                    ChangePasswordBinding confirmErrorBinding = activity.binding;
                    if (confirmErrorBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("b");
                        throw null;
                    }
                    TextInputLayout confirmLayout =
                            confirmErrorBinding.confirmPassword.layout;
                    if (confirmError == null) {
                        confirmLayout.setError(null);
                        confirmLayout.setErrorEnabled(false);
                    } else {
                        confirmLayout.setError(confirmError);
                    }
                    // The coroutine starts only when all three checks pass.
                    if (currentPasswordError == null && newPasswordError == null && confirmError == null) {
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChangePasswordCoroutine(activity, null));
                    }
                }
                return;
            }
            case 7: {
                ChangePhoneActivity activity = (ChangePhoneActivity) target;
                if (!activity.isLoading) {
                    MultiViewBinding binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("b");
                        throw null;
                    }
                    String phone = "";
                    Editable text = ((TextFieldBinding) binding.secondary).input.getText();
                    if (text != null) {
                        String raw = text.toString();
                        if (raw != null) {
                            // A blank field becomes an empty string, which is passed to
                            // ChangePhoneCoroutine as it is.
                            String trimmed = StringsKt.trim(raw).toString();
                            if (trimmed != null) {
                                phone = trimmed;
                            }
                        }
                    }
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChangePhoneCoroutine(activity, phone, null));
                }
                return;
            }
            case 8: {
                BaseActivity activity = (SettingsActivity) target;
                // Writes the negation of the current value, so each tap flips online mode, for
                // example from true to false.
                activity.getContainer().syncManager
                        .setOnlineMode(!activity.getContainer().syncManager.getOnlineMode().getValue());
                return;
            }
            case 9: {
                SupportUploadActivity activity = (SupportUploadActivity) target;
                if (!activity.uploadInProgress) {
                    // The lambda ignores the scope and runs the upload with the coroutine's
                    // continuation, so it runs inside the launched coroutine; uploadInProgress
                    // stops a second start.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (s, c) -> new UploadSupportDataTask(activity).run((kotlin.coroutines.Continuation) c));
                }
                return;
            }
            default:
                throw null;
        }
    }
}
