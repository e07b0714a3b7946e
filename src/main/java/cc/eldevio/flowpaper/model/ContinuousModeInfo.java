package cc.eldevio.flowpaper.model;

import android.os.Bundle;

/**
 * What the draw mode switch asks for: continuous drawing on or off, and whether that needs the
 * upgrade first (continuous drawing is locked in the free build).
 */
public class ContinuousModeInfo {
	private boolean enabled;
	private boolean requiresUpgrade;

	public ContinuousModeInfo(boolean enabled, boolean requiresUpgrade) {
		this.enabled = enabled;
		this.requiresUpgrade = requiresUpgrade;
	}

	public static ContinuousModeInfo fromBundle(Bundle args) {
		// Missing keys read as false: continuous drawing off, and no upgrade needed.
		return new ContinuousModeInfo(args.getBoolean("enabled"), args.getBoolean("requiresUpgrade"));
	}

	/**
	 * Uses the same keys as fromBundle, so a round trip keeps both values.
	 */
	public Bundle toBundle() {
		Bundle args = new Bundle();
		args.putBoolean("enabled", enabled);
		args.putBoolean("requiresUpgrade", requiresUpgrade);
		return args;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean requiresUpgrade() {
		return requiresUpgrade;
	}
}
