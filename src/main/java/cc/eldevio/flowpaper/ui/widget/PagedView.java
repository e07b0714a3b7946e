package cc.eldevio.flowpaper.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A row of the adapter's views, one page per view, scrolled sideways by touch and stopped on a
 * page. Every view is a square as high as this view; the offset is the scroll x.
 */
public class PagedView extends ViewGroup implements View.OnClickListener {
	int currentPage;
	Adapter adapter;

	/**
	 * The observer is given this view in the constructor so data changes reach it.
	 */
	private PagedViewDataObserver observer = new PagedViewDataObserver();
	private PagedViewListener listener;
	private AdapterView.OnItemClickListener itemClickListener;
	private float downX;
	private int downOffset;
	private boolean scrolling;

	public PagedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		observer.pagedView = this;
	}

	/**
	 * Rebuilds every view from the adapter and goes back to page 0.
	 */
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every view is made up front, with no recycling.
			View item = adapter.getView(i, null, this);
			// Item clicks go through onClick, reporting the child index as the position.
			item.setOnClickListener(this);
			addView(item);
		}
		currentPage = 0;
		setOffsetX(0);
	}

	public void setListener(PagedViewListener listener) {
		this.listener = listener;
	}

	/**
	 * The parent argument is null: this is no AdapterView.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOffsetX(int offsetX) {
		scrollTo(offsetX, 0);
	}

	public int getPageOffset(int page) {
		// Pages are squares as high as the view: height 80 puts page 2 at 160. Before measuring,
		// every page is at 0.
		return page * getMeasuredHeight();
	}

	@Override
	public void onClick(View v) {
		if (itemClickListener != null)
			itemClickListener.onItemClick(null, v, indexOfChild(v), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec's size is taken whatever its mode; each child becomes a square of that
		// size.
		int size = MeasureSpec.getSize(heightMeasureSpec);
		int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(spec, spec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int size = b - t;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * size, 0, (i + 1) * size, size);
	}

	/**
	 * A sideways move past the touch slop takes the gesture from the tapped view.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// The down is recorded here too, because when a child takes the touch onTouchEvent
			// never sees it.
			downX = e.getX();
			downOffset = getScrollX();
			scrolling = false;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && !scrolling
				&& Math.abs(e.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			startScroll();
		}
		// Once true, the gesture is taken from the child and the rest goes to onTouchEvent.
		return scrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			downOffset = getScrollX();
			scrolling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling)
				startScroll();
			// A finger moving left raises the offset: start 100, down x 300, now 250 gives 150;
			// kept within 0..getMaxOffset().
			int offset = Math.max(0, Math.min(getMaxOffset(), downOffset + (int) (downX - e.getX())));
			setOffsetX(offset);
			// At least 1, so the page division works before measuring.
			int size = Math.max(1, getMeasuredHeight());
			if (listener != null)
				listener.onPageScrolled(this, offset / size, offset % size);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Stops on the nearest page, or at the end of the row.
			currentPage = Math.round(getScrollX() / (float) Math.max(1, getMeasuredHeight()));
			setOffsetX(Math.min(getPageOffset(currentPage), getMaxOffset()));
			scrolling = false;
			if (listener != null)
				listener.onScrollEnd(this);
			break;
		}
		// True even on empty space, so the later moves and the up still arrive here.
		return true;
	}

	private void startScroll() {
		scrolling = true;
		if (listener != null)
			listener.onScrollStart(this);
	}

	private int getMaxOffset() {
		// Width past the viewport: 6 items of height 80 in a 300 wide view give 180; 0 when the
		// row fits.
		return Math.max(0, getChildCount() * getMeasuredHeight() - getMeasuredWidth());
	}
}
