/*
 * Takes ProgressMessage values as a Kotlin Function1 and hands each to a PostRunnable of kind 2,
 * posted on the binding's secondary view, a ProgressBar, so the update runs on the UI thread
 * queue. Both kind branches do the same thing, and invoke always returns Unit.
 */
package app.jalnetec.presentation;

import android.widget.ProgressBar;

import app.dialog.MultiViewBinding;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import posting.PostRunnable;

import progress.ProgressMessage;

public final class ItemCallback implements Function1 {
    public final int kind; public final MultiViewBinding binding;

    public ItemCallback(MultiViewBinding binding, int kind) {
        this.kind = kind;
        this.binding = binding;
    }

    @Override
    public final Object invoke(Object p1) {
        // p1 must be a ProgressMessage, or the cast throws ClassCastException.
        Unit unit = Unit.INSTANCE; ProgressMessage progress = (ProgressMessage)p1;
        switch (kind) {
            case 0: {
                MultiViewBinding binding = this.binding;
                ((ProgressBar)binding.secondary).post(new PostRunnable(progress, 2, binding));
                break;
            }
            default: {
                MultiViewBinding binding = this.binding;
                ((ProgressBar)binding.secondary).post(new PostRunnable(progress, 2, binding));
            }
        } return unit;
    }

    /** Reports one progress step; the same as {@link #invoke}, typed for Java callers. */
    public final void onProgress(ProgressMessage progress) {
        invoke(progress);
    }
}
