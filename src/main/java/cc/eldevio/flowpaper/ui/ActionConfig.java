package cc.eldevio.flowpaper.ui;

import cc.eldevio.flowpaper.ui.fragment.ActionMenuFragment;

/**
 * One handset edge's action menu: the container it lives in, its fragment, the layouts of the
 * save and share steps, and the animations it slides with.
 */
public class ActionConfig {
	/**
	 * All fields are final, and the same fragment instance is held for this config's whole
	 * lifetime.
	 */
	public final int containerId;
	public final ActionMenuFragment fragment;
	public final int saveLayoutId;
	public final int shareLayoutId;
	public final int enterAnim;
	public final int exitAnim;

	public ActionConfig(int containerId, ActionMenuFragment fragment, int saveLayoutId,
			int shareLayoutId, int enterAnim, int exitAnim) {
		this.containerId = containerId;
		this.fragment = fragment;
		this.saveLayoutId = saveLayoutId;
		this.shareLayoutId = shareLayoutId;
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
	}
}
