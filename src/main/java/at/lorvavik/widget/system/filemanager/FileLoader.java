/*
 * Loads a folder listing from a server URL in the background and puts it into the file-manager
 * adapter. Progress is shown for the duration, the XML is parsed by WRSFileSAXHandler, and the
 * list selection is restored afterwards.
 */
package at.lorvavik.widget.system.filemanager;

import android.os.AsyncTask;
import android.util.Xml;
import android.widget.AdapterView;

import at.lorvavik.connection.Connection;
import at.lorvavik.filemanager.AbstractFilemanager;
import at.lorvavik.filemanager.Adapter;
import at.lorvavik.filemanager.File;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileLoader extends AsyncTask<String, Void, List<File>> {

	private WRSFileSAXHandler handler;
	private List<File> list = new ArrayList<File>();
	private boolean cancel = false;
	private boolean justFolder=false;
	private Adapter adapter;
	private AdapterView<?> av;
	private Filemanager fm;
	
	public FileLoader(Filemanager fm, Adapter adapter, AdapterView<?> av, boolean justFolders) {
		this.adapter = adapter;
		this.justFolder = justFolders;
		this.av=av;
		this.fm=fm;
	}

	@Override
	protected void onCancelled() {
		cancel = true;
		super.onCancelled();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		list.clear();
		fm.startProgress();
	}

	@Override
	protected List<File> doInBackground(String... params) {
		InputStream is = null;
		WRSFileSAXHandler handler = new WRSFileSAXHandler(justFolder);
		// Up to five attempts, stopping early when the task is cancelled; on success i is set to 5
		// so the loop ends.
		for(int i=0;!cancel && i<5;i++){
			try {
				// Clearing before each attempt keeps a partly parsed try from leaving entries in
				// the next one.
				handler.list.clear();
				is = Connection.getInputStream(params[0]);
				Xml.parse(is, Xml.Encoding.UTF_8, handler);
				// parsed successfully, stop retrying
				i=5;
			}catch (Exception e) {
				// Waits i*50 ms before the next try: 0, 50, 100, 150 and 200 ms over five
				// attempts.
				try{Thread.sleep(i*50);}catch(Exception ex){}
			}finally{
				try {
					if(is!=null)is.close();
				} catch (Exception e) {}
			}
		}
		// After five failures this is an empty list, which then empties the adapter.
		return handler.list;
	}
	
	@Override
	protected void onPostExecute(List<File> result) {
		if(!cancel){
			adapter.clear();
			adapter.addAll(result);
			// The parent list always gets its selection back; the grid or list only when the path
			// changed since the last load.
			if(av==fm.getParentList()) av.setSelection(adapter.getSelectedItem());
			if((av==fm.getGrid()||av==fm.getList()) && !AbstractFilemanager.OLD_PATH.equals(AbstractFilemanager.PATH))av.setSelection(adapter.getSelectedItem());
		}
		fm.stopProgress();
	}

}
