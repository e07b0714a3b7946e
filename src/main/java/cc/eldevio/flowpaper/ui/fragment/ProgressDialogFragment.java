package cc.eldevio.flowpaper.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.eldevio.flowpaper.control.ActionEdge;

/**
 * Shows a progress message while the engine works, turned to face the edge it was opened for.
 */
public class ProgressDialogFragment extends DialogFragment {
	// Indexed by ActionEdge ordinal, as in MenuButton.
	private static final int[] rotations = { 0, 90, 180, -90 };
	private String message;
	private ActionEdge actionEdge = ActionEdge.BOTTOM;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme 0 keeps the default dialog theme; only the title is dropped.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The message is read only here, so setMessage after the view exists does not change the
		// shown text.
		TextView text = new TextView(getActivity());
		text.setText(message);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(Color.DKGRAY);
		text.setPadding(40, 40, 40, 40);
		// The edge must be set before the view is built; a later setActionEdge does not turn a
		// shown dialog.
		text.setRotation(rotations[actionEdge.ordinal()]);
		return text;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setActionEdge(ActionEdge actionEdge) {
		this.actionEdge = actionEdge;
	}

	/**
	 * Whether the dialog may be aborted; a dialog reopened for a new edge is given it again.
	 */
	public boolean getProgress() {
		// Returns the cancelable flag, not any progress value.
		return isCancelable();
	}

	public void dismissDialog() {
		dismiss();
	}
}
