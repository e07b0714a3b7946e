/*
 * Hosts one full-screen FlowPaperView with stroke length at the base length. The back key saves
 * the drawing, and returning true for every key skips default key handling; a result for request
 * code 1 loads the picked image.
 */
package cc.eldevio.flowpaperengine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;

public class MainActivity extends Activity {

	FlowPaperView paperView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paperView = new FlowPaperView(this);
		setContentView(this.paperView);
		paperView.setLength(1);
	}

	public boolean onCreateOptionsMenu(Menu menu) {	
		menu.add("test");
	    return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			paperView.saveImage(false);
		}
		return true;
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		  Log.d("requestCode", "requestCode"+requestCode);
		  switch(requestCode) { 
		    case (1) : { 
		      if (resultCode == Activity.RESULT_OK) { 
		    	 Uri selectedImage = data.getData();   
		         paperView.loadImage(selectedImage);
		      } 
		      break; 
		    } 
		} 
	}
}
