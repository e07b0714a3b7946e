// Stand-in for the Batch offer/unlock service SDK (com.batch.android), which is not available here.
package com.batch.android;

public enum FailReason {
	NETWORK_ERROR,
	UNEXPECTED_ERROR
}
