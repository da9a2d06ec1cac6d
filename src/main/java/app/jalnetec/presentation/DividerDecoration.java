/*
 * Spaces and paints horizontal dividers between RecyclerView rows in one of two modes, fixed by
 * the constructor used. getItemOffsets reserves spacing pixels beside each qualifying row, and
 * onDraw fills that same gap with paint across the parent's width minus its horizontal padding.
 * Both methods apply the same position test, so each divider lands only in space that was
 * reserved.
 */
package app.jalnetec.presentation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BaseActivity;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.State;

import androidx.core.content.ContextCompat;

import dt.dws.jalnetec.R;

import app.util.UiUtils;

// Kind 0 draws a divider below every item but the last, kind 1 above every item but the first.
public final class DividerDecoration extends ItemDecoration {
    public final Paint paint;
    /**
     * kind is set only by the constructors, to 0 or 1; spacing is both the reserved gap and the
     * drawn thickness, in pixels.
     */
    public final int kind, spacing;

    /**
     * Kind 0 uses a caller-supplied colour and a thickness in pixels.
     */
    public DividerDecoration(int color, int size) {
        this.kind = 0; this.spacing = size;
        Paint p = new Paint();
        p.setColor(color);
        this.paint = p;
    }
    /**
     * Kind 1 uses the divider colour resource and a thickness of 1dp.
     */
    public DividerDecoration(BaseActivity activity) {
        this.kind = 1;
        Paint p = new Paint();
        p.setColor(ContextCompat.getColor(activity,
                R.color.divider_color)); this.paint = p;
        // 1dp is converted with the activity's density, so the line thickens on denser screens.
        spacing = UiUtils.dpToPx(activity, 1);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        switch (kind) {
            case 0: {
                ViewHolder holder = parent.getChildViewHolder(view);
                // A missing holder or an unbound row gives NO_POSITION, which never receives
                // spacing.
                int position = holder == null ? RecyclerView.NO_POSITION :
                        holder.getAbsoluteAdapterPosition();
                Adapter adapter = parent.getAdapter();
                // lastIndex is -1 with an empty or missing adapter. For example,
                // with 5 items, positions 0-3 get bottom spacing and 4 gets none.
                int lastIndex = (adapter != null ? adapter.getItemCount() : 0) - 1;
                outRect.set(0, 0, 0,
                        position != RecyclerView.NO_POSITION && position < lastIndex ? spacing : 0);
                break;
            }
            default: {
                ViewHolder holder = parent.getChildViewHolder(view);
                int position = holder == null ? RecyclerView.NO_POSITION :
                        holder.getAbsoluteAdapterPosition();
                // position > 0 excludes both the first item and NO_POSITION (-1).
                if (position > 0) {
                    outRect.set(0, spacing, 0, 0);
                } else {
                    // All four sides are zeroed so the first or unbound row gets no gap.
                    outRect.setEmpty();
                }
            }
        }
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, State state) {
        switch (kind) {
            case 0: {
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    ViewHolder holder = parent.getChildViewHolder(child);
                    int position = holder == null ? RecyclerView.NO_POSITION :
                            holder.getAbsoluteAdapterPosition();
                    // The item count is re-read for each child, giving the same lastIndex rule
                    // getItemOffsets uses.
                    Adapter adapter = parent.getAdapter();
                    int lastIndex = (adapter != null ? adapter.getItemCount() : 0) - 1;
                    if (position != RecyclerView.NO_POSITION && position < lastIndex) {
                        // Adding translationY makes the divider follow an item while it animates.
                        // The rect runs from top to top + spacing, filling the gap reserved below
                        // the child.
                        float top = child.getBottom() + child.getTranslationY();
                        c.drawRect(parent.getPaddingLeft(), top,
                                parent.getWidth() - parent.getPaddingRight(), top + spacing, paint);
                    }
                }
                break;
            }
            default: {
                // The horizontal extent is the same for every child, so it is computed once before
                // the loop.
                float dividerLeft = parent.getPaddingLeft();
                float dividerRight = parent.getWidth() - parent.getPaddingRight();
                int childCount = parent.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    ViewHolder holder = parent.getChildViewHolder(child);
                    int position = holder == null ? RecyclerView.NO_POSITION :
                            holder.getAbsoluteAdapterPosition();
                    if (position > 0) {
                        // The rect spans from spacing above the child's top to its top. For
                        // example, with spacing 3 and a top of 100, it covers 97 to 100, the gap
                        // reserved above the child.
                        float dividerTop = child.getTop() + child.getTranslationY();
                        c.drawRect(dividerLeft, dividerTop - spacing, dividerRight, dividerTop, paint);
                    }
                }
            }
        }
    }
}
