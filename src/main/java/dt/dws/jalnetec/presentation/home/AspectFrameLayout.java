/*
 * Makes a frame's height follow its width. onMeasure divides the width the parent offers by ratio
 * and passes both sizes as EXACTLY specs. setRatio stores a new ratio and requests a layout so the
 * next measure pass uses it.
 */
package dt.dws.jalnetec.presentation.home;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class AspectFrameLayout extends FrameLayout {
    public float ratio;

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        this.ratio = 1.2f;
    }

    public final float getRatio() {
        return this.ratio;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // With width 600 and the default ratio 1.2 the height is 500; the int cast drops any
        // fraction.
        int height = (int) (width / this.ratio);
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    public final void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }
}
