/*
 * Hosts the upload screen: a pager with two retained fragments, the pending queue first and the
 * finished list second, cached in static fields so later creations reuse the same instances. The
 * menu starts either a local file picker or a camera capture. Their results arrive in
 * onActivityResult, where a photo is first added to the upload database, and both paths call
 * runTask on the queue fragment. UploadTask calls progress on whichever activity it was last
 * handed through setContext, which onResume sets. progress writes to the static views when they
 * are non-null and otherwise falls back to the action bar and window progress; updateList
 * refreshes both fragments.
 */
package at.lorvavik.widget.system.filemanager.upload;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import at.lorvavik.connection.IConnection;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.filemanager.File;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.util.Util;
import at.lorvavik.widget.browser.FragmentMouse;
import at.lorvavik.widget.browser.InterceptPageAdapter;
import at.lorvavik.widget.system.filemanager.MyAdapter;

import lorvavik.remote.win.lite.AbstractSherlockFragmentActivity;
import lorvavik.remote.win.lite.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This activity contains the upload view.
 */
public class UploadManagerActivity extends AbstractSherlockFragmentActivity {

    /**
     * Request code for the camera chooser, matched in onActivityResult; it must differ from
     * AbstractFragmentUploadList.SELECT_FILES so the two results are told apart.
     */
    protected final int         TAKE_PHOTO              = 11;

    public static UploadTask    task                    = null;

    /**
     * Optional progress views; progress checks each for null and uses the action bar title,
     * subtitle or window progress in its place.
     */
    public static TextView      time                    = null;
    public static TextView      percent                 = null;
    public static TextView      bits                    = null;
    public static TextView      name                    = null;
    public static ProgressBar   progressBar             = null;

    public static ListView      listFiles               = null;
    public static ListView      listDownloaded          = null;

    public static MyAdapter     adapter                 = null;
    public static MyAdapter     adapterDownloaded       = null;

    /**
     * MediaStore entry created by takePhoto before the camera runs; static, so it outlives this
     * activity instance, and used when the result intent carries no URI.
     */
    private static Uri          tmpImageUri             = null;

    private ViewPager           viewPager;
    private PagerAdapter        pageAdapter;

