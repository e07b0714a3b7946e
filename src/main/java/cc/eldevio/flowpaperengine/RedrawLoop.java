/*
 * Invalidates the view unless busy, then reposts itself, giving a continuous redraw loop.
 */
package cc.eldevio.flowpaperengine;

class RedrawLoop implements Runnable {

	final FlowPaperView paperView;

	RedrawLoop(FlowPaperView paperView) {
		this.paperView = paperView;
	}

	@Override
	public void run() {
		this.paperView.invalidateIfIdle();
		this.paperView.scheduleRedraw();
	}

}
