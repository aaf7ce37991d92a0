/*
 * Handles a VIEW intent for a custom remote package. onCreate takes the intent's data string,
 * handleFile passes it to send, and send turns it into a file entry whose name decides the
 * outcome. A name ending in .remote.zip starts CustomRemoteInstallTask with this activity, while
 * any other name shows the not-valid toast and finishes. A restored state, a missing intent, a
 * non-VIEW action or no data string also finish at once.
 */
package com.lorvavik.remote.win.filemanager.selector.intent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.file.util.SimpleFile;
import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.remote.win.filemanager.util.CustomRemoteInstallTask;
import com.lorvavik.util.toast.Toaster;

import java.net.URLDecoder;

public class InstallCustomRemote extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        if (savedInstanceState == null) {
            if (i != null) {
                if (i.getAction().equals(Intent.ACTION_VIEW)) {
                    String file = i.getDataString();
                    String mimeType = i.getType();
                    if (file != null) {
                        handleFile(mimeType, new String[]{file}, i);
                        // After handling, getIntent returns null rather than the consumed request.
                        setIntent(null);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private static final String WIN_PATH = "/file/get?path=";

    private void handleFile(String mimeType, String[] files, Intent i) {
        send(mimeType, files, i);
    }

    private void send(String mimeType, String[] files, Intent i) {
        AbstractFile[] afs = new AbstractFile[files.length];
        int k = 0;
        for (String s : files) {
            String name = decode(s);
            // The name is the text after the last backslash of the fully decoded string. With no
            // backslash, lastIndexOf gives -1, the start becomes 0 and the whole string is the
            // name. A path of C:\R\x.remote.zip yields x.remote.zip.
            name = name.substring(name.lastIndexOf('\\') + 1, name.length());
            // Server links carry the Windows path after WIN_PATH, so only that part, decoded,
            // becomes the path; any other string is kept raw.
            if (s.contains(WIN_PATH)) {
                afs[k++] = new SimpleFile(name, decode(s.substring(s.indexOf(WIN_PATH) + WIN_PATH.length(), s.length())), false);
            } else {
                afs[k++] = new SimpleFile(name, s, false);
            }
        }
        try {
            // Only the first entry is checked and installed.
            if (afs[0].getName().endsWith(".remote.zip")) {
                new CustomRemoteInstallTask(this,afs[0],this).executeSafe();
            } else{
                Toaster.toast(this,R.string.not_valid_custom_remote);
                finish();
            }
        } catch (Exception e) {
        }
    }

    public String decode(String s) {
        try {
            s = URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
        }
        return s;
    }
}
