/*
 * Screen class that MenuController.getDeviceType derives from a tablet size value.
 */
package cc.eldevio.flowpaper.ui;

public enum DeviceType {
	HANDSET,
	TABLET
}
