package app.jalnetec.presentation;

import android.view.View;

import app.ui.layout.o0_2;

/**
 * Adds no state or behaviour beyond passing the view to its superclass.
 */
public final class PageViewHolder extends o0_2 {
    public PageViewHolder(View view) {
        super(view);
    }
}
