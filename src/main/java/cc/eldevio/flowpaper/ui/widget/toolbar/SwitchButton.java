/*
 * Toggle built as a FrameLayout of two stacked ImageView layers, background and foreground, whose
 * images come from styled XML attributes. Views and images are only created when attributes are
 * given, so a button built in code has null layers. setAlignment rotates each layer's normal image
 * once and then drops the loaded images. setOpen records the state and animates only the
 * foreground layer.
 */
package cc.eldevio.flowpaper.ui.widget.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cc.eldevio.flowpaper.ui.anim.ToolbarAnimations;
import cc.eldevio.flowpaper.control.ActionEdge;
import cc.eldevio.flowpaper.control.BitmapUtils;
import cc.eldevio.res.StyleableIds;

public class SwitchButton extends FrameLayout {
	private boolean open;
	/**
	 * Rotation in degrees per ActionEdge ordinal.
	 */
	private static final int[] rotations = { 0, 90, 180, -90 };
	// 每个图层在样式属性中的两个下标
	private static final int[][] positions = {
			{ StyleableIds.SwitchButton_background_pressed, StyleableIds.SwitchButton_background_normal },
			{ StyleableIds.SwitchButton_src_pressed, StyleableIds.SwitchButton_src_normal } };
	private Animation openAnimation;
	private Animation closeAnimation;
	ImageView[] views;
	/**
	 * Per layer, index 0 holds the pressed image and index 1 the normal image, in the same order
	 * as positions.
	 */
	private BitmapDrawable[][] drawables;

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public SwitchButton(Context context) {
		super(context);
		init(context, null, 0);

	}

	/**
	 * 开关是否打开
	 */
	public boolean isOpen() {
		return open;
	}

	/**
	 * 打开/关闭开关,并开始播放开关动画
	 * 
	 * @param open
	 *            true为打开,false为关闭
	 */
	public void setOpen(boolean open) {
		this.open = open;
		// Only the foreground layer animates; the background stays still.
		views[1].startAnimation(this.open ? openAnimation : closeAnimation);
	}

	/**
	 * 按目标朝向旋转各图层的图标,并释放原图
	 * 
	 * @param to
	 *            目标朝向
	 */
	public void setAlignment(ActionEdge to) {
		for (int i = 0; i < drawables.length; i++) {
			StateListDrawable d = new StateListDrawable();
			// Only the normal image is used, shown for every state through the wildcard.
			Bitmap bitmap = BitmapUtils.rotate(rotations[to.ordinal()], drawables[i][1]);
			d.addState(StateSet.WILD_CARD, new BitmapDrawable(getResources(), bitmap));
			drawables[i][1] = null;
			views[i].setImageDrawable(d);
		}
		// The loaded images are dropped here, so setAlignment can run only once per button.
		drawables = null;
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// 获得开关动画
		openAnimation = ToolbarAnimations.openAnimation(context);
		closeAnimation = ToolbarAnimations.closeAnimation(context);
		// 创建背景图和前景图两张图层
		views = new ImageView[positions.length];
		// 前景图两张
		drawables = new BitmapDrawable[views.length][2];

		// 如果尝试从xml创建,请在xml中设置分别对应的开关状态图
		if (attrs != null) {
			loadAttributes(context, attrs, defStyle);
			bindTouchListener();
		}
	}

	/**
	 * 绑定触摸监听,如果点击到了按钮,视为开关切换
	 */
	private void bindTouchListener() {
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// The release is the click: the click listener switches the toggle, so a tap
					// does what a click does.
					performClick();
					break;
				}
				// Any release fires a click wherever it lands. Returning true claims every event
				// of the gesture, so the frame gets the later moves and the release.
				return true;
			}
		});
	}

	private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
		final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SwitchButton, defStyle, 0);
		for (int i = 0; i < positions.length; i++) {
			ImageView child = new ImageView(context);
			// 分别载入两个图层的图片
			drawables[i][0] = (BitmapDrawable) a.getDrawable(positions[i][0]);
			// The casts need bitmap resources in these attributes; getDrawable gives null for an
			// attribute that is not set.
			drawables[i][1] = (BitmapDrawable) a.getDrawable(positions[i][1]);
			// Layers are added in order, so the foreground (index 1) is drawn over the background.
			addImageView(child);
			views[i] = child;
		}
		a.recycle();
	}

	/**
	 * 往FrameLayout中添加图片.
	 * 
	 * @param view
	 *            要添加的子图片
	 */
	private void addImageView(ImageView view) {
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		addView(view);
	}

	/**
	 * 设置开关的背景
	 * 
	 * @param background
	 *            背景
	 */
	public void setBackground(Bitmap background) {
		// Takes a Bitmap, so it overloads rather than overrides View.setBackground; it replaces
		// the background layer's image.
		views[0].setImageBitmap(background);

	}
}
