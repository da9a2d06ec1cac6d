/*
 * Builds a menu popup on first use for one menu and anchor view, and shows it. getPopup measures
 * the display's shorter edge against a dimension resource and picks MenuPopupWindow when it
 * reaches that size, StandardMenuPopup otherwise. It then copies the helper's menu, forwarding
 * listener, anchor, callback, icon flag and gravity into the new popup, so those values are read
 * only when the popup is built. showAtPosition builds the popup if needed, places it and shows it.
 * onDismiss drops the cached popup, so the next show builds a fresh one from the current settings.
 */
package menu;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class MenuPopupHelper
{
	public View anchorView;
	public final int defStyleAttr;
	public final Context context;
	public boolean forceShowIcon;
	public int gravity;
	public final boolean overflowOnly;
	public final MenuBuilder menu;
	public MenuCallback callback;
	public PopupWindow.OnDismissListener dismissListener;
	/**
	 * Cached popup. It is null until getPopup builds it, and null again after onDismiss.
	 */
	public MenuPopup popup;
	/**
	 * Created once in the constructor with this helper, and handed to every popup that getPopup
	 * builds.
	 */
	public final ForwardingListener forwardingListener;
	
	public MenuPopupHelper(Context context, MenuBuilder menu, View anchorView, boolean overflowOnly, int defStyleAttr, int defStyleRes)
	{
		forwardingListener = new ForwardingListener(this);
		// The default START gravity resolves against the anchor's layout direction in
		// showAtPosition.
		gravity = Gravity.START;
		this.context = context;
		this.menu = menu;
		this.anchorView = anchorView;
		this.overflowOnly = overflowOnly;
		this.defStyleAttr = defStyleAttr;
	}
	
	public final MenuPopup getPopup()
	{
		if (popup == null)
		{
			boolean largeScreen;
			
			Context context = this.context;
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			
			Point realSize = new Point();
			display.getRealSize(realSize);
			
			// Using the shorter edge gives the same result in portrait and landscape. For a
			// 1080x2400 display, 1080 is compared with the resource's pixel size.
			int constrainedMinEdgeSize = Math.min(realSize.x, realSize.y);
			
			int minSizeDensityIndependent = context.getResources().getDimensionPixelSize(2131099670);
			largeScreen = constrainedMinEdgeSize >= minSizeDensityIndependent;
			
			MenuPopup popupWindow;
			
			if (largeScreen)
			{
				popupWindow = new MenuPopupWindow(context, anchorView, defStyleAttr, overflowOnly);
			}
			else
			{
				popupWindow = new StandardMenuPopup(this.context, this.menu, this.anchorView, this.defStyleAttr, this.overflowOnly);
			}
			
			// Both popup kinds get the same setup calls, so the code after this works the same for
			// either.
			popupWindow.setMenu(this.menu);
			popupWindow.setForwardingListener(this.forwardingListener);
			popupWindow.setAnchorView(this.anchorView);
			popupWindow.setCallback(this.callback);
			popupWindow.setForceShowIcon(this.forceShowIcon);
			popupWindow.setGravity(this.gravity);
			this.popup = popupWindow;
		}
		return this.popup;
	}
	
	public final boolean isShowing()
	{
		// Answers false before the first build and after a dismissal, without building a popup.
		return this.popup != null && this.popup.isShowing();
	}
	
	public void onDismiss()
	{
		// The cache is cleared before the listener runs, so a listener that shows the menu again
		// gets a newly built popup.
		this.popup = null;
		
		if (this.dismissListener != null)
		{
			this.dismissListener.onDismiss();
		}
	}
	
	public final void showAtPosition(int x, int y, boolean withAnchor, boolean cyclic)
	{
		MenuPopup popup = this.getPopup();
		// The cyclic flag is passed through as the overlap-anchor setting.
		popup.setOverlapAnchor(cyclic);
		
		if (withAnchor)
		{
			// In a right-to-left layout START resolves to RIGHT, so x moves left by the anchor
			// width: x 300 with a 200-wide anchor gives offset 100.
			if ((Gravity.getAbsoluteGravity(this.gravity, anchorView.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT)
			{
				x -= anchorView.getWidth();
			}
			
			popup.setHorizontalOffset(x);
			popup.setVerticalOffset(y);
			
			// Touch area of 48dp centred on the show position
			float density = context.getResources().getDisplayMetrics().density;
			// Half of 48dp in pixels. At density 2.0 this is 48, so the epicenter spans x-48 to
			// x+48.
			int halfSize = (int) ((48 * density) / 2);
			
			popup.epicenterBounds = new Rect(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
		}
		
		// Without an anchor, no offsets or epicenter are set here before showing.
		popup.show();
	}
}
