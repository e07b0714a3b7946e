package cc.eldevio.flowpaper.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cc.eldevio.flowpaper.ui.MenuFragment;
import cc.eldevio.flowpaperfree.R;

/**
 * A menu inflated from layoutId; each of its buttons reports its own id to the listener.
 */
public class ActionMenuFragment extends MenuFragment implements View.OnClickListener {
	/**
	 * Ids that are not in the current layout are skipped, so one list serves every layout.
	 */
	private static final int[] BUTTON_IDS = { R.id.btn_save, R.id.btn_share, R.id.btn_email,
			R.id.btn_import, R.id.btn_normal, R.id.btn_high };

	/**
	 * Public and changeable: set it, then call reinflate to show the new layout.
	 */
	public int layoutId;
	// Holds the inflated layout, so reinflate can swap it while the fragment keeps its view.
	private FrameLayout frame;

	public ActionMenuFragment(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		frame = new FrameLayout(inflater.getContext());
		inflateLayout();
		return frame;
	}

	/**
	 * Inflates layoutId again in place of the current one; does nothing before the view exists.
	 */
	public void reinflate() {
		if (frame != null) {
			frame.removeAllViews();
			inflateLayout();
		}
	}

	private void inflateLayout() {
		// With attachToRoot true this returns frame itself, so the lookup searches everything
		// inflated.
		View view = LayoutInflater.from(frame.getContext()).inflate(layoutId, frame, true);
		for (int id : BUTTON_IDS) {
			View button = view.findViewById(id);
			if (button != null)
				button.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Always sends null args.
		notifyMenuItemClicked(v.getId(), null);
	}
}
