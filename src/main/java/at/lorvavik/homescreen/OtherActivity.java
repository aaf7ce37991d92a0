package at.lorvavik.homescreen;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The activity the home screen demo's tiles open: it shows the tile's title. */
public class OtherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText(getTitle());
		setContentView(tv);
	}
}
