/*
 * Rebuilds the bitmap off the UI thread, texture-sized when a hi-res save is pending, then clears
 * busy, flags callbacks and re-records that save.
 */
package cc.eldevio.flowpaperengine;

class RebuildThread extends Thread {

	final FlowPaperView paperView;

	RebuildThread(FlowPaperView paperView) {
		super();
		this.paperView = paperView;
	}

	public void run() {
		super.run();

		if (this.paperView.hiResSavePending)
			this.paperView.rebuildBitmap(EngineState.maxResolution);
		else
			this.paperView.rebuildAtScreenSize();

		this.paperView.busy = false;
		this.paperView.callbacksPending = true;

		if (this.paperView.hiResSavePending) {
			this.paperView.saveImage(false);
		}
	}
}
