/*
 * Draws strokes into an off-screen bitmap and copies it to the view each frame, kept going by a
 * RedrawLoop that keeps invalidating the view. onDraw steps the touch simulation and renderer,
 * then either launches a RebuildThread for a requested rebuild or delivers pending completion
 * callbacks. While busy, drawing and touch input are skipped. Undo, image load, background colour
 * and save fire their start callback at once and their completion from a frame after the rebuild
 * finishes.
 */
package cc.eldevio.flowpaperengine;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cc.eldevio.flowpaperengine.engine.StrokeRenderer;
import cc.eldevio.flowpaperengine.engine.physics.Point2D;
import cc.eldevio.flowpaperengine.engine.physics.TouchSimulation;

public class FlowPaperView extends SurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * Placement of the background image, applied on top of any scale already set on the bitmap
	 * canvas.
	 */
	Matrix imageMatrix;

	private EngineState engineState;
	private SurfaceHolder surfaceHolder;
	/**
	 * Off-screen target: screen-sized normally, texture-sized after a max-resolution rebuild; the
	 * rebuild thread recycles and replaces it.
	 */
	private Bitmap bitmap;
	private Canvas bitmapCanvas;

	private File lastSavedFile;
	int backgroundColour = Color.WHITE;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean simulationPaused = false;
	Handler handler = new Handler();
	private long lastUpdateTime = 0;

	private StrokeRenderer strokeRenderer;

	Uri imageUri = null;
	boolean backgroundChanged = false;
	private boolean rebuildRequested = false;
	boolean continuousOn = false;

	/**
	 * While true, each frame paints the background a little more opaque over the bitmap, counting
	 * fadeFrame up to fadeFrames.
	 */
	boolean backgroundFading = false;
	int fadeFrame = 0;
	int fadeFrames = 20;
	EngineCallback callback = null;

	/**
	 * Set by startRebuild and cleared by the rebuild thread; while true, onDraw, touch handling
	 * and invalidation do nothing.
	 */
	boolean busy = false;

	private boolean needsInit = true;

	/**
	 * Each flag marks a completion callback owed after a rebuild; onDraw delivers it only once
	 * callbacksPending is also set.
	 */
	private boolean undoPending = false;
	private boolean loadPending = false;
	private boolean saveCompletePending = false;
	private boolean backgroundColourPending = false;
	protected boolean callbacksPending = false;

	/**
	 * True from the decision to save at maximum resolution until the file is written; it makes the
	 * rebuild thread allocate the texture-sized bitmap.
	 */
	boolean hiResSavePending = false;
	private boolean savePending = false;
	private boolean pendingSaveFlag;
	private int pendingSaveResolution;

	public FlowPaperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);

		initEngine(context);
	}

	public FlowPaperView(Context context, AttributeSet attrs) {
		super(context, attrs);

		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);

		initEngine(context);

		// props
		ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		Log.d("memory","Device memory "+memInfo.availMem / (1048576L));
	}

	public FlowPaperView(Context context) {
		super(context);

		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);

		initEngine(context);

		// props
		ActivityManager actManager;
		ActivityManager.MemoryInfo memInfo;

		actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		Log.d("memory","Device memory "+memInfo.availMem / (1048576L));
	}

	/**
	 * Builds the state shared with the renderer, anchors the simulation at the origin, loads
	 * palette 1 and starts the redraw loop. Free memory is stored in megabytes, e.g. 2147483648
	 * bytes gives 2048.
	 */
	private void initEngine(Context context) {

		paint.setColor(Color.BLACK);
		this.engineState = new EngineState();
		this.engineState.simulation = new TouchSimulation();
		this.engineState.simulation.setOrigin(new Point2D(0, 0));
		this.strokeRenderer = new StrokeRenderer(engineState);

		loadPalletIndex(1);
		// SurfaceView skips onDraw by default; without this the bitmap would never be shown.
		setWillNotDraw(false);
		scheduleRedraw();

		// props
		ActivityManager.MemoryInfo memInfo;

		ActivityManager actManager;
		actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		this.engineState.availableMemoryMb = memInfo.availMem / (1048576L);
	}

	final void scheduleRedraw() {
		handler.postDelayed(new RedrawLoop(this), 0);
	}

	final void invalidateIfIdle() {
		if (!busy)
			invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmapCanvas = new Canvas(bitmap);

		requestRebuild();
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Texture limits depend on the laid-out size, so they are computed on the first frame,
		// when getWidth and getHeight are known.
		if (needsInit) {
			computeTextureLimits();
			needsInit = false;
		}

		if (!busy) {
			if (!simulationPaused) {
				engineState.simulation.update();
				strokeRenderer.update();
			}

			strokeRenderer.draw(bitmapCanvas, paint);

			// Alpha is 255 times fadeFrame over fadeFrames, capped at 255: with 20 frames, frame 1
			// gives 12 and frame 10 gives 127. The fade ends once fadeFrame exceeds 20, so 21
			// frames are painted.
			if (backgroundFading) {

				fadeFrame++;
				int backgroundAlpha = Math.min(255, (int) (255f * ((float) fadeFrame / (float) fadeFrames)));

				if(imageUri== null){
					paint.setColor(backgroundColour);
					paint.setAlpha(backgroundAlpha);
					bitmapCanvas.drawColor(paint.getColor());
					if (fadeFrame > fadeFrames) {
						fadeFrame = 0;
						backgroundFading = false;
					}
				}else{
					// With an image, colour and image are redrawn in full and the fade ends after
					// this one frame.
					drawBackgroundImage();
					fadeFrame = 0;
					backgroundFading = false;

				} 
			}

			// The paint is reset to opaque white because the fade may have left a lower alpha that
			// would dim the bitmap.
			canvas.drawColor(Color.WHITE);
			paint.setColor(Color.WHITE);
			canvas.drawBitmap(bitmap, 0, 0, paint);

			// A requested rebuild takes precedence; callbacks wait for a later frame, after the
			// thread sets callbacksPending.
			if (rebuildRequested) {
				startRebuild();
				rebuildRequested = false;
			} else if (callbacksPending) {
				callbacksPending = false;
				// Each completion fires only with a callback set; without one its flag stays true.
				if (undoPending && callback != null) {
					callback.onUndoComplete();
					undoPending = false;
					Log.d("callback","onUndoComplete() called");
				}
				if (loadPending && callback != null) {
					callback.onLoadComplete(true);
					loadPending = false;
					Log.d("callback","onLoadComplete() called");
				}
				if (backgroundColourPending && callback != null) {
					callback.onSetBackgroundColourComplete(true);
					backgroundColourPending = false;
					Log.d("callback","onSetBackgroundColourComplete() called");
				}
				if (saveCompletePending && callback != null) {
					callback.onSaveComplete(lastSavedFile);
					saveCompletePending = false;
					Log.d("callback","onSaveComplete() called");
				}
				// savePending is still true during this call, so saveToGallery takes its hi-res or
				// write branch instead of recording again.
				if (savePending) {
					saveToGallery(pendingSaveFlag, pendingSaveResolution);
					savePending = false;
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		

	}

	/**
	 * Derives the largest save size from the GL texture limit and heap headroom, and decides
	 * whether hi-res saving is allowed.
	 */
	void computeTextureLimits() {
		int maxSize[] = new int[1];
		GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);

		engineState.maxTextureSize = maxSize[0];
		if (engineState.maxTextureSize == 0) {
			engineState.maxTextureSize = 1024;
			Log.d("gl", "could not determine max texture size.");
		}
		Log.d("memory", "MAX_TEXTURE_SIZE: " + engineState.maxTextureSize);
		Log.d("memory", "Calculating devices free memory and maximun save size.");

		// calculate size that should fit in memory without exceeding
		float scale = (float) engineState.maxTextureSize / Math.max(getWidth(), getHeight());
		engineState.textureWidth = (int) (getWidth() * scale);
		engineState.textureHeight = (int) (getHeight() * scale);

		int bytesPerPixel = 4;
		int textureMemory = estimateMemoryMb(engineState.textureWidth, engineState.textureHeight, bytesPerPixel);

		Log.d("memory", "Max VM Memory: " + (float) Runtime.getRuntime().maxMemory() / 1048576f + "MB");
		Log.d("memory", "Free VM Memory: " + (float) Runtime.getRuntime().freeMemory() / 1048576f + "MB");
		Log.d("memory", "Total VM Memory: " + (float) Runtime.getRuntime().totalMemory() / 1048576f + "MB");
		Log.d("memory", "Native screen width: " + getWidth());
		Log.d("memory", "Native screen height: " + getHeight());
		Log.d("memory", "MAX_TEXTURE_WIDTH: " + engineState.textureWidth);
		Log.d("memory", "MAX_TEXTURE_HEIGHT: " + engineState.textureHeight);
		Log.d("memory", "Memory needed for max texture size: " + textureMemory + "MB");

		final float bufferMb = 10f;
		Log.d("memory", "Memory safe buffer size " + bufferMb + "MB");

		// Headroom is the heap limit minus the heap already claimed, less the 10 MB buffer; it can
		// be zero or negative.
		float freeMemoryMb = (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) / 1048576f - bufferMb;
		Log.d("memory", "Estimated memory avliable for saving: " + freeMemoryMb + "MB");
		engineState.hiResSaveAllowed = true;

		// Each side shrinks by the square root of the overshoot so the area shrinks by it: 36 MB
		// against 24 MB gives ratio 1.5 and 1881x3344. Zero or negative headroom gives width 0.
		if (textureMemory > freeMemoryMb) {
			float memorySaveRatio = ((float) textureMemory / freeMemoryMb);
			Log.d("memory", "deltaSize : " + memorySaveRatio);
			engineState.textureWidth = (int) ((float) engineState.textureWidth / (float) Math.sqrt(memorySaveRatio));
			engineState.textureHeight = (int) ((float) engineState.textureHeight / (float) Math.sqrt(memorySaveRatio));
			Log.d("memory", "Your device does not appear to have enough memory to save it's maximun capable resolution image. We've reduced the size of hi-res saving to prevent your device from crashing. If you would like to save a higher resolution images try shutting down any applications running in the background");
			Log.d("memory", "Recalculated MAX_TEXTURE_WIDTH: " + engineState.textureWidth);
			Log.d("memory", "Recalculated MAX_TEXTURE_HEIGHT: " + engineState.textureHeight);
			int newMemoryMb = estimateMemoryMb(engineState.textureWidth, engineState.textureHeight, bytesPerPixel);
			Log.d("memory", "Recalculated Memory needed for max texture size: " + newMemoryMb + "MB");
			float saveLimit = 1.25f;
			// With 10 MB free, the width shrinks to 1214, not above 1080 times 1.25 = 1350, so
			// hi-res saving is refused.
			if (getWidth() * saveLimit >= engineState.textureWidth) {
				Log.d("memory", "This device does not have enough memory for hi resolution saving");
				engineState.hiResSaveAllowed = false;
			}
		} else {
			Log.d("memory", "Your device should have enough memory to save at it's maximun resolution");
		}
	}

	/**
	 * Integer pixel count times bytes per pixel, divided by 1048576 and truncated: 2304x4096x4
	 * gives 36.
	 */
	int estimateMemoryMb(int width, int height, int byteSize) {
		return (int) (height * width * byteSize / 1048576f);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * In continuous mode only the first touch-down after finishStroke reports continuous state
	 * true.
	 */
	private void onPointerDown(float x, float y, int pointerID) {
		if (this.continuousOn) {
			if (!EngineState.continuousStrokeStarted && this.callback != null)
				this.callback.onContinuousStateChanged(true);
			EngineState.continuousStrokeStarted = true;
		}
		// View coordinates become canvas coordinates by removing the offset and dividing by zoom:
		// x 300, offset 100, zoom 2 gives 100.
		strokeRenderer.touchDown((x - engineState.offsetX) / engineState.zoom, (y - engineState.offsetY) / engineState.zoom, pointerID);
	}

	private void onPointerMove(float x, float y, int pointerID) {
		strokeRenderer.touchMove((x - engineState.offsetX) / engineState.zoom, (y - engineState.offsetY) / engineState.zoom, pointerID);
	}

	private void onPointerUp(float x, float y, int pointerID) {
		strokeRenderer.touchUp((x - engineState.offsetX) / engineState.zoom, (y - engineState.offsetY) / engineState.zoom, pointerID, continuousOn);
		// Stroke state true is reported only when the stroke count is exactly 1 after this
		// touch-up.
		if (this.callback != null && strokeRenderer.getStrokeCount() == 1)
			this.callback.onStrokeStateChanged(true);
	}

	/**
	 * Returns false while busy, so events during a rebuild are not consumed.
	 */
	public boolean onTouchEvent(MotionEvent e) {

		boolean isHandled = false;
		if (!busy) {
			isHandled = true;

			// get all pointers
			for (int p = 0; p < e.getPointerCount(); p++) {

				int x = (int) e.getX(p);
				int y = (int) e.getY(p);
				int pointerID = e.getPointerId(p);
				int actionCode = e.getAction() & MotionEvent.ACTION_MASK;

				// Moves apply to every pointer; down, up and cancel apply only to the pointer at
				// the action index.
				if (e.getPointerId(e.getActionIndex()) != pointerID
						&& actionCode != MotionEvent.ACTION_MOVE) {
					continue;
				}

				switch (actionCode) {
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_DOWN:
					onPointerDown(x, y, pointerID);
					break;
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					onPointerUp(x, y, pointerID);
					break;
				case MotionEvent.ACTION_MOVE:
					onPointerMove(x, y, pointerID);
					break;
				}
			}

		}
		return isHandled;
	}

	/**
	 * Friction is reapplied because the damping formula differs between modes; turning the mode
	 * off ends running strokes.
	 */
	public void setContinuousOn(boolean continuousOn) {
		this.continuousOn = continuousOn;
		engineState.continuousOn = this.continuousOn;
		setFriction(EngineState.friction);
		if (!this.continuousOn)
			strokeRenderer.endContinuousStrokes();
	}

	public boolean getContinuousOn() {
		return continuousOn;
	}

	public boolean getContinuousUsed() {
		return EngineState.continuousStrokeStarted;
	}

	public void setBrushColour(int colour) {
		this.engineState.brushColours = null;
		this.engineState.brushCount = 1;
		this.engineState.brushColours = new int[4];
		this.engineState.brushColours[0] = Color.red(colour);
		this.engineState.brushColours[1] = Color.green(colour);
		this.engineState.brushColours[2] = Color.blue(colour);
		this.engineState.brushColours[3] = Color.alpha(colour);
	}

	/**
	 * Colour i fills indices 4i to 4i+3 as red, green, blue, alpha, so the third colour fills 8 to
	 * 11; an empty array gives count zero.
	 */
	public void setBrushColours(int[] colours) {

		this.engineState.brushCount = colours.length;
		this.engineState.brushColours = null;
		this.engineState.brushColours = new int[this.engineState.brushCount * 4];

		for (int i = 0; i < colours.length; i++) {
			this.engineState.brushColours[i * 4 + 0] = Color.red(colours[i]);
			this.engineState.brushColours[i * 4 + 1] = Color.green(colours[i]);
			this.engineState.brushColours[i * 4 + 2] = Color.blue(colours[i]);
			this.engineState.brushColours[i * 4 + 3] = Color.alpha(colours[i]);
			Log.d("alpha", "" + Color.alpha(colours[i]));
		}
	}

	public void loadPalletIndex(int index) {

		String filename = "pallets/pallet-" + index + ".png";
		loadPalletAsset(filename);

	}

	/**
	 * Takes one colour per row from pixel column 0 with alpha forced to 255, so an 8-pixel-tall
	 * image gives eight colours and 32 ints.
	 */
	public void loadPalletAsset(String filename) {
		try {
			InputStream in = getContext().getAssets().open(filename);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();

			// The palette is replaced only after decoding; if opening fails, the previous palette
			// stays.
			this.engineState.brushColours = null;
			this.engineState.brushColours = new int[bitmap.getHeight() * 4];
			for (int i = 0; i < bitmap.getHeight(); i++) {
				int pixel = bitmap.getPixel(0, i);
				int red = Color.red(pixel);
				int blue = Color.blue(pixel);
				int green = Color.green(pixel);
				this.engineState.brushColours[i * 4 + 0] = red;
				this.engineState.brushColours[i * 4 + 1] = green;
				this.engineState.brushColours[i * 4 + 2] = blue;
				this.engineState.brushColours[i * 4 + 3] = 255;
			}

			this.engineState.brushCount = bitmap.getHeight();
		} catch (IOException e) {
			Log.e("error", "could no load pallet");
			e.printStackTrace();
		}

	}

	public void loadImage(Uri image) {
		loadImageWithMatrix(image, new Matrix());
	}
	
	/**
	 * The image is drawn by the next rebuild, and onLoadComplete comes from a frame after that
	 * rebuild.
	 */
	public void loadImageWithMatrix(Uri image, Matrix matrix) {
		imageMatrix = matrix;
		imageUri = image;
		if (callback != null){
			callback.onLoadStarted();
			Log.d("callback","onLoadStarted() called");
		}
		requestRebuild();
		loadPending = true;
	}

	public void clearImage() {
		imageUri = null;
		requestRebuild();
	}

	/**
	 * Also sets the View background and drops any image; completion is reported after the rebuild
	 * repaints in the new colour.
	 */
	public void setBackgroundColor(int colour) {

		super.setBackgroundColor(colour);
		
		
		clearImage();
		backgroundColour = colour;
		backgroundChanged = true;
		Log.d("engine", "set backgorund" + backgroundColour + " r:"
				+ Color.red(backgroundColour) + " g:"
				+ Color.green(backgroundColour) + " b:"
				+ Color.blue(backgroundColour) + " a:"
				+ Color.alpha(backgroundColour));
		
		if (callback != null){
			callback.onSetBackgroundColourStarted();
			Log.d("callback","onSetBackgroundColourStarted() called");
		}
		requestRebuild();
		backgroundColourPending = true;
	}

	void requestRebuild() {
		rebuildRequested = true;
	}

	/**
	 * busy is set before the thread starts so no frame or touch reaches the bitmap while it is
	 * replaced.
	 */
	void startRebuild() {
		busy = true;
		new RebuildThread(this).start();
	}

	void rebuildAtScreenSize() {
		rebuildBitmap(EngineState.screenResolution);
	}

	/**
	 * At maximum resolution the canvas is scaled by the ratio of long sides so screen-space
	 * strokes land on the texture: 3344 over 1920 gives 1.742.
	 */
	void rebuildBitmap(int resolution) {

		// Recreate bitmap

		float scale = (float) Math.max(engineState.textureWidth,
				engineState.textureHeight)
				/ Math.max(getWidth(), getHeight());

		System.gc();
		// Recycling first means the old and new bitmaps need not be held together when the new one
		// is texture-sized.
		bitmap.recycle();
		System.gc();
		Log.d("memory", "about to allocate bitmap");

		if (resolution == EngineState.screenResolution)
			bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
		else {
			bitmap = Bitmap.createBitmap(engineState.textureWidth,
					engineState.textureHeight, Bitmap.Config.ARGB_8888);

		}
		Log.d("memory", "finished Allocating Bitmap");

		bitmapCanvas = new Canvas(bitmap);

		// With an image, drawBackgroundImage fills the colour itself.
		if(imageUri== null){
			paint.setColor(backgroundColour);
			bitmapCanvas.drawRect(bitmapCanvas.getClipBounds(), paint);
		}

		if (resolution == EngineState.maxResolution)
			bitmapCanvas.scale(scale, scale);

		if(imageUri!= null){
			drawBackgroundImage();
		} 
		strokeRenderer.redraw(bitmapCanvas, paint);
	}

	/**
	 * Fills the background colour, then draws the image over it at full alpha, so a see-through
	 * background colour does not fade the image.
	 */
	private void drawBackgroundImage() {
		paint.setColor(backgroundColour);
		bitmapCanvas.drawColor(paint.getColor());
		paint.setAlpha(255);
		
		try {
			Bitmap bmp = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), imageUri);

			bitmapCanvas.drawBitmap(bmp, imageMatrix, paint);

		} catch (FileNotFoundException e) {
			Log.d("ERROR", "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("ERROR", "IOException");
			e.printStackTrace();
		}
	}

	/**
	 * Clears the renderer, starts the background fade and reports state changes; the static
	 * continuous flag is always reset.
	 */
	public void finishStroke() {
		strokeRenderer.clear();
		backgroundFading = true;
		if (continuousOn)
			strokeRenderer.endContinuousStrokes();
		// Continuous state false is reported only when continuous mode is off but a continuous
		// stroke had started.
		if (!continuousOn && EngineState.continuousStrokeStarted
				&& this.callback != null)
			this.callback.onContinuousStateChanged(false);
		if (this.callback != null && strokeRenderer.getStrokeCount() == 0)
			this.callback.onStrokeStateChanged(false);
		EngineState.continuousStrokeStarted = false;
	}

	/**
	 * Undo starts at once; onUndoComplete comes from a frame after the resulting rebuild.
	 */
	public void undo() {
		if (this.callback != null){
			this.callback.onUndoStarted();
			Log.d("callback","onUndoStarted() called");
		}
		strokeRenderer.undo();
		requestRebuild();
		this.undoPending = true;
		if (this.callback != null && strokeRenderer.getStrokeCount() == 0)
			this.callback.onStrokeStateChanged(false);
	}

	/**
	 * Opacity below 0.01 becomes 0.01, so alpha is at least 2.55; 0.5 gives 127.5.
	 */
	public void setOpacity(float newOpacity) {
		if (newOpacity <= 0.01f)
			newOpacity = 0.01f;
		engineState.alpha = newOpacity * 255f;
	}

	/**
	 * With base length 3000, a scale of 1 gives 3000.
	 */
	public void setLength(float newScale) {
		engineState.strokeLength = engineState.baseLength * newScale;
	}

	/**
	 * Damping is 1 minus the square root of 1 minus f squared, f being 1 minus friction, or 0.66 f
	 * in continuous mode: friction 0.2 gives 0.4, or about 0.151 continuous. Outside continuous
	 * mode, friction outside 0 to 2 yields NaN.
	 */
	public void setFriction(float friction) {
		EngineState.friction = friction;
		float dampingFactor;
		friction = (1f - friction);
		if (!this.continuousOn) {
			dampingFactor = 1f - (float) (Math.sqrt(1d - Math.pow(friction, 2d)));
			Log.d("Friction", "" + 100d * (1d - dampingFactor));
		} else {
			dampingFactor = 1f - (float) (Math.sqrt(1d - Math.pow(
					(float) (friction * 0.66d), 2d)));
			Log.d("Friction C", "" + 100d * (1d - dampingFactor));
		}
		engineState.frictionFactor = dampingFactor;
	}

	/**
	 * After a max-resolution rebuild the current bitmap is already texture-sized.
	 */
	public Bitmap getSaveBitmap(boolean fullImage, int resolution) {
		if (resolution == EngineState.screenResolution)
			return bitmap;
		else
			return bitmap;
	}

	public boolean saveImage(boolean fullImage) {

		boolean result = false;
		if (engineState.hiResSaveAllowed) {
			result = saveToGallery(fullImage, EngineState.maxResolution);
		} else {
			Log.d("memory", "Not enough memory to save hi resolution, saving normal resolution instead");
			result = saveAtScreenResolution(fullImage);
		}
		return result;
	}

	public boolean saveAtScreenResolution(boolean fullImage) {
		return saveToGallery(fullImage, EngineState.screenResolution);
	}

	/**
	 * Works across frames: the first call records the request; the onDraw replay either starts a
	 * max-resolution rebuild, whose thread records the save again, or writes the file. Only a
	 * failed write returns false.
	 */
	public boolean saveToGallery(final boolean fullImage, final int resolution) {

		boolean result = true;
		if (!savePending) {
			// The start callback is skipped on the re-entry from the rebuild thread, so it fires
			// once per save.
			if (callback != null && !hiResSavePending) {
				callback.onSaveStarted();
				Log.d("callback","onSaveStarted() called");
			}

			pendingSaveFlag = fullImage;
			pendingSaveResolution = resolution;

			savePending = true;
			callbacksPending = true;

		} else if (resolution == EngineState.maxResolution && !hiResSavePending) {
			hiResSavePending = true;
			requestRebuild();
			
		} else {

			Bitmap bmp = getSaveBitmap(fullImage, resolution);

			Log.d("Engine", " Saving");
			String baseFolder = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
					+ File.separator + "Flowpaper" + File.separator;

			// Picks the first unused name: with flowpaper_1 and flowpaper_2 present,
			// flowpaper_3.png is written.
			File file = new File(baseFolder + "flowpaper_1.png");
			int count = 1;// initialize the counter with 1
			while (file.exists()) {
				count++;// increment the counter if a file is existing
				file = new File(baseFolder + "flowpaper_" + count + ".png");
			}

			File folder = new File(baseFolder);

			Log.d("Save", "folder:" + folder.getAbsolutePath());
			Log.d("Save", "file:" + file.getAbsolutePath());

			try {
				folder.mkdirs();
				FileOutputStream fileOut = new FileOutputStream(file);

				if (fileOut != null) {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
					fileOut.close();
					lastSavedFile = file;
				}

				// let the media scanner index the saved image
				MediaScannerConnection.scanFile(getContext(),
						new String[] { file.toString() }, null,
						new ScanCompletedListener(this));

				// Completion comes on a later frame; after a hi-res save the rebuild back to
				// screen size runs first.
				if (callback != null){
					this.saveCompletePending = true;
					callbacksPending = true;
				}
				if (hiResSavePending)
					requestRebuild();
				hiResSavePending = false;

			} catch (Exception e) {
				e.printStackTrace();

				if (hiResSavePending)
					requestRebuild();
				hiResSavePending = false;

				if (callback != null){
					this.saveCompletePending = true;
					callbacksPending = true;
				}

				result = false;
			}
		}
		return result;
	}

	/**
	 * May be null; each callback call in this class checks for null first.
	 */
	public void setCallback(EngineCallback callback) {
		this.callback = callback;

	}
}
