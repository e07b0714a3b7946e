package cc.eldevio.flowpaper.ui;

/**
 * Posted to open settings through whichever menu controller the activity currently holds.
 */
class MenuOpenRunnable implements Runnable {

	final MainActivity activity;
	
	MenuOpenRunnable(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.getMenuController().onSettingsClicked();
	}
}
