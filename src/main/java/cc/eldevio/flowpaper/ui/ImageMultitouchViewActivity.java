/*
 * Opens the system image picker as soon as it is created; a picked image is shown at its own pixel
 * size and moved with one finger or scaled with two. The touch handler rebuilds matrix from
 * savedMatrix on each move, so a gesture applies to the placement it started from. On OK with an
 * image loaded, a copy of matrix goes to the application and the image Uri is returned.
 */
package cc.eldevio.flowpaper.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cc.eldevio.flowpaper.FlowpaperApplication;
import cc.eldevio.flowpaperfree.R;

import java.io.IOException;

/**
 * Imports a background: picks an image through the system picker, lets the user drag and pinch
 * it over a screen-sized view, and on confirm returns its Uri, leaving the placement in
 * FlowpaperApplication.getImageMatrix(). Cancel, back or an unpicked image return RESULT_CANCELED.
 */
public class ImageMultitouchViewActivity extends Activity implements View.OnTouchListener,
		View.OnClickListener {
	private static final int PICK_IMAGE = 1;

	private ImageView imageView;
	private Uri imageUri;
	/**
	 * Matrix is the placement shown and returned; savedMatrix is its value when the current
	 * gesture began.
	 */
	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	/**
	 * Finger spacing when the second finger went down; the zoom scale divides by it.
	 */
	private float oldDistance;
	private boolean dragging;
	private boolean zooming;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image_multitouch);
		imageView = (ImageView) findViewById(R.id.iv_import_image);
		imageView.setOnTouchListener(this);
		findViewById(R.id.btn_import_ok).setOnClickListener(this);
		findViewById(R.id.btn_import_cancel).setOnClickListener(this);

		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the picker's result is handled here.
		if (requestCode != PICK_IMAGE)
			return;
		// A cancelled pick, missing data or a load error falls through to cancel and close.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				// Drawn at its own pixel size, as the engine draws it, so the Matrix means the same
				// on both screens.
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
				bitmap.setDensity(Bitmap.DENSITY_NONE);
				imageView.setImageBitmap(bitmap);
				imageUri = data.getData();
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View v) {
		// OK pressed before an image is loaded counts as cancel.
		if (v.getId() == R.id.btn_import_ok && imageUri != null) {
			((FlowpaperApplication) getApplication()).setImageMatrix(new Matrix(matrix));
			setResult(RESULT_OK, new Intent().setData(imageUri));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			dragging = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDistance = distance(event);
			// A spacing of 10 pixels or less is ignored and the drag goes on, so the scale never
			// divides by a near-zero distance.
			if (oldDistance > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				dragging = false;
				zooming = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				matrix.set(savedMatrix);
				// Down at (100,100) and a move to (130,90) shift the image by (30,-10) from where
				// the gesture began.
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (zooming) {
				// Fingers 100 pixels apart at the start and 150 now give a scale of 1.5 about
				// their first midpoint.
				float scale = distance(event) / oldDistance;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, mid.x, mid.y);
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture; the remaining finger moves nothing until the next
		// down.
		case MotionEvent.ACTION_POINTER_UP:
			dragging = false;
			zooming = false;
			break;
		}
		// Applied after every event, so the view follows each move.
		imageView.setImageMatrix(matrix);
		return true;
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
