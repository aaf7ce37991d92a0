/*
 * Loads the parent folder and the current folder in one background task, requesting the current
 * listing first and the parent's second. params[0] is the parent's URL and params[1] the current
 * one. Both results are sent in a single progress update, where the parent adapter is filled
 * before the current one.
 */
package at.lorvavik.widget.system.filemanager;

import android.util.Xml;
import android.widget.AdapterView;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.filemanager.AbstractFilemanager;
import at.lorvavik.filemanager.Adapter;
import at.lorvavik.filemanager.File;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileLoaderBT extends MyAsyncTask<String, List<File>, Void> {

	private WRSFileSAXHandler handler;
	private List<File> list = new ArrayList<File>();
	private boolean cancel = false;
	private Adapter adapter, parentAdapter;
	private AdapterView<?> av, parentAv;
	private Filemanager fm;
	
	public FileLoaderBT(Filemanager fm, Adapter adapter, AdapterView<?> av, Adapter parentAdapter, AdapterView<?> parentAv) {
		this.adapter = adapter;
		this.parentAdapter = parentAdapter;
		this.av=av;
		this.parentAv=parentAv;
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
	protected Void doInBackground(String... params) {
		WRSFileSAXHandler handler = new WRSFileSAXHandler(false);
		// The parent listing is parsed with the flag FileLoader passes as justFolders set to true.
		WRSFileSAXHandler parentHandler = new WRSFileSAXHandler(true);
		
		getFiles(handler,params[1]);
		getFiles(parentHandler,params[0]);
		
		// The parent list goes first, as onProgressUpdate reads list[0] as the parent and list[1]
		// as the current folder.
		publishProgress(parentHandler.list, handler.list);
		System.out.println("BLUETOOTH: "+params.length);
		return null;
	}
	
	
	public void getFiles(WRSFileSAXHandler handler, String cmd){
		InputStream is = null;
		// A single attempt: i<1 allows one pass, and the sleep after a failure is i*50 = 0 ms.
		for(int i=0;!cancel && i<1;i++){
			try {
				System.out.println(cmd);
				is = Connection.getInputStream(cmd);
				handler.list.clear();
				Xml.parse(is, Xml.Encoding.UTF_8, handler);
				i=5;
			}catch (Exception e) {
				System.out.println("BLUETOOTH ERROR");
				e.printStackTrace();
				try{Thread.sleep(i*50);}catch(Exception ex){}
			}finally{
				try {
					if(is!=null)is.close();
				} catch (Exception e) {}
			}
		}
	}
	
	@Override
	protected void onPostExecute(Void result) {
		fm.stopProgress();
	}
	
	@Override
	protected void onProgressUpdate(List<File>... list) {
		if(!cancel){
			parentAdapter.clear();
			parentAdapter.addAll(list[0]);
			if(parentAv==fm.getParentList()) parentAv.setSelection(parentAdapter.getSelectedItem());
			if((parentAv==fm.getGrid()||parentAv==fm.getList()) && !AbstractFilemanager.OLD_PATH.equals(AbstractFilemanager.PATH))parentAv.setSelection(parentAdapter.getSelectedItem());
			// The current-folder adapter is only touched when a second list was published.
			if(list.length>1){
				adapter.clear();
				adapter.addAll(list[1]);
				if(av==fm.getParentList()) av.setSelection(adapter.getSelectedItem());
				if((av==fm.getGrid()||av==fm.getList()) && !AbstractFilemanager.OLD_PATH.equals(AbstractFilemanager.PATH))av.setSelection(adapter.getSelectedItem());
			}
		}
	}
}
