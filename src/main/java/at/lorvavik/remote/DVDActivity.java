/*
 * Activity that only shows the dvdview layout and adds no behaviour of its own.
 */
package at.lorvavik.remote;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

public class DVDActivity extends SherlockActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dvdview);		
	}

}
