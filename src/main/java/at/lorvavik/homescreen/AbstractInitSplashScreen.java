package at.lorvavik.homescreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.test.R;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Class AbstractInitSplashScreen - Init of global local databases for drawing them.
 * 
 */
public abstract class AbstractInitSplashScreen extends SherlockActivity {

    // name of sharedpreference for init local
    private static final String INIT_LOCAL = "init_local";
    // shared preference variable
    private SharedPreferences prefs;
    // database adapter
    private HomeDBAdapter dbAdapter;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        // set fullscreen flag
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // set ui state for honeycomb devices
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findViewById(R.id.main_splash).setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        dbAdapter = new HomeDBAdapter(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // after the delay the homescreen is started
        Handler handler = new Handler();
        // Runs on the UI thread 500 ms after creation. initGlobal runs on every launch, but
        // initLocal runs only once. The flag is committed after initLocal, so if initLocal throws,
        // it runs again on the next launch.
        handler.postDelayed(new Runnable() {
            public void run() {
                initGlobal(dbAdapter);
                if (!prefs.getBoolean(INIT_LOCAL, false)) {
                    // init local view
                    initLocal(dbAdapter);
                    prefs.edit().putBoolean(INIT_LOCAL, true).commit();
                }
                // start homescreen and finish splashscreen
                Intent intent = new Intent(AbstractInitSplashScreen.this, getHomescreenClass());
                startActivity(intent);
                // finish removes the splash from the back stack, so Back from the home screen does
                // not return here.
                finish();
            }
        }, 500);
    }

    public abstract Class<?> getHomescreenClass();

    public abstract void initGlobal(HomeDBAdapter dbAdapter);

    public abstract void initLocal(HomeDBAdapter dbAdapter);

}
