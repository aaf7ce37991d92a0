/*
 * Fetches a file's properties from the server in the background and then shows them in a dialog. A
 * non-cancelable progress dialog covers the request, the XML answer is parsed by FileInfoHandler,
 * and on completion the dialog shows the file's row (name, favourite star, icon) above the
 * formatted properties.
 */
package at.lorvavik.widget.system.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.lorvavik.connection.Connection;
import at.lorvavik.connection.IConnection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.filemanager.File;
import at.lorvavik.filemanager.db.FavDBAdapter;
import at.lorvavik.lazyloader.LazyLoader;

import lorvavik.remote.win.lite.R;

import java.io.InputStream;
import java.net.URLEncoder;

public class FileInfoTask extends MyAsyncTask<Void, Void, Void>{

	private Context ctx;
	private ProgressDialog pd;
	protected FavDBAdapter db;
	private File file;
	private FileInfoHandler handler;
	
	public FileInfoTask(Context context, File file) {
		ctx = context;
		this.file = file;
		db = new FavDBAdapter(context);
	}
	
	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(ctx);
		pd.setCancelable(false);
		pd.show();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		String path;
		handler = new FileInfoHandler();
		InputStream is = null;
		try {
			path = URLEncoder.encode(file.getPath(), "UTF-8");
			is = Connection.getInputStream(String.format(ctx.getString(R.string.fm_file_info), path));
			Xml.parse(is, Xml.Encoding.UTF_8, handler);
		}catch (Exception e) {
		}finally{
			try {
				// If the request failed before a stream was returned, is is null; the resulting
				// exception is caught here.
				is.close();
			} catch (Exception e) {}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		pd.dismiss();
		showDialog();
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        
		// The context must be an Activity, otherwise this cast throws.
		LayoutInflater inflater = ((Activity)ctx).getLayoutInflater();
		
        View scroller = inflater.inflate(R.layout.fileinfo_container, null);

        LinearLayout ll = (LinearLayout)scroller.findViewById(R.id.fileinfo_container);
        
        View fileView = inflater.inflate(at.lorvavik.remote.R.layout.file_row, null);
        ((TextView)fileView.findViewById(at.lorvavik.test.R.id.name)).setText(file.getName());
        // The row layout is shared with the file list, so its selection checkbox is hidden here.
        fileView.findViewById(at.lorvavik.remote.R.id.checkBox).setVisibility(View.GONE);
        ImageView star = (ImageView) fileView.findViewById(at.lorvavik.remote.R.id.star);
        // The star is shown only when the favourites database contains this file.
        star.setVisibility(db.isAvailable(file)?View.VISIBLE:View.GONE);
        
        ImageView iv = (ImageView) fileView.findViewById(R.id.image);
		// Points the icon at the server's file/icon endpoint for this path, using the connection's
		// current IP and port.
		String url = String.format("http://%s:%s/%s",IConnection.getIP(),IConnection.getPort(), String.format("file/icon?path=%s", encode(file.getPath())));
		iv.setTag(url);
		LazyLoader lazy=new LazyLoader(ctx);
		lazy.DisplayImage(url, iv, file.getImageResource());
		
        ll.addView(fileView);

        TextView tv = new TextView(ctx); 
        tv.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);
        tv.setText(handler.getFileInfo().toString(ctx));
        ll.addView(tv);
        
        builder.setView(scroller);
        
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(file.getName());
        // The listener does nothing; the button only closes the dialog.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
        builder.create().show();
	}
	
	/**
	 * Returns the path unchanged if encoding fails.
	 */
	private Object encode(String path) {
		try{
			path = URLEncoder.encode(path, "UTF-8");
		}catch(Exception e){	}
		return path;
	}
}
