/*
 * A file manager that loads folder listings from a server over Connection and parses the XML reply
 * with a SAX handler. The results fill a main pane (list or grid) and a parent pane that shows
 * folders only. Each pane has its own FileLoader, and starting a new one flags the previous one so
 * its result is dropped. A counter keeps the progress indicator visible while any loader runs.
 */
package at.lorvavik.impl;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Xml;
import android.widget.AdapterView;
import android.widget.Toast;

import at.lorvavik.connection.Connection;
import at.lorvavik.filemanager.AbstractEditActionMode;
import at.lorvavik.filemanager.AbstractFilemanager;
import at.lorvavik.filemanager.Adapter;
import at.lorvavik.filemanager.File;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Filemanager extends AbstractFilemanager {

	public Filemanager() {
		super();
	}

	/**
	 * Latest loader for each pane; refresh and refreshParent flag the previous one before
	 * replacing it.
	 */
	private FileLoader fl;
	private FileLoader flParent;
	protected static final String BROWSE = "file/browse?path=%s";

	

	public class FileLoader extends AsyncTask<String, Void, List<File>> {

		private Adapter adapter;
		private List<File> list = new ArrayList<File>();
		private boolean cancel = false;
		private boolean justFolder = false;
		private AdapterView<?> av;
		public FileLoader(Adapter adapter, AdapterView<?> av, boolean justFolders) {
			super();
			this.adapter = adapter;
			this.justFolder = justFolders;
			this.av = av;
		}
		
		@Override
		protected void onCancelled() {
			// Calling this directly only sets the flag: the background work may still finish, but
			// the retry loop stops and onPostExecute drops the result.
			cancel = true;
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			list.clear();
			startProgress();
		}
		
		@Override
		protected List<File> doInBackground(String... params) {
			InputStream is = null;
			WRSFileSAXHandler wrsSAXHandler = new WRSFileSAXHandler(justFolder);
			// up to 5 attempts, waiting a little longer after each failure
			for(int i=0; i<5; i++) {
				if(cancel)
					break;
				try	{
					// Cleared before each attempt so entries from a failed parse are not kept; if
					// every attempt fails, whatever the last one parsed before failing is
					// returned.
					wrsSAXHandler.list.clear();
					is = Connection.getInputStream(params[0]);
					Xml.parse(is, Xml.Encoding.UTF_8, wrsSAXHandler);
					break;
				}catch(Exception e) {
					// Waits 0, 50, 100, 150 and 200 ms after the first to fifth failures.
					try {Thread.sleep(i*50);} catch (Exception e1) {}
				}finally {
					if(is != null)
						try {
							is.close();
						} catch (Exception e) {}
				}
			}
		
			return wrsSAXHandler.list;
		}

		@Override
		protected void onPostExecute(List<File> result) {
			if(!cancel) {
				adapter.clear();
				adapter.addAll(result);
				// The parent pane always restores the adapter's selected item; the main pane does
				// so only when the path changed.
				if( Filemanager.this.parentList == av ) {
					av.setSelection(adapter.getSelectedItem());
				}			
				if( (Filemanager.this.grid == av || Filemanager.this.list == av) && !OLD_PATH.equals(PATH) ) {
					av.setSelection(adapter.getSelectedItem());
				}
			}
			// Called even when flagged, so every startProgress from onPreExecute is matched.
			stopProgress();
		}
		
		
	}

	/**
	 * Builds one File per Folder element from its IsDirectory, Name and Path children.
	 */
	public class WRSFileSAXHandler extends DefaultHandler {

		private String name = "";
		private boolean isFolder = true;
		private String path = "";
		private String tag = "";
		private boolean justFolders = false;
		public List<File> list= new ArrayList<File>();

		public WRSFileSAXHandler(boolean parent) {
			super();
			this.justFolders = parent;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			tag = localName;
			// A new Folder resets the fields and counts as a folder unless IsDirectory says
			// otherwise.
			if (tag.equals("Folder")) {
				isFolder = true;
				name = "";
				path = "";
			}

		}

		@Override
		public void endElement(String namespaceURI, String localName, String qName)
				throws SAXException {
			if (localName.equals("Folder")) {
				// In folders-only mode, files and the [..] entry are left out.
				if(justFolders) {
					if (isFolder && !name.equals("[..]"))
						list.add(new File(name, path, isFolder));
				}else {
					list.add(new File(name, path, isFolder));
				}
			}
			tag = "";
		}

		@Override
		public void characters(char[] c, int start, int length)
				throws SAXException {

			String content = new String(c, start, length);

			// Text may arrive in several chunks, so name and path are appended to; lone newline
			// chunks are skipped, and IsDirectory only accepts an exact true or false chunk.
			if (tag.equals("IsDirectory") && (content.equals("true") || content.equals("false")))
				isFolder = content.equals("true");
			else if (tag.equals("Name") && !content.equals("\n"))
				name += content;
			else if (tag.equals("Path") && !content.equals("\n"))
				path += content;
		}

	}
	
	protected class Holder {
		public AdapterView<?> av = null;
		public Adapter adapter;
		public List<File> list;
		public Holder(Adapter adapter, List<File> list, AdapterView<?> av) {
			super();
			this.adapter = adapter;
			this.list = list;
			this.av = av;
		}
		
	}

	/**
	 * Counts running loaders: with refresh and refreshParent both running it is 2, and the
	 * indicator hides only when the second one finishes.
	 */
	private int progress = 0;
	public void startProgress() {
		progress++;
		setSupportProgressBarIndeterminateVisibility(true);				
	}
	public void stopProgress() {
		progress--;
		if(progress == 0)
			setSupportProgressBarIndeterminateVisibility(false);
	}

	@Override
	protected void onClick(File f, int pos) {
		if(f.isFolder()) {
			setPath(f);
			initialize();
		}else {
			Toast.makeText(this, String.format("Open file '%s'", f.getName()), Toast.LENGTH_SHORT).show();
			// For a file, the same browse request is sent with its encoded path instead of loading
			// a listing.
			Connection.execute(String.format(BROWSE, encode(f.getPath() ) ));
		}
	}
	
	@Override
	protected void onLongClick(File f, int pos) {
		Toast.makeText(this, "LONG: " + f.getName(), Toast.LENGTH_SHORT).show();
		// An existing favourite is removed; otherwise only folders are added, so a long click on a
		// file that is not a favourite changes nothing.
		if (db.isAvailable(f))
			db.deleteFav(f);
		else if(f.isFolder())
			db.addFav(f);
		
		// Favourites are reloaded into whichever pane currently shows them.
		if(getSupportActionBar().getSelectedNavigationIndex()==FAVORITES) {
			if(hasParent) {
				parentAdapter.clear();
				parentAdapter.addAll(db.getAllFavs());
			} else {
				adapter.clear();
				adapter.addAll(db.getAllFavs());
			}
		}
		adapter.updateFavList();
		parentAdapter.updateFavList();
	}
	
	@Override
	protected void refresh() {
		if (fl != null)
			fl.onCancelled();
		
		if(list != null)
			fl = new FileLoader(adapter, list, false);
		else
			fl = new FileLoader(adapter, grid, false);
	
		if(Build.VERSION.SDK_INT >= 11)
			fl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.format(BROWSE, encode(PATH)));
		else 
			fl.execute(String.format(BROWSE, encode(PATH)));
		
	}

	@Override
	protected void refreshParent() {
		if (flParent != null)
			flParent.onCancelled();

		flParent = new FileLoader(parentAdapter, parentList, true);
		if(Build.VERSION.SDK_INT >= 11)
			flParent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.format(BROWSE, encode(PARENT)));
		else
			flParent.execute(String.format(BROWSE, encode(PARENT)));		
	}

	@Override
	protected String getParent(File f) {
		// Splits on single backslashes and drops the last part, also setting PARENT: C:\Users\Me
		// gives C:\Users, while C:\ splits to one part and gives a single backslash.
		String[] part = f.getPath().split("\\\\");
		if (part.length >= 2) {
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<part.length-1; i++) {
				sb.append(part[i]);
				if(i<part.length-2)
					sb.append("\\");
			}
			PARENT = sb.toString(); 
			parentAdapter.notifyDataSetChanged();
			return sb.toString();
		}
		PARENT = "\\";
		parentAdapter.notifyDataSetChanged();
		return "\\";
	}
	
	@Override
	protected boolean isRoot() {
		return true;
	}

	@Override
	protected void browseBack() {
	}

	protected static String encode(String IN) {
		try {
			IN = URLEncoder.encode(IN, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return IN;
	}

	@Override
	protected AbstractEditActionMode getEditActionMode() {
		return new EditActionMode(this, adapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(fl != null)
			fl.onCancelled();
	}

	@Override
	protected void toRoot() {
		Toast.makeText(this, "MENU TO ROOT", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onBackPressed() {
		// Outside the root, back goes to the [..] entry when it is first; an empty listing falls
		// back to the default, and any other first entry does nothing.
		if (PATH.equals("") || PATH.equals("\\")) {
			super.onBackPressed();
		} else {
			if(adapter.getCount() > 0) {
				File f = adapter.getItem(0);
				if(f != null && f.getName().equals("[..]")) {
					setPath(f);
					initialize();
				}
			}else 
				super.onBackPressed();
		}
	}

}
