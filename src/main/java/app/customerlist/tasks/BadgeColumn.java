/*
 * Builds a vertical column of small text and icon badges inside a given FrameLayout and keeps each
 * badge in a public field so a row binder can show, hide and restyle it. The constructor clears
 * the frame and creates nine views through ViewFactory. It stacks them end-aligned inside a new
 * vertical LinearLayout and adds that layout to the frame at wrap-content size. setVisible is the
 * toggle the binder uses for each badge.
 */
package app.customerlist.tasks;

import android.view.ViewGroup;
import android.view.Gravity;
import dt.dws.jalnetec.R;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.UiUtils;

import java.util.List;

public final class BadgeColumn {
   public final Context context;
   public final TextView countView;
   public final ImageView crownIcon;
   public final LinearLayout container;
   public final ImageView flagView;
   public final ImageView iconView;
   public final ImageView mediaView;
   public final ImageView ratingIcon;
   public final TextView statusView;
   public final TextView tagView;
   public final ImageView trophyIcon;

   /**
    * The frame's context is reused for every badge and for the dp conversions, so the badges
    * follow the frame's theme and density.
    */
   public BadgeColumn(FrameLayout frameLayout) {
      Context context = frameLayout.getContext();
      this.context = context;
      LinearLayout linearLayout = new LinearLayout(context);
      linearLayout.setOrientation(LinearLayout.VERTICAL);
      linearLayout.setGravity(Gravity.END);
      this.container = linearLayout;
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "ctx");
      this.countView = ViewFactory.createLabel(context, "", -769226, 14);
      this.tagView = ViewFactory.createLabel(context, "M", -16731137, 14);
      this.iconView = ViewFactory.createIcon(context, R.drawable.ic_dot, -15815599, 10);
      this.flagView = ViewFactory.createIcon(context, R.drawable.ic_dot, -932849, 10);
      this.mediaView = ViewFactory.createIcon(context, R.drawable.ic_media_dot, -5066062, 10);
      this.ratingIcon = ViewFactory.createIcon(context, R.drawable.ic_print_template, -5066062, 15);
      this.trophyIcon = ViewFactory.createIcon(context, R.drawable.ic_tile_reading, -5066062, 15);
      this.crownIcon = ViewFactory.createIcon(context, R.drawable.ic_crown, -5066062, 15);
      this.statusView = ViewFactory.createLabel(context, "", -5066062, 12);
      // Any views already in the frame are discarded, so building a second column on the same
      // frame replaces the first instead of stacking on it.
      frameLayout.removeAllViews();
      // The array order fixes the badges' top-to-bottom order, with the count label first and the
      // status label last.
      for (View view : (List<View>) kotlin.collections.ArraysKt.asList(new View[]{this.countView, this.tagView, this.iconView, this.flagView, this.mediaView, this.ratingIcon, this.trophyIcon, this.crownIcon, this.statusView})) {
         // Copying the view's existing params keeps the width and height it was created with; only
         // the end gravity and a 4dp bottom margin are added.
         LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(view.getLayoutParams());
         layoutParams.gravity = Gravity.END;
         Context viewContext = this.context;
         kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(viewContext, "ctx");
         layoutParams.bottomMargin = UiUtils.dpToPx(viewContext, 4);
         this.container.addView(view, layoutParams);
      }
      frameLayout.addView(this.container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
   }

    public static void setVisible(View view, boolean visible) {
        // Hidden views use GONE rather than INVISIBLE, so they take no space in the column.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
