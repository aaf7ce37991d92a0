/*
 * Opens one or more files from a VIEW intent on the connected server. onCreate collects the data
 * string, or the additional_files extra when present, and hands the array through handleFile to
 * send. send turns each string into a nameless file entry and runs FileOpener in ADD_PLAY mode
 * with the connection from ServerUtil. When the intent is absent, not VIEW or has no data, pass
 * stays false and the activity finishes.
 */
package com.lorvavik.remote.win.filemanager.selector.intent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.file.util.SimpleFile;
import com.lorvavik.remote.win.filemanager.util.FileOpener;
import com.lorvavik.server.util.ServerUtil;

import java.net.URLDecoder;

public class OpenServer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        boolean pass = false;
        if (i != null) {
            if (i.getAction().equals(Intent.ACTION_VIEW)) {
                String file = i.getDataString();
                String mimeType = i.getType();
                if (file != null) {
                    String[] files = new String[]{file};
                    // The extra replaces the data string rather than adding to it, so the data
                    // file is opened only if it is also listed in the extra.
                    String[] additionalFiles = i.getStringArrayExtra("additional_files");
                    if (additionalFiles != null) {
                        files = additionalFiles;
                    }
                    handleFile(mimeType, files, i);
                    setIntent(null);
                    pass = true;
                }
            }
        }
        if (pass == false) {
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
            // A string holding WIN_PATH keeps only the decoded path after it; other strings are
            // passed raw.
            if (s.contains(WIN_PATH)) {
                afs[k++] = new SimpleFile("", decode(s.substring(s.indexOf(WIN_PATH) + WIN_PATH.length(), s.length())), false);
            } else {
                afs[k++] = new SimpleFile("", s, false);
            }
        }
        FileOpener fof = new FileOpener(this, ServerUtil.getConnection(this), FileOpener.ADD_PLAY, afs);
        fof.executeSafe();
    }

    public String decode(String s) {
        try {
            s = URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
        }
        return s;
    }
}
