/*
 * Keeps a PagedView on the same page when its adapter data changes: it rebinds the adapter, then
 * restores the page and its scroll offset.
 */
package cc.eldevio.flowpaper.ui.widget;

import android.database.DataSetObserver;

class PagedViewDataObserver extends DataSetObserver {
	PagedView pagedView;
	@Override
	public void onInvalidated() {
	}

	@Override
	public void onChanged() {
		int current = pagedView.currentPage;
		pagedView.setAdapter(pagedView.adapter);
		pagedView.currentPage = current;
		pagedView.setOffsetX(pagedView.getPageOffset(current));
	}
}
