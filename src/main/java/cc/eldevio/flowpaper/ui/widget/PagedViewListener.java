/*
 * Callbacks for a PagedView scroll: its start, each scrolled position with offset, and its end.
 */
package cc.eldevio.flowpaper.ui.widget;

public interface PagedViewListener {

	public void onScrollStart(PagedView view);
	
	public void onPageScrolled(PagedView view, int position, int offset);
	
	public void onScrollEnd(PagedView view);

}
