package cc.eldevio.flowpaper.ui.fragment;

/**
 * The save step of the action menu: btn_normal (screen size) and btn_high (hi-res).
 */
public class SaveOptionsFragment extends ActionMenuFragment {
	/**
	 * The layout id is passed through unchanged to ActionMenuFragment.
	 */
	public SaveOptionsFragment(int layoutId) {
		super(layoutId);
	}
}
