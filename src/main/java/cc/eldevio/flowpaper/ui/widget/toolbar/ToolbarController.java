package cc.eldevio.flowpaper.ui.widget.toolbar;

import android.view.View;

import java.util.List;

import cc.eldevio.flowpaper.control.ActionEdge;

/**
 * A toolbar: one edge's group, or the manager that holds a group for every edge.
 */
public interface ToolbarController extends View.OnClickListener {
	void setClickListener(View.OnClickListener clickListener);
	/**
	 * Raw List: the item type is not fixed by this interface.
	 */
	void addItems(List items);
	void setListener(ToolbarListener listener);
	View findView(int id);
	boolean isOpen();
	void setOpen(boolean open);
	View getItemView(int position);
	int getItemCount();
	void setVisibility(int visibility);
	void selectAlignment(ActionEdge alignment);
	void setItemEnabled(int position, boolean enabled);
}
