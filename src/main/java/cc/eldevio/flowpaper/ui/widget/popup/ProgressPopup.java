/*
 * Shows a popup message beside an anchor view, raised or lowered by a progress percentage. The
 * constructor inflates the layout once. Each showAt call runs the base prepare step, sets the
 * text, and measures the content. It then moves the message with a top margin in screen
 * coordinates, since the window itself is placed at y 0.
 */
package cc.eldevio.flowpaper.ui.widget.popup;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.eldevio.flowpaperfree.R;

public class ProgressPopup extends BasePopup {
	private TextView messageView;
	private LayoutInflater inflater;

	public ProgressPopup(Context context) {
		super(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	public void initView() {
		contentView = inflater.inflate(R.layout.scroll_progress_popup, null);
		contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		messageView = (TextView) contentView.findViewById(R.id.tv_message);
		setContentView(contentView);
	}

	public void showAt(View text, int progress, String message) {
		prepare();
		messageView.setText(message);
		int[] location = new int[2];
		int dps = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, text.getContext().getResources()
				.getDisplayMetrics());
		text.getLocationOnScreen(location);
		Rect anchor = new Rect(location[0], location[1], location[0] + text.getWidth(), location[1] + text.getHeight());

		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		LinearLayout.LayoutParams tvl = (LinearLayout.LayoutParams) messageView.getLayoutParams();
		// Centres the popup on the anchor: right − (popup + anchor) / 2 equals left + anchor / 2 −
		// popup / 2, so an anchor spanning 100..140 with a popup 60 wide gives x 90.
		int x = anchor.right - (contentView.getMeasuredWidth() + anchor.width()) / 2;
		float y = anchor.top;
		// 计算百分比
		int py = (int) ((anchor.height() - dps) * (1.0f - (float) progress / 100.0f) + y - messageView
				.getMeasuredHeight());
		// At progress 100 the message's bottom meets the anchor top, and lower progress moves it
		// down over (height − 15dp). For example, height 500, 15dp = 30px, progress 25, top 100
		// and a message 20 high give 470 × 0.75 + 100 − 20 = 432.
		tvl.setMargins(0, py, 0, 0);
		messageView.setLayoutParams(tvl);
		popupWindow.showAtLocation(text, Gravity.NO_GRAVITY, x, 0);

	}

}