    /**
     * Cached statically with retained instances, so the null checks in onCreate and init skip
     * creation after the first time.
     */
    private static FragmentUploadQueue      fragmentUploadQueue     = null;
    private static FragmentFinishedQueue    fragmentFinishedQueue   = null;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enables the window progress bar that progress falls back to; window features must be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uploadmanager);

        // With a pager, init creates the fragments in code; without one, the layout is expected to
        // declare them.
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        if (viewPager != null){
            init(viewPager);
        }
    
        // These lookups run only when init did not fill the cache, that is, on a layout without
        // main_pager.
        if (fragmentUploadQueue == null) {
            fragmentUploadQueue = (FragmentUploadQueue) getSupportFragmentManager().findFragmentById(R.id.fragmentDownloadQueue);
            fragmentUploadQueue.setRetainInstance(true);
        }
        if (fragmentFinishedQueue == null) {
            fragmentFinishedQueue = (FragmentFinishedQueue) getSupportFragmentManager().findFragmentById(R.id.fragmentFinishedQueue);
            fragmentFinishedQueue.setRetainInstance(true);
        }
    
        Util.isBluetooth(this, true);
    }

    
    
    /**
     * Builds a two-page adapter with the upload queue as page 0 and the finished list as page 1,
     * creating each fragment only when the static cache is empty.
     */
    private void init(ViewPager viewPager) {
        List<Fragment> list = new ArrayList<Fragment>();

        if (fragmentUploadQueue == null) {
            fragmentUploadQueue = FragmentUploadQueue.newInstance();
            fragmentUploadQueue.setRetainInstance(true);
        }

        if (fragmentFinishedQueue == null) {
            fragmentFinishedQueue = FragmentFinishedQueue.newInstance();
            fragmentFinishedQueue.setRetainInstance(true);
        }

        FragmentMouse.setLayout(isLandscape());

        list.add(fragmentUploadQueue);
        list.add(fragmentFinishedQueue);

        pageAdapter = new InterceptPageAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(pageAdapter);
    }

    
    

    /**
     * Rebinds UploadTask's static context to this instance so progress callbacks reach the visible
     * activity, then refreshes both lists.
     */
    @Override
    public void onResume() {
        super.onResume();
        UploadTask.setContext(this);
        updateList();
    }

    
    /**
     * val is a percent from 0 to 100. At exactly 100 the title is restored and window progress is
     * set to PROGRESS_END, its full value.
     */
    public void progress(float val) {
        if (val == 100) {
            getSupportActionBar().setTitle(getTitleResId());
            getSupportActionBar().setSubtitle(null);
            getSherlock().setProgress(android.view.Window.PROGRESS_END);
        } else {
            
            // Set by UploadTask.doInBackground to the file being sent; null before the first
            // upload starts.
            File f = UploadTask.file;
            
            if (f != null) {
                
                if (name != null) {
                    name.setText(f.getName());
                } else {
                    getSupportActionBar().setTitle(f.getName());
                }
            }

            if (percent != null) {
                // Two decimals, e.g. 42.5 gives "42.50%"; String.format uses the default locale's
                // decimal separator.
                percent.setText(String.format("%.2f", val) + "%");
            } else {
                // Scales the percent to window progress; PROGRESS_END is 10000, so 25 percent
                // gives 2500.
                int p = 0;
                if (val > 0)
                    p = (int)(android.view.Window.PROGRESS_END * (val / 100));
                getSherlock().setProgress(p);
            }
            if (bits != null) {
                // Shown as done/total, e.g. 1536 of 1048576 bytes gives "1.50 kB/1.00 MB".
                bits.setText(getByteRepresentation(UploadTask.BYTES_DONE) + "/" + getByteRepresentation(UploadTask.BYTES_TOTAL));
            } else {
                getSupportActionBar().setSubtitle(
                        getByteRepresentation(UploadTask.BYTES_DONE) + "/"
                                + getByteRepresentation(UploadTask.BYTES_TOTAL));
            }
            if (progressBar != null) {
                // Maps 0–100 percent to 0–1000, e.g. 42.5 gives 425.
                progressBar.setProgress((int) (val * 10));
            }
            
            // Remaining time is elapsed ms per percent times the percent left, converted to
            // seconds: 20000 ms at 40 gives 500 × 60 = 30000 ms, or 30 s.
            long timeEllapsed = System.currentTimeMillis() - UploadTask.START_TIME;
            
            int t = 0;
            if (val > 0)
                t = (int) ((long) ((timeEllapsed / val) * (100 - val)) / 1000);
            // A val above 100 would make the percent left negative, so the estimate is clamped to
            // 0.
            if (t < 0)
                t = 0;
            
            if (time != null) {
                time.setText(getFormattedTime(t));
            }
        }
    }

   
    
    /**
     * Static so UploadTask can call it without an activity reference; each fragment not yet
     * created is skipped.
     */
    public static void updateList() {
        if (fragmentUploadQueue != null){
            fragmentUploadQueue.updateList();
        }
        if (fragmentFinishedQueue != null){
            fragmentFinishedQueue.updateList();
        }
    }

    /**
     * Hours are omitted when zero and never wrap: 125 gives "02:05", 3725 gives "01:02:05", 90000
     * gives "25:00:00".
     */
    public static String getFormattedTime(int seconds) {
        String format = "%02d:%02d:%02d";
        String formatTrimmed = "%02d:%02d";
        int second = seconds % 60;
        int minutes = (seconds / 60) % 60;
        int hours = seconds / 3600;
        String output = "";
        if (hours == 0) {
            output = String.format(formatTrimmed, minutes, second);
        } else {
            output = String.format(format, hours, minutes, second);
        }

        return output;
    }
    
    /**
     * Each step divides by 1024 and stops at the first unit below 1024, e.g. 500 gives "500.00
     * Bytes" and 1536 gives "1.50 kB"; TB has no upper bound.
     */
    private static String getByteRepresentation(float bytes) {
        // To get KB divide by 1024
        // To get MB divide by 1048576
        // To get GB divide by 1073741824
        // To get TB divide by 1099511627776        
        
        String s = "";
        if (bytes < 1024) {
            s = String.format("%.2f Bytes", bytes);
        } else {
            bytes = bytes / 1024;
            if (bytes < 1024) {
                s = String.format("%.2f kB", bytes);
            } else {
                bytes = bytes / 1024;
                if (bytes < 1024) {
                    s = String.format("%.2f MB", bytes);
                } else {
                    bytes = bytes / 1024;
                    if (bytes < 1024) {
                        s = String.format("%.2f GB", bytes);
                    } else {
                        bytes = bytes / 1024;
                        s = String.format("%.2f TB", bytes);
                    }
                }
            }
        }
        return s;
    }

   

    @Override
    protected int getActionBarIcon() {     
        return R.drawable.home_filemanager_upload_small;
    }

    @Override
    protected int getTitleResId() {
        return R.string.up_title;
    }

    @Override
    protected int getSubtitleResId() {
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.upload, menu);
        return true;
    }

    /**
     * Known ids return true after their action; any other id goes back and then returns the base
     * class's answer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
        case R.id.menu_photo:
            takePhoto();
            break;
        case R.id.menu_select:
            Intent myIntent = new Intent(UploadManagerActivity.this, LocalFilemanager.class);
            // The request code is matched in onActivityResult to start the queue.
            startActivityForResult(myIntent, AbstractFragmentUploadList.SELECT_FILES);
            break;
        // This id belongs to the dialog utility library's R, not the app's.
        case at.lorvavik.dialog.util.R.id.menu_legal_notice: {
            DialogUtil.showLegalNotice(UploadManagerActivity.this);
            break;
        }
        default:
            onBackPressed();
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results act, so a cancelled picker or camera leaves the queue untouched;
        // super is called in every case.
        if (resultCode == RESULT_OK) {
            if (requestCode == AbstractFragmentUploadList.SELECT_FILES) {
                fragmentUploadQueue.runTask();
            }
            else if (requestCode == TAKE_PHOTO) {
                // Prefers the URI from the result intent and falls back to tmpImageUri when the
                // intent or its data is null; camera apps given EXTRA_OUTPUT may return no data.
                Uri selectedUri = tmpImageUri;
                if (data != null) {
                    selectedUri = data.getData();
                }
                if (selectedUri == null) {
                    selectedUri = tmpImageUri;
                }
                // When no file path can be resolved, nothing is queued and the task is not
                // started.
                String selectedImagePath = selectedUri != null ? getPath(selectedUri) : null;
                if (selectedImagePath != null) {
                    java.io.File f = new java.io.File(selectedImagePath);
                    // Records the photo as a pending upload under the current server IP, the same
                    // key UploadTask.doInBackground fetches with.
                    UploadFilesDBAdapter ulDb = new UploadFilesDBAdapter(this);
                    ulDb.createNewUpload(new at.lorvavik.filemanager.File(f.getName(), f.getPath(), false), IConnection.getIP());
                   
                    fragmentUploadQueue.runTask();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Resolves a content Uri to a file path through MediaStore's DATA column. Returns null when
     * the query gives no cursor, no row or no such column. managedQuery ties the cursor to this
     * activity's lifecycle.
     */
    public String getPath(Uri uri) {
        String s = null;
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // getColumnIndex gives -1 for a missing column and moveToFirst false for an empty
            // cursor; both leave s null.
            if (column_index >= 0 && cursor.moveToFirst())
                s = cursor.getString(column_index);
        }
        return s;
    }

   
    /**
     * Inserts a new MediaStore image row titled tmp.jpg and passes its URI as EXTRA_OUTPUT so the
     * camera writes there, then launches the capture through a chooser. Any exception shows an
     * error toast instead.
     */
    protected void takePhoto() {
        try {
            final String fileName = "tmp.jpg";
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            tmpImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            final Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpImageUri);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.home_photo)), TAKE_PHOTO);
        } catch (final Exception e) {
            // A failure while showing the toast is only printed, so takePhoto never throws.
            try {
                Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
            } catch (final Exception ee) {
                ee.printStackTrace();
            }
        }
    }

}
