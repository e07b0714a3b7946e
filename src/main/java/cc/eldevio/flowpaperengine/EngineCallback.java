/*
 * Listener for stroke and continuous-mode state changes, and for the start and finish of save,
 * load, background-colour and undo operations.
 */
package cc.eldevio.flowpaperengine;

import java.io.File;

public interface EngineCallback {

	void onStrokeStateChanged(boolean isInAction);
	void onContinuousStateChanged(boolean isInAction);
	void onSaveStarted();
	void onSaveComplete(File file);
	void onLoadStarted();
	void onLoadComplete(boolean isSucessfull);
	void onSetBackgroundColourStarted();
	void onSetBackgroundColourComplete(boolean isSucessfull);
	void onUndoStarted();
	void onUndoComplete();
	
}
