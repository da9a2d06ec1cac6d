/*
 * Extends RecyclerView layout parameters with a column and row index for each child. Only the
 * width-and-height constructor sets defaults, column -1 and row 0. The other constructors leave
 * both at Java's field default of 0.
 */
package app.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class CellLayoutParams extends androidx.recyclerview.widget.RecyclerView.LayoutParams {
    public int column;
    public int row;

    public CellLayoutParams(int width, int height) {
        super(width, height);
        this.column = -1;
        this.row = 0;
    }

    public CellLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public CellLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }
}
