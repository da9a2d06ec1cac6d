package dt.dws.jalnetec.presentation.datamanagement;

import kotlin.collections.CollectionsKt;

import kotlin.ranges.RangesKt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.LinearSnapHelper;

import java.util.ArrayList;
import java.util.List;

import app.jalnetec.presentation.MixedListAdapter;
import app.jalnetec.presentation.ScrollHandler;

import app.util.UiUtils;

/**
 * Vertical drum-style picker. When looping, the adapter range repeats the list 400 times, so
 * scrolling seems endless.
 */
public final class WheelPicker extends RecyclerView {
    public final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    public final LinearSnapHelper snapHelper = new LinearSnapHelper();
    public final int itemHeight;
    public Object items;
    public int currentIndex;
    public boolean looping;

    public WheelPicker(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.items = CollectionsKt.emptyList();
        this.itemHeight = UiUtils.dpToPx(ctx, 32);

        setLayoutManager(layoutManager);
        setClipToPadding(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        setItemAnimator(null);
        setAdapter(new MixedListAdapter(this, 1));
        snapHelper.attachToRecyclerView(this);

        addOnScrollListener(new ScrollHandler(0, this));
    }

    private final int getLoopCount() {
        // Example: 5 items with looping give 2,000 positions; without looping they give 5.
        return looping ? ((List) items).size() * 400 : ((List) items).size();
    }

    // Bends the visible children around the vertical center like a drum.
    public final void updateChildTransforms() {
        // Before the first layout there is no height to map offsets onto, so nothing is
        // transformed.
        if (getHeight() == 0) return;

        float center = getHeight() / 2.0f;
        float radius = getHeight() / 2.0f;
        float cameraDistance = 8000 * getResources().getDisplayMetrics().density;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            float top = child.getTop();
            float bottom = child.getBottom();
            float offset = ((top + bottom) / 2.0f) - center;
            // The offset from the center divided by half the height is used as an angle in
            // radians. A child half a height away sits at 1 rad.
            float angle = offset / radius;
            // A large camera distance keeps the X rotation from looking stretched.
            child.setCameraDistance(cameraDistance);

            // Past ±π/2 the child would sit on the far side of the drum, so it is hidden instead.
            if (Math.abs(angle) >= 1.5707963267948966) {
                child.setAlpha(0.0f);
            } else {
                // Moves the child to sin(angle) × half height. At 1 rad it lands at about 0.84 of
                // half the height instead of the full half.
                child.setTranslationY(((float) Math.sin(angle)) * radius - offset);
                child.setRotationX(-((float) Math.toDegrees(angle)));
                // The alpha term runs from 1.0 at the center down to 0.35 at ±π/2.
                child.setAlpha(RangesKt.coerceIn((((float) Math.cos(angle)) * 0.65f) + 0.35f, 0.0f, 1.0f));
                // The closeness term is 1 at the center and 0 at itemHeight away. The 0.12
                // factor sets how much bigger the centered child is drawn.
                float scale = 1.0f + (RangesKt.coerceIn(1.0f - (Math.abs(offset) / this.itemHeight), 0.0f, 1.0f) * 0.12f);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateChildTransforms();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pad so that every item can be scrolled to the center
        int padding = (h - this.itemHeight) / 2;
        // The padding is negative when the view is shorter than itemHeight. Example: h = 300 and
        // itemHeight = 96 give 102 on each side.
        if (padding < 0) padding = 0;

        // Unchanged padding needs no re-anchoring, and returning here avoids a needless relayout.
        if (getPaddingTop() == padding && getPaddingBottom() == padding) return;

        // The centered position is read before the padding changes, because new padding shifts
        // which child sits at the center.
        // On the first size (from 0) nothing was centred yet: rows laid out by an unbounded
        // measure pass sit from the top, so the set item (currentIndex) is kept instead.
        View snapView = oldh == 0 ? null : this.snapHelper.findSnapView(this.layoutManager);
        int index;
        if (snapView != null) {
            ViewHolder holder = getChildViewHolder(snapView);
            int position;
            if (holder != null) {
                position = holder.getAbsoluteAdapterPosition();
            } else {
                position = NO_POSITION;
            }
            index = position != NO_POSITION ? position : this.currentIndex;
        } else {
            index = this.currentIndex;
        }

        setPadding(0, padding, 0, padding);
        // Keep the centered item in place with a zero offset
        this.layoutManager.scrollToPositionWithOffset(index, 0);
    }

    public final int getCurrentIndex() {
        if (((List) items).isEmpty()) {
            return 0;
        }
        View snapView = this.snapHelper.findSnapView(this.layoutManager);
        ViewHolder holder;
        int position;
        if (snapView != null && (holder = getChildViewHolder(snapView)) != null) {
            position = holder.getAbsoluteAdapterPosition();
        } else {
            position = NO_POSITION;
        }
        if (position == NO_POSITION) {
            position = this.currentIndex;
        }
        // Maps a position in the repeated range back to a list index. Example: 1,002 with 5 items
        // gives 2. The empty check above keeps this from dividing by zero.
        return position % ((List) items).size();
    }

    public final void setItems(int index, ArrayList labels, boolean looping) {
        this.items = labels;
        // An empty list never loops.
        this.looping = looping && !labels.isEmpty();
        int lastIndex = labels.size() - 1;
        // For an empty list the bounds become 0..0 instead of 0..-1.
        if (lastIndex < 0) {
            lastIndex = 0;
        }
        int clamped = RangesKt.coerceIn(index, 0, lastIndex);
        // When looping, start in the middle of the repeated range
        this.currentIndex = this.looping ? clamped + (labels.size() * 200) : clamped;

        Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        this.layoutManager.scrollToPositionWithOffset(this.currentIndex, 0);
    }

    public static final int loopCountOf(WheelPicker picker) {
        return picker.getLoopCount();
    }
}
