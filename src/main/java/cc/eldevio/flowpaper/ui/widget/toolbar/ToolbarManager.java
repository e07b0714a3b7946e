/*
 * Keeps one ToolbarGroup per ActionEdge, each holding the same items in the same parent, and
 * forwards most calls to the group of the selected edge. addItems builds the groups and must run
 * before any forwarding call, since the map is empty until then. Each group reports its toggle
 * clicks back here, and the toggled state is copied to every group so all edges agree.
 */
package cc.eldevio.flowpaper.ui.widget.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cc.eldevio.flowpaper.control.ActionEdge;

public class ToolbarManager implements ToolbarController {
	private Map groups = new HashMap();
	private ViewGroup parent;
	private Context context;
	private ActionEdge alignment;
	private ToolbarListener listener;

	public ToolbarManager(Context context, ViewGroup parent, ActionEdge alignment, ToolbarListener listener) {
		this.context = context;
		this.parent = parent;
		this.alignment = alignment;
		this.listener = listener;
	}

	@Override
	public void addItems(List items) {
		for (int i = 0; i < ActionEdge.values().length; i++) {

			ToolbarController group = new ToolbarGroup(context, parent, ActionEdge.values()[i]);
			group.setListener(listener);
			group.addItems(items);
			// Groups start hidden; after the loop only the BOTTOM group is shown.
			group.setVisibility(View.INVISIBLE);
			group.setClickListener(this);
			groups.put(ActionEdge.values()[i], group);
		}
		((ToolbarController) groups.get(ActionEdge.BOTTOM)).setVisibility(View.VISIBLE);

	}

	@Override
	public void setListener(ToolbarListener listener) {
		this.listener = listener;
		for (Object c : groups.values())
			((ToolbarController) c).setListener(listener);
	}

	@Override
	public void selectAlignment(ActionEdge to) {
		// Changes only which group later calls reach; group visibility is not switched here.
		alignment = to;
	}

	@Override
	public View findView(int id) {
		return ((ToolbarController) groups.get(alignment)).findView(id);
	}

	@Override
	public boolean isOpen() {
		return ((ToolbarController) groups.get(alignment)).isOpen();
	}

	@Override
	public void setOpen(boolean open) {
		((ToolbarController) groups.get(alignment)).setOpen(open);
	}

	@Override
	public View getItemView(int position) {
		return ((ToolbarController) groups.get(alignment)).getItemView(position);
	}

	@Override
	public int getItemCount() {
		return ((ToolbarController) groups.get(alignment)).getItemCount();
	}

	@Override
	public void setVisibility(int visibility) {
		((ToolbarController) groups.get(alignment)).setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// The view is a group's toggle, already flipped by that group, so its state is the new
		// one.
		boolean open = ((SwitchButton) v).isOpen();
		for (Object c : groups.values()) {
			((ToolbarController) c).setOpen(open);
		}
	}

	@Override
	public void setClickListener(View.OnClickListener listener) {
		
	}

	@Override
	public void setItemEnabled(int position, boolean enabled) {
		// Applied to every edge so the hidden groups stay in step.
		for (int i = 0; i < ActionEdge.values().length; i++) {
			((ToolbarController) groups.get(ActionEdge.values()[i])).setItemEnabled(position, enabled);
		}
	}

}
