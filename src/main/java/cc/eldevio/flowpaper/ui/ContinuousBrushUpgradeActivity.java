package cc.eldevio.flowpaper.ui;

/**
 * The upgrade screen that the locked continuous mode and the hi-res save open on the handset.
 */
public class ContinuousBrushUpgradeActivity extends FullUpgradeActivity {
}
