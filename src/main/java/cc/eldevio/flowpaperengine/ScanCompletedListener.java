package cc.eldevio.flowpaperengine;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Told by the media scanner once a saved image has been indexed.
 */
class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

	final FlowPaperView paperView;

	ScanCompletedListener(FlowPaperView paperView) {
		this.paperView = paperView;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// Only logs; uri is null when the scan failed.
		Log.d("Save", "scanned " + path + " -> " + uri);
	}
}
