package cc.eldevio.flowpaper.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import cc.eldevio.flowpaper.adapter.BrushItemAdapter;
import cc.eldevio.flowpaper.control.AppConfig;
import cc.eldevio.flowpaper.model.ContinuousModeInfo;
import cc.eldevio.flowpaper.ui.MainActivity;
import cc.eldevio.flowpaper.ui.MenuFragment;
import cc.eldevio.flowpaper.ui.widget.PagedView;
import cc.eldevio.flowpaper.ui.widget.PagedViewListener;
import cc.eldevio.flowpaper.ui.widget.popup.ProgressPopup;
import cc.eldevio.flowpaperfree.R;

/**
 * The settings menu: brush presets, backgrounds, the LENGTH/FLOW/OPACITY sliders, the draw mode
 * switch and the info and upgrade entries. Choices are stored in AppConfig; inside MainActivity
 * (the tablet popup) they are applied at once, otherwise MainActivity applies them on resume.
 * The draw mode is kept under the "continuous" preference, which SettingsActivity reads.
 */
public class SettingsFragment extends MenuFragment implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, PagedViewListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Background choices as AppConfig.saveBgIndex reads them: 0 the colour picked in the colour
	 * picker, 1 an imported image, 2 and up the colours offered in the background row.
	 */
	public static int[] backgroundColours = { R.color.settings_bg_picker, R.color.settings_bg_image,
			R.color.settings_bg_2, R.color.settings_bg_3, R.color.settings_bg_4,
			R.color.settings_bg_5, R.color.settings_bg_6, R.color.settings_bg_7 };

	/** Preset thumbnails; preset N (AppConfig.saveBrush) is assets pallets/pallet-N.png. */
	private static final int[] presets = { R.drawable.im_preset_1, R.drawable.im_preset_2,
			R.drawable.im_preset_3, R.drawable.im_preset_4, R.drawable.im_preset_5,
			R.drawable.im_preset_6 };

	/** The settings fragment whose views exist, or null. */
	public static SettingsFragment current;

	private View root;
	private CompoundButton modeSwitch;
	private ProgressPopup progressPopup;
	/**
	 * Copy of AppConfig.isFree() as of the last reloadLayout; onClick reads it.
	 */
	private boolean continuousLocked;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context c = getActivity();
		root = inflater.inflate(R.layout.fragment_settings, container, false);
		progressPopup = new ProgressPopup(c);

		PagedView brushes = (PagedView) root.findViewById(R.id.pv_brushes);
		// Starts at 0: every preset is shown, so row position p is preset p + 1.
		fillRow(brushes, presets, 0, AppConfig.loadCoordX(c));
		PagedView backgrounds = (PagedView) root.findViewById(R.id.pv_background);
		// Starts at 2, skipping the picker and image entries, so row position p is background
		// index p + 2.
		fillRow(backgrounds, backgroundColours, 2, AppConfig.loadCoordXBg(c));

		for (int id : new int[] { R.id.sb_length, R.id.sb_flow, R.id.sb_opacity }) {
			// For example, a stored 0.754 becomes progress 75.
			SeekBar bar = (SeekBar) root.findViewById(id);
			// The tag is the AppConfig key; progress is the value in percent.
			bar.setProgress(Math.round(AppConfig.loadFloat((String) bar.getTag(), c) * 100));
			// Set after setProgress, so loading the stored values neither saves them back nor
			// shows the popup.
			bar.setOnSeekBarChangeListener(this);
		}
		for (int id : new int[] { R.id.hl_brushes, R.id.hl_background, R.id.ic_import_background,
				R.id.mode_switch, R.id.ib_info, R.id.upgrade_to_full_button, R.id.view_full_button })
			root.findViewById(id).setOnClickListener(this);
		modeSwitch = (CompoundButton) root.findViewById(R.id.mode_switch);
		// See onTouch: only the thumb drag is swallowed.
		modeSwitch.setOnTouchListener(this);

		// Needs modeSwitch, so it follows the lookup above.
		reloadLayout();
		// Published last, once every view reloadLayout touches exists.
		current = this;
		return root;
	}

	/**
	 * Adds the items at once (the change reaches the row through its data observer, which
	 * rebuilds it once), then restores the kept offset.
	 */
	private void fillRow(PagedView row, int[] items, int first, int offsetX) {
		BrushItemAdapter adapter = new BrushItemAdapter(getActivity(), R.layout.brash_item);
		// setAdapter builds from the still-empty adapter and resets the offset to 0, so the offset
		// is restored after addAll.
		row.setAdapter(adapter);
		List<Integer> thumbnails = new ArrayList<Integer>();
		for (int i = first; i < items.length; i++)
			thumbnails.add(items[i]);
		adapter.addAll(thumbnails);
		row.setOffsetX(offsetX);
		row.setListener(this);
		row.setOnItemClickListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The slider popup may still be showing if the view goes while a bar is held.
		progressPopup.dismiss();
		// Only this instance clears it, so a newer fragment's reference survives an older one's
		// teardown.
		if (current == this)
			current = null;
	}

	/**
	 * Shows the state of the version: the upgrade entries in the free build only, and the draw
	 * mode locked there.
	 */
	public void reloadLayout() {
		int visibility = AppConfig.isFree() ? View.VISIBLE : View.GONE;
		root.findViewById(R.id.upgrade_to_full_button).setVisibility(visibility);
		root.findViewById(R.id.view_full_button).setVisibility(visibility);
		// The free build always has the switch locked.
		setContinuousLocked(AppConfig.isFree());
	}

	public SettingsFragment getSettingsLayout() {
		return this;
	}

	/**
	 * A locked switch is dimmed and shows touch drawing; an unlocked one shows the stored mode.
	 */
	public void setContinuousLocked(boolean locked) {
		continuousLocked = locked;
		modeSwitch.setAlpha(locked ? 0.5f : 1f);
		// A locked switch never shows continuous, whatever is stored; mode 0 is
		// Context.MODE_PRIVATE.
		modeSwitch.setChecked(!locked
				&& getActivity().getSharedPreferences("prefs", 0).getBoolean("continuous", false));
	}

	@Override
	public void onClick(View v) {
		Bundle args = null;
		int id = v.getId();
		if (id == R.id.hl_brushes || id == R.id.hl_background) {
			// ColorArgs.fromBundle reads which of the two asked for the colour picker.
			args = new Bundle();
			args.putInt("id", id);
		} else if (id == R.id.ic_import_background) {
			// Index 0, the picked colour, is stored by the colour picker once a colour is chosen.
			AppConfig.saveBgIndex(1, getActivity());
		} else if (id == R.id.mode_switch) {
			// Read after the tap has toggled the switch, and before a locked switch is turned
			// back, so args carry the state the user asked for.
			boolean continuous = modeSwitch.isChecked();
			if (continuousLocked) {
				modeSwitch.setChecked(false);
			} else {
				// commit writes at once, so setContinuousLocked and SettingsActivity see the new
				// value.
				getActivity().getSharedPreferences("prefs", 0).edit().putBoolean("continuous", continuous).commit();
				if (getActivity() instanceof MainActivity)
					((MainActivity) getActivity()).getEngineLayout().setContinuousOn(continuous);
			}
			args = new ContinuousModeInfo(continuous, continuousLocked).toBundle();
		}
		// Every click is passed on; args stay null for the info, import and upgrade entries.
		notifyMenuItemClicked(id, args);
	}

	/**
	 * The draw mode switch's thumb takes no drag: a touch on it ends as a tap, through onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only moves are consumed; down and up reach the switch, so a touch still toggles and
		// clicks.
		return event.getActionMasked() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is found through the item's parent, as PagedView passes null for the
		// AdapterView.
		if (((View) view.getParent()).getId() == R.id.pv_brushes) {
			AppConfig.saveBrush(position + 1, getActivity());
			if (getActivity() instanceof MainActivity)
				((MainActivity) getActivity()).applyBrushColour();
		} else {
			AppConfig.saveBgIndex(position + 2, getActivity());
			if (getActivity() instanceof MainActivity)
				((MainActivity) getActivity()).applyBackgroundColour();
		}
	}

	@Override
	public void onScrollStart(PagedView view) {
	}

	@Override
	public void onPageScrolled(PagedView view, int position, int offset) {
	}

	@Override
	public void onScrollEnd(PagedView view) {
		if (view.getId() == R.id.pv_brushes)
			AppConfig.saveCoordX(view.getScrollX(), getActivity());
		else
			AppConfig.saveCoordXBg(view.getScrollX(), getActivity());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Saved and shown for every change, whatever its source; progress 40 is stored as 0.4.
		String key = (String) seekBar.getTag();
		AppConfig.saveFloat(key, progress / 100f, getActivity());
		progressPopup.showAt(seekBar, progress, String.valueOf(progress));
		if (getActivity() instanceof MainActivity)
			((MainActivity) getActivity()).onPreferenceChanged(key);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The value popup lives only while a bar is held.
		progressPopup.dismiss();
	}
}
