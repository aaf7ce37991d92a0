/*
 * Main input screen that reuses the shared main-activity base and adds only an options menu
 * inflated from the input menu resource.
 */
package at.lorvavik.widget.input;

import at.lorvavik.winput.AbstractMainActivity;

import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.view.Menu;

public class Input extends AbstractMainActivity {
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.input, menu);
		return true;
	}

}
