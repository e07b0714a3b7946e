package cc.eldevio.flowpaper.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.eldevio.flowpaper.control.ActionEdge;
import cc.eldevio.flowpaper.ui.MenuFragment;
import cc.eldevio.flowpaperfree.R;

/**
 * A framed popup placed in the tablet layout by a fragment tag. Its content fragment lives in the
 * activity's fragment manager, in this popup's own container, so the controller can replace it
 * there and back pops return to it.
 */
public class PopupFragment extends MenuFragment {

	private FragmentManager fragmentManager;
	private MenuFragment contentFragment;
	private int containerId;
	private int screenWidth;
	private int screenHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.popup_fragment, container, false);
		// The activity's fragment manager looks the container up by id, so each popup's frame
		// gets its own.
		containerId = (getId() == R.id.popup_fragment_settings) ? R.id.popup_container_settings
				: R.id.popup_container_action;
		view.findViewById(R.id.popup_container).setId(containerId);
		return view;
	}

	/**
	 * Must be set before configure. With 0, the clamp pushes the popup to (0,0).
	 */
	public void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Needs setFragmentManager first and onCreateView done, since containerId is set there.
	 */
	public void setContent(MenuFragment content) {
		contentFragment = content;
		content.setListener(listener);
		// commit only schedules the add, so the content view does not exist right after this call.
		fragmentManager.beginTransaction().add(containerId, content).commit();
	}

	/**
	 * The view that hide and show act on (the fragment manager may wrap the inflated one).
	 */
	public View getContentView() {
		return getView();
	}

	public MenuFragment getContentFragment() {
		return contentFragment;
	}

	public int getContainerId() {
		return containerId;
	}

	/**
	 * Turns the popup to face the given edge and moves it beside the anchor, on the side away
	 * from that edge, kept inside the screen.
	 */
	public void configure(ActionEdge edge, View anchor) {
		View root = getView();
		// Measured sizes, so configure needs a measured view; unmeasured, everything below works
		// with 0.
		int w = root.getMeasuredWidth();
		int h = root.getMeasuredHeight();
		boolean sideways = edge == ActionEdge.LEFT || edge == ActionEdge.RIGHT;
		// Size on screen once turned.
		int shownWidth = sideways ? h : w;
		int shownHeight = sideways ? w : h;
		int x;
		int y;
		float rotation;
		// LEFT, popup 400x300, anchor right 100 and top 50: shown 300x400 at (100,50), turned 90
		// degrees.
		switch (edge) {
		case LEFT:
			x = anchor.getRight();
			y = anchor.getTop();
			rotation = 90.0f;
			break;
		case TOP:
			x = anchor.getRight() - shownWidth;
			y = anchor.getBottom();
			rotation = 180.0f;
			break;
		case RIGHT:
			x = anchor.getLeft() - shownWidth;
			y = anchor.getBottom() - shownHeight;
			rotation = -90.0f;
			break;
		default:
			x = anchor.getLeft();
			y = anchor.getTop() - shownHeight;
			rotation = 0.0f;
			break;
		}
		// Clamped so the shown rectangle stays on screen: on a 1280-wide screen, a 300-wide popup
		// gets x no more than 980. A popup wider than the screen gets x 0.
		x = Math.max(0, Math.min(x, screenWidth - shownWidth));
		y = Math.max(0, Math.min(y, screenHeight - shownHeight));
		// The view turns about its centre, so the translation moves that centre to the one of the
		// shown rectangle.
		root.setRotation(rotation);
		// Example: x 100, left 0, w 400, shownWidth 300 gives 100 + 150 - 200 = 50. The centre
		// lands at 250, the middle of 100..400.
		root.setTranslationX(x + shownWidth / 2 - w / 2 - root.getLeft());
		root.setTranslationY(y + shownHeight / 2 - h / 2 - root.getTop());
	}
}
