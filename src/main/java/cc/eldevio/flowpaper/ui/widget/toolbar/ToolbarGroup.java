/*
 * Builds the toolbar for one screen edge inside a RelativeLayout parent: a toggle SwitchButton,
 * then a chain of MenuButtons laid out from it toward the far side. The items list keeps the
 * toggle at index 0 and the buttons after it in add order. Button ids are encoded as item id × 10
 * + edge ordinal, so the views of every edge can share one parent. Clicks are decoded back to the
 * item id before they reach the ToolbarListener.
 */
package cc.eldevio.flowpaper.ui.widget.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cc.eldevio.flowpaper.model.ToolbarButton;
import cc.eldevio.flowpaper.ui.anim.ToolbarAnimations;
import cc.eldevio.flowpaper.control.ActionEdge;
import cc.eldevio.flowpaperfree.R;

import java.util.ArrayList;
import java.util.List;

public class ToolbarGroup implements ToolbarController {

	/**
	 * Per edge ordinal, the parent rule that pins every view of the group to that edge.
	 */
	private static final int[] edgeRules = new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT,
			RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT };
	/**
	 * Per edge ordinal: [0] is where the toggle sits along the edge, [1] places the first item
	 * next to the toggle, [2] is the parent rule for the last item, and [3] places a middle item
	 * after its predecessor.
	 */
	private static final int rules[][] = { { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.RIGHT_OF, RelativeLayout.ALIGN_PARENT_RIGHT,
			RelativeLayout.RIGHT_OF }, { RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.BELOW, RelativeLayout.ALIGN_PARENT_BOTTOM,
			RelativeLayout.BELOW }, { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.LEFT_OF, RelativeLayout.ALIGN_PARENT_LEFT,
			RelativeLayout.LEFT_OF }, { RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ABOVE, RelativeLayout.ALIGN_PARENT_TOP,
			RelativeLayout.ABOVE } };

	Context context;
	List items;
	View.OnClickListener clickListener;
	ToolbarListener listener;
	SwitchButton toggle;
	ViewGroup parent;
	ActionEdge alignment;

	@Override
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public ToolbarGroup(Context context, ViewGroup parent, ActionEdge alignment) {
		this.context = context;
		this.parent = parent;
		this.items = new ArrayList();
		this.alignment = alignment;
		createToggle();
	}

	/**
	 * 向当前菜单的监听器,触发单击事件
	 * 
	 * @param v
	 *            被点击View
	 */
	void dispatchClick(View v) {
		// Divides out the edge ordinal: item 7 on edge ordinal 2 has id 72, and 72 / 10 gives 7.
		if (listener != null)
			listener.onToolbarButtonClicked(v, v.getId() / 10);
	}

	private void createToggle() {
		toggle = (SwitchButton) LayoutInflater.from(context).inflate(R.layout.toolbar, null, false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(rules[alignment.ordinal()][0]);
		params.addRule(edgeRules[alignment.ordinal()]);
		// Toggle ids are offset by the edge ordinal, giving each edge its own id.
		toggle.setId(R.id.toolbar_toggle_edge + alignment.ordinal());
		toggle.setAlignment(alignment);
		toggle.setLayoutParams(params);
		toggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onToggleClicked(v);
			}

		});
		items.add(toggle);
		parent.addView(toggle, 1);
		// The toggle starts closed, so this first flip opens the group; no click listener is set
		// yet, so nothing is forwarded.
		onToggleClicked(toggle);
	}

	/**
	 * Flips the toggle, plays each button's in or out animation to match, then passes the toggle
	 * to the click listener.
	 */
	private void onToggleClicked(View v) {
		// 切换打开/关闭状态,接着播放相应动画
		toggle.setOpen(!toggle.isOpen());
		for (int i = 1; i < items.size(); i++) {
			MenuButton b = (MenuButton) items.get(i);
			b.playAnimation(toggle.isOpen());
		}
		if (clickListener != null)
			clickListener.onClick(v);

	}

	/**
	 * 将Item放在容器的正确位置
	 * 
	 * @param items
	 *            Item集合
	 * @param i
	 *            第i个,从0开始
	 * @param button
	 *            Item对应的button
	 */
	void layoutItem(List items, int i, MenuButton button) {
		// A single item takes the first branch and sits next to the toggle. Because this.items
		// holds the toggle at index 0, this.items.get(i) is the button added just before item i,
		// while the size test uses the items parameter.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
		// 如果是第一个,贴着开关
		if (i == 0)
			layoutParams.addRule(rules[alignment.ordinal()][1], toggle.getId());
		// 如果是最后一个,贴着容器(开关与容器设置方向上的边对齐)
		else if (i == items.size() - 1)
			layoutParams.addRule(rules[alignment.ordinal()][2]);
		else {
			// 否则贴着上一个Item
			layoutParams.addRule(rules[alignment.ordinal()][3], ((View) this.items.get(i)).getId());
		}
		layoutParams.addRule(edgeRules[alignment.ordinal()]);
		button.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		dispatchClick(v);
	}

	@Override
	public void addItems(List items) {
		// 为每个Item创建按钮,放入容器并设置出入动画
		for (int i = 0; i < items.size(); i++) {
			ToolbarButton item = (ToolbarButton) items.get(i);
			MenuButton button = (MenuButton) LayoutInflater.from(context).inflate(R.layout.toolbar_item, parent, false);
			button.setToolBarItem(item);
			// getId now returns the item id set by setToolBarItem, so item 7 on edge ordinal 2
			// becomes 72.
			button.setId(button.getId() * 10 + alignment.ordinal());
			button.setAlignment(alignment);
			this.items.add(button);
			parent.addView(button, 1);
			// Must follow the this.items.add above, since layoutItem looks up the previous button
			// there.
			layoutItem(items, i, button);
			button.setInAnimation(ToolbarAnimations.itemInAnimation(context, i, alignment));
			// The out-animation gets the reversed position, so the last item gets index 0.
			button.setOutAnimation(ToolbarAnimations.itemOutAnimation(context, items.size() - 1 - i, alignment));
			button.setOnClickListener(this);
		}

	}

	@Override
	public void setListener(ToolbarListener listener) {
		this.listener = listener;
	}

	@Override
	public View findView(int id) {
		// Uses the same encoding as addItems and returns null when no view of this group matches.
		id = id * 10 + alignment.ordinal();
		for (int i = 0; i < items.size(); i++) {
			View c = (View) items.get(i);
			if (c.getId() == id)
				return c;
		}
		return null;
	}

	@Override
	public boolean isOpen() {
		return toggle.isOpen();
	}

	@Override
	public void setOpen(boolean open) {
		toggle.setOpen(open);
		// The buttons take the state that their in- or out-animation gives them; visibility
		// follows when the group is shown.
		for (int i = 1; i < items.size(); i++)
			((View) items.get(i)).setEnabled(open);
	}

	@Override
	public View getItemView(int position) {
		return (View) items.get(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void setVisibility(int visibility) {
		toggle.setVisibility(visibility);
		// Buttons of a closed group are left as their out-animation set them.
		if (toggle.isOpen())
			for (int i = 1; i < items.size(); i++) {
				((View) items.get(i)).setVisibility(visibility);
			}
	}

	@Override
	public void selectAlignment(ActionEdge alignment) {
		// Only later id lookups use the new value; views already placed keep their rules.
		this.alignment = alignment;
	}

	@Override
	public void setItemEnabled(int position, boolean enabled) {
		position = position * 10 + alignment.ordinal();
		// Starts at 1, so the toggle is never changed here.
		for (int i = 1; i < items.size(); i++) {
			View c = (View) items.get(i);

			if (c.getId() == position)
				c.setEnabled(enabled);
		}
	}
}
