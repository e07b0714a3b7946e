package cc.eldevio.flowpaper.ui.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow around a content view that subclasses inflate; it takes no touches.
 */
public class BasePopup {
	protected View contentView;
	protected PopupWindow popupWindow;

	public BasePopup(Context context) {
		popupWindow = new PopupWindow(context);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A background of colour 0, fully transparent, so only the content view shows.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Touches go to the window below, so a held slider keeps receiving its drag.
		popupWindow.setTouchable(false);
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
		popupWindow.setContentView(contentView);
	}

	/**
	 * A showing window ignores showAtLocation, so it is closed here and shown again at its new
	 * place.
	 */
	public void prepare() {
		if (popupWindow.isShowing())
			popupWindow.dismiss();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
