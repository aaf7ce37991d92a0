/*
 * Progress payload: result is bytes sent, or 100 from doInBackground; from is the local file, to
 * the server's copy once parsed.
 */
package at.lorvavik.widget.system.filemanager.upload;

import at.lorvavik.filemanager.File;

public class UploadTaskResult {

    public long result = 0;
    public FileId from = null;
    public File to = null;
    
    public UploadTaskResult(long result) {
        super();
        this.result = result;
    }



    public UploadTaskResult(long result, FileId from, File to) {
        super();
        this.result = result;
        this.from = from;
        this.to = to;
    }
    
}
