// Stand-in for the Batch offer/unlock service SDK (com.batch.android), which is not available here.
package com.batch.android;

import java.util.List;

public interface BatchRestoreListener {
	void onRestoreSucceed(List features);

	void onRestoreFailed(FailReason reason);
}
