package cc.eldevio.flowpaper.ui;

/**
 * Posted to open settings through whichever menu controller the activity currently holds, once
 * the controller has seen the emptied back stack.
 */
class MenuOpenRunnable implements Runnable {

	final MainActivity activity;
	
	MenuOpenRunnable(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.getMenuController().onResume();
		activity.getMenuController().onSettingsClicked();
	}
}
