/*
 * Draws its text along paths so it can read from any of four screen edges. Attributes set the
 * text, size, colour, font and an alignment that picks both the edge and a TextPathLayout. When
 * the view gets a size, layoutText wraps the words into lines that fit the edge's length and asks
 * the layout to build each line's path. onDraw then draws each line on its path, shifting earlier
 * lines off the path so they stack.
 */
package cc.eldevio.flowpaper.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import cc.eldevio.flowpaper.control.ActionEdge;
import cc.eldevio.flowpaper.control.FontLoader;
import cc.eldevio.flowpaperfree.R;
import cc.eldevio.res.StyleableIds;

import java.util.ArrayList;

public class CustomButton extends View {
	
	/**
	 * Indexed by ActionEdge ordinal and shared by every instance; each entry builds the line paths
	 * for one edge.
	 */
	private static final TextPathLayout[] textPathLayouts = new TextPathLayout[ActionEdge.values().length];
	
	static {
		textPathLayouts[ActionEdge.BOTTOM.ordinal()] = new BottomTextPathLayout();
		textPathLayouts[ActionEdge.LEFT.ordinal()] = new LeftTextPathLayout();
		textPathLayouts[ActionEdge.TOP.ordinal()] = new TopTextPathLayout();
		textPathLayouts[ActionEdge.RIGHT.ordinal()] = new RightTextPathLayout();
	}

	private String text = "Test";
	private Paint textPaint;
	private String fontName = null;
	private float textSize;
	private int textColor;
	private ActionEdge position = ActionEdge.BOTTOM;
	private ArrayList<TextLine> textLines = new ArrayList<TextLine>();

	public CustomButton(Context context) {
		super(context);
		initialize(context, null);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs);
	}

	/**
	 * Attributes are read before the paint is built because updatePaint uses the font, size and
	 * colour they set; with no attributes, size and colour both stay 0.
	 */
	private void initialize(Context context, AttributeSet attrs) {
		enableSoftwareLayer();
		readAttributes(context, attrs);
		updatePaint();
	}

	public void updatePaint() {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Paint.Style.FILL);

		if (fontName != null) {
			Typeface tf = FontLoader.getTypeface(getContext(), fontName);
			textPaint.setTypeface(tf);
		}

		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
	}

	public void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					StyleableIds.CustomButton, 0, 0);
			// The alignment value indexes both this table and ActionEdge.values(), so attribute
			// values must follow the enum's ordinal order.
			textPathLayout = textPathLayouts[a.getInt(StyleableIds.CustomButton_alignment, 0)];
			position = ActionEdge.values()[a.getInt(StyleableIds.CustomButton_alignment, 0)];
			text = a.getString(StyleableIds.CustomButton_text);
			textSize = a.getDimension(StyleableIds.CustomButton_text_size,
					getResources().getDimension(R.dimen.text_size));
			textColor = a.getColor(StyleableIds.CustomButton_text_color, Color.BLACK);
			fontName = a.getString(StyleableIds.CustomButton_font);
			a.recycle();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void enableSoftwareLayer() {
		// Skipped below Honeycomb, where layer types do not exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public String getText() {
		return text;
	}

	/**
	 * Only stores the text; the lines are rebuilt in onSizeChanged.
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Field initialisers run after super() but before the constructor body, so this default is in
	 * place before readAttributes can replace it.
	 */
	private TextPathLayout textPathLayout = textPathLayouts[0];

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutText(w, h);
	}

	private void layoutText(int w, int h) {
		textLines.clear();
		if (text != null) {

			Rect cachedBounds = new Rect();

			String[] words = text.split(" ");
			StringBuilder sb = new StringBuilder();
			int index = 0;
			// Example with width 100: "Tap " measures 45, "Tap here " 90 and "Tap here now " 130.
			// The inner loop stops after adding "now", which is then dropped from this line and
			// starts the next.
			while (index < words.length) {
				while (fitsWithin(cachedBounds, w, h)
						&& index < words.length) {
					sb.append(words[index]);
					sb.append(" ");
					cachedBounds = measureText(sb.toString());
					index++;
				}

				String text;
				if (!fitsWithin(cachedBounds, w, h) && sb.length() > words[index - 1].length() + 1) {
					// the word that overflowed goes to the next line; alone, it keeps its own line
					index--;
					// Cuts the word, its trailing space and the space before it: "Tap here now "
					// loses 5 chars and becomes "Tap here".
					sb.delete(
							sb.length() - words[index].length() - 2,
							sb.length());

				} else {
					// Trims the trailing space; this branch is also reached when one word alone is
					// wider than the limit, so that word still gets its own line.
					sb.delete(sb.length() - 1, sb.length());
				}

				Path path = new Path();
				text = sb.toString();
				cachedBounds = measureText(sb.toString());

				textPathLayout.buildPath(cachedBounds, path, w, h);

				TextLine textLine = new TextLine(this);
				textLine.text = text;
				textLine.path = path;
				textLine.height = cachedBounds.height();

				textLines.add(textLine);

				sb = new StringBuilder();
				cachedBounds = new Rect();
			}
		}

	}

	private Rect measureText(String text) {
		Rect r = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), r);
		// Adds 5 px of slack to the measured width, which fitsWithin then compares.
		r.right += 5;
		return r;
	}

	/**
	 * LEFT and RIGHT text runs along the view's height, so the limit there is h; any other case
	 * counts as fitting.
	 */
	private boolean fitsWithin(Rect cachedBounds, int w, int h) {
		switch (position) {
		case TOP:
		case BOTTOM:
			if (cachedBounds.width() > w)
				return false;
			else
				return true;

		case LEFT:
		case RIGHT:
			if (cachedBounds.width() > h)
				return false;
			else
				return true;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < textLines.size(); i++) {
			TextLine textLine = textLines.get(i);
			String text = textLine.text;
			Path path = textLine.path;

			// Each line sits above the path by its own height times the number of lines after it:
			// three 20 px lines get offsets -40, -20 and 0.
			int lineNumber = (textLines.size() - 1) - i;
			canvas.drawTextOnPath(text, path, 0,
					-textLine.height * lineNumber, textPaint);
		}
	}

}
