/*
 * Exercises the drawing screen's toolbar through Screen: a drag draws and trash clears it, and the
 * bottom toggle opens and closes all four edge groups. Undo shows a progress dialog until it
 * completes, and in the free build it depends on continuous mode. Settings and action open their
 * screens, and back asks before exiting. tearDown restores the free-build flag that one case
 * clears.
 */
package cc.eldevio.flowpaper.toolbar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaper.ui.MainActivity;
import cc.eldevio.flowpaper.ui.SettingsActivity;
import cc.eldevio.flowpaper.ui.fragment.ProgressDialogFragment;
import cc.eldevio.flowpaper.ui.widget.toolbar.SwitchButton;
import cc.eldevio.flowpaperfree.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolbarTest {
	// Toolbar button views: plain id * 10 + edge ordinal (BOTTOM = 0).
	static final int SETTINGS = 10, ACTION = 20, UNDO = 30, TRASH = 40;

	@After
	public void tearDown() {
		Screen.close();
		AppConfig.setFreeVersion(true);
	}

	@Test
	public void dragDrawsAndTrashClears() {
		MainActivity a = Screen.open(null);
		// Screen.diff counts sampled pixels that differ. A drag must change more than 50 of them,
		// and after trash plus 60 frames the image must match the blank one exactly.
		Bitmap before = Screen.frames(a, 1);
		Screen.drag(a, 300);
		assertTrue(Screen.diff(before, Screen.frames(a, 1)) > 50);
		a.findViewById(TRASH).performClick();
		assertEquals(0, Screen.diff(before, Screen.frames(a, 60)));
	}

	@Test
	public void toggleOpensAndClosesEveryGroup() {
		MainActivity a = Screen.open(null);
		// The toolbar starts open, so the first tap closes every group and the second reopens
		// them; the inner loop checks the bottom edge's buttons, ids 10 to 40.
		for (boolean open : new boolean[] { false, true }) {
			Screen.tap(a, a.findViewById(R.id.toolbar_toggle_edge));
			Screen.endAnimations(a.getRootLayout());
			for (int edge = 0; edge < 4; edge++)
				assertEquals(open, ((SwitchButton) a.findViewById(R.id.toolbar_toggle_edge + edge)).isOpen());
			for (int id = SETTINGS; id <= TRASH; id += 10)
				assertEquals(open ? View.VISIBLE : View.INVISIBLE, a.findViewById(id).getVisibility());
		}
	}

	@Test
	public void undoShowsProgressUntilDone() {
		AppConfig.setFreeVersion(false); // strokes drive undo only in the full version
		MainActivity a = Screen.open(null);
		View undo = a.findViewById(UNDO);
		// Undo is disabled with no strokes and enabled after one. After the undo completes and its
		// dialog goes, it is disabled again.
		assertFalse(undo.isEnabled());
		Screen.drag(a, 300);
		assertTrue(undo.isEnabled());
		undo.performClick();
		Screen.frames(a, 1);
		ProgressDialogFragment d = a.getProgressDialog();
		assertEquals(a.getString(R.string.progess_undo_msg), d.getMessage());
		assertTrue(d.getDialog().isShowing());
		// Up to 200 frames wait for the activity to drop its dialog reference, and two more follow
		// before checking that the fragment is gone.
		for (int i = 0; i < 200 && a.getProgressDialog() != null; i++)
			Screen.frames(a, 1);
		Screen.frames(a, 2);
		assertFalse(d.isAdded());
		assertFalse(undo.isEnabled());
	}

	@Test
	public void freeUndoFollowsOnlyContinuousMode() {
		MainActivity a = Screen.open(null);
		View undo = a.findViewById(UNDO);
		// In the free build, neither a plain stroke nor a continuous one enables undo; only ending
		// continuous mode with trash does.
		Screen.drag(a, 300);
		assertFalse(undo.isEnabled());
		a.getEngineLayout().setContinuousOn(true);
		Screen.drag(a, 500);
		assertFalse(undo.isEnabled());
		a.getEngineLayout().setContinuousOn(false);
		a.findViewById(TRASH).performClick(); // continuous strokes end
		assertTrue(undo.isEnabled());
	}

	@Test
	public void settingsAndActionReachMenus() {
		MainActivity a = Screen.open(null);
		a.findViewById(SETTINGS).performClick();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		a.findViewById(ACTION).performClick();
		Screen.frames(a, 3);
		// The action button's menu is a fragment pushed on the back stack, present after a few
		// frames.
		assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void backAsksBeforeExit() {
		MainActivity a = Screen.open(null);
		// Negative comes first, so the activity is still open for the second back press; only the
		// positive button finishes it.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			a.onBackPressed();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(a.getString(R.string.exitPrompt), shadowOf(d).getMessage());
			d.getButton(button).performClick();
			Screen.frames(a, 3);
			assertEquals(button == DialogInterface.BUTTON_POSITIVE, a.isFinishing());
		}
	}
}
