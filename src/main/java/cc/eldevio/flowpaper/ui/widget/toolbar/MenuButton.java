/*
 * Toolbar item button that builds its icon from the item's pressed, optional disabled and normal
 * images, rotated to the toolbar's edge. Its in and out animations show, enable, disable and hide
 * it. setToolBarItem must come before setAlignment, and each animation setter must come before
 * playAnimation asks for that direction.
 */
package cc.eldevio.flowpaper.ui.widget.toolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import cc.eldevio.flowpaper.model.ToolbarButton;
import cc.eldevio.flowpaper.control.ActionEdge;
import cc.eldevio.flowpaper.control.BitmapUtils;

/**
 * 按钮, 支持图标多状态缓存以及播放出入动画
 */
public class MenuButton extends ImageView {
	private Animation inAnimation;
	private Animation outAnimation;
	/**
	 * Rotation in degrees per ActionEdge ordinal, so an edge ordinal above 3 has no entry.
	 */
	private static final int[] rotations = { 0, 90, 180, -90 };
	/**
	 * Starts at 0, becomes 1 once the in-animation has finished, and returns to 0 when an
	 * out-animation starts.
	 */
	int state = 0;
	private ToolbarButton toolBarItem;

	public MenuButton(Context context) {
		super(context);
	}

	public MenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setToolBarItem(ToolbarButton item) {
		// The view id starts as the item's own id; ToolbarGroup later re-encodes it with the edge.
		setId(item.getId());
		this.toolBarItem = item;

	}

	/**
	 * 通过编辑按下状态,禁用状态以及普通状态的三张图,产生一个多状态的drawable,用作图标
	 * 
	 * @param to
	 *            目标显示朝向
	 */
	public void setAlignment(ActionEdge to) {
		// A StateListDrawable picks the first added state that matches, so the wildcard normal
		// image must come last. Pressed wins over disabled, and with no disabled image a disabled
		// button shows the normal one.
		StateListDrawable d = new StateListDrawable();
		Bitmap pressed = BitmapUtils.rotate(rotations[to.ordinal()], getResources(), toolBarItem.getPressedRes());
		d.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(getResources(), pressed));
		if (toolBarItem.getDisabledRes() != 0) {
			Bitmap disabled = BitmapUtils.rotate(rotations[to.ordinal()], getResources(), toolBarItem.getDisabledRes());
			d.addState(new int[] { -android.R.attr.state_enabled }, new BitmapDrawable(getResources(), disabled));
		}
		Bitmap normal = BitmapUtils.rotate(rotations[to.ordinal()], getResources(), toolBarItem.getNormalRes());
		d.addState(StateSet.WILD_CARD, new BitmapDrawable(getResources(), normal));
		setImageDrawable(d);
	}

	public Animation getInAnimation() {
		return inAnimation;
	}

	/**
	 * 设置进入动画
	 * 
	 * @param animation
	 */
	public void setInAnimation(Animation animation) {
		this.inAnimation = animation;
		this.inAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Shown and clickable as soon as it starts to slide in.
				setVisibility(View.VISIBLE);
				setEnabled(true);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				state = 1;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	public Animation getOutAnimation() {
		return outAnimation;
	}

	/**
	 * 设置外出动画
	 * 
	 * @param animation
	 */
	public void setOutAnimation(Animation animation) {
		this.outAnimation = animation;
		this.outAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				state = 0;
				// Disabled at once, so a button on its way out takes no taps; it is hidden only
				// after the animation ends.
				setEnabled(false);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * 播放动画
	 * 
	 * @param forward
	 *            true为进入动画,false为外出动画
	 */
	public void playAnimation(boolean forward) {
		if (forward) {
			startAnimation(inAnimation);
		} else
			startAnimation(outAnimation);
	}

}
