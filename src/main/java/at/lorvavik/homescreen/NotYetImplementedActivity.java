/*
 * Activity that only shows the notyetimplemented layout.
 */
package at.lorvavik.homescreen;

import android.os.Bundle;

import at.lorvavik.homescreen.test.R;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class NotYetImplementedActivity extends SherlockFragmentActivity{
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notyetimplemented);
    }
}
