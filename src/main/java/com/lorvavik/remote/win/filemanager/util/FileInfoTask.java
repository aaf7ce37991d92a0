/*
 * Fetches one remote file's properties as XML and shows them in an info dialog. onPreExecute puts
 * up a progress dialog that can't be cancelled. doInBackground requests "file/info" for the
 * URL-encoded path over the current server connection and feeds the reply to a FileInfoHandler.
 * onPostExecute then dismisses the dialog and passes either the parsed FileInfo or null to
 * FileUtil.showInfo. The handler field is created in doInBackground and read in onPostExecute, so
 * the result exists only after the background step has run.
 */
package com.lorvavik.remote.win.filemanager.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Xml;

import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.remote.win.filemanager.R;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.util.asynctask.MyAsyncTask;

import java.io.InputStream;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FileInfoTask extends MyAsyncTask<Void, Void, Boolean> {
	private Context context;
	private AbstractFile file;
	private ProgressDialog pd;
	/**
	 * Created in doInBackground and read only through showDialog, and only when the background
	 * step reports success.
	 */
	private FileInfoHandler handler;

	private static final String COMMAND_INFO = "file/info?path=%s";

	public FileInfoTask(Context ctx, AbstractFile file) {
		this.context = ctx;
		this.file = file;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		handler = new FileInfoHandler();
		InputStream is = null;
		// Any exception, whether from connecting or from parsing, turns this into false, so the
		// info is shown with null instead of a half-filled FileInfo.
		boolean b = true;
		try {
			is = ServerUtil.getConnection(context).getStream(
					String.format(COMMAND_INFO, FileUtil.encode(file.getPath())));
			Xml.parse(is, Xml.Encoding.UTF_8, handler);
		} catch (Exception e) {
			b = false;
		} finally {
			// is stays null when getStream throws, so close() can throw here; the empty catch
			// absorbs that and leaves the result flag unchanged.
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		return b;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The progress dialog is dismissed before the info is handed to FileUtil.showInfo.
		pd.dismiss();
		showDialog(result.booleanValue());
	}

	/**
	 * On failure showInfo receives null rather than whatever the handler had partly collected.
	 */
	private void showDialog(boolean result) {
		FileUtil.showInfo(context, file, (result ? handler.getFileInfo() : null));
	}

	/**
	 * Fills a FileInfo from flat child elements. Text is collected between tags and assigned when
	 * an element closes, matched on its local name ignoring case. Text of unknown elements is read
	 * and discarded.
	 */
	public class FileInfoHandler extends DefaultHandler {

		private static final String CREATIONTIME = "CreationTime";
		private static final String DIRECTORYCOUNT = "DirectoryCount";
		private static final String EXTENSION = "Extension";
		private static final String FILECOUNT = "FileCount";
		private static final String LASTACCESS = "LastAccessTime";
		private static final String LASTWRITE = "LastWriteTime";
		private static final String LENGTH = "Length";
		private static final String NAME = "Name";
		private static final String PARENT = "Parent";

		private FileInfo fi;
		private String content;

		FileInfoHandler() {
			this.content = "";
			this.fi = new FileInfo();
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			content += new String(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// Content also holds the whitespace that follows the previous closing tag, so trimming
			// is needed: "\n  1024" collected for a Length element becomes "1024".
			content = content.trim();
			if (localName.equalsIgnoreCase(CREATIONTIME))
				fi.setCreationTime(content);
			else if (localName.equalsIgnoreCase(DIRECTORYCOUNT))
				fi.setDirectoryCount(content);
			else if (localName.equalsIgnoreCase(EXTENSION))
				fi.setExtension(content);
			else if (localName.equalsIgnoreCase(FILECOUNT))
				fi.setFileCount(content);
			else if (localName.equalsIgnoreCase(LASTACCESS))
				fi.setLastAccess(content);
			else if (localName.equalsIgnoreCase(LASTWRITE))
				fi.setLastWrite(content);
			else if (localName.equalsIgnoreCase(LENGTH))
				fi.setLength(content);
			else if (localName.equalsIgnoreCase(NAME))
				fi.setName(content);
			else if (localName.equalsIgnoreCase(PARENT))
				fi.setParent(content);
			// Reset after every closing tag, including enclosing elements, so text from one
			// element never leaks into the next.
			content = "";
		}

		public FileInfo getFileInfo() {
			return fi;
		}
	}

	/**
	 * Holds the server's values as strings, exactly as received after trimming.
	 */
	public class FileInfo {
		private String creationTime;
		private String directoryCount;
		private String extension;
		private String fileCount;
		private String lastAccess;
		private String lastWrite;
		private String length;
		private String name;
		private String parent;

		public FileInfo() {
			// Every field starts as "", so toString can compare against "" without null checks
			// when an element is missing from the reply.
			creationTime = directoryCount = extension = fileCount = lastAccess = lastWrite = length = name = parent = "";
		}

		public String getCreationTime() {
			return creationTime;
		}

		public void setCreationTime(String creationTime) {
			this.creationTime = creationTime;
		}

		public String getDirectoryCount() {
			return directoryCount;
		}

		public void setDirectoryCount(String directoryCount) {
			this.directoryCount = directoryCount;
		}

		public String getExtension() {
			return extension;
		}

		public void setExtension(String extension) {
			this.extension = extension;
		}

		public String getFileCount() {
			return fileCount;
		}

		public void setFileCount(String fileCount) {
			this.fileCount = fileCount;
		}

		public String getLastAccess() {
			return lastAccess;
		}

		public void setLastAccess(String lastAccess) {
			this.lastAccess = lastAccess;
		}

		public String getLastWrite() {
			return lastWrite;
		}

		public void setLastWrite(String lastWrite) {
			this.lastWrite = lastWrite;
		}

		public String getLength() {
			return length;
		}

		public void setLength(String length) {
			this.length = length;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getParent() {
			return parent;
		}

		public void setParent(String parent) {
			this.parent = parent;
		}

		/**
		 * Builds "label:\nvalue\n\n" blocks in a fixed order (parent, length, directory count,
		 * file count, creation, last access, last write) and skips empty fields. Name and
		 * extension are stored but not included.
		 */
		public CharSequence toString(Context ctx) {
			StringBuffer sb = new StringBuffer();
			if (!parent.equalsIgnoreCase("")) {
				sb.append(ctx.getString(R.string.fm_file_info_parent)).append(":\n")
						.append(parent).append("\n\n");
			}
			if (!length.equalsIgnoreCase("")) {
				sb.append(ctx.getString(R.string.fm_file_info_length)).append(":\n")
						.append(length).append("\n\n");
			}
			// Counts are also skipped when they are the literal "0", so a reply with
			// DirectoryCount 0 adds no directory line.
			if (!directoryCount.equalsIgnoreCase("") && !directoryCount.equalsIgnoreCase("0")) {
				sb.append(ctx.getString(R.string.fm_file_info_directorycount)).append(":\n")
						.append(directoryCount).append("\n\n");
			}
			if (!fileCount.equalsIgnoreCase("") && !fileCount.equalsIgnoreCase("0")) {
				sb.append(ctx.getString(R.string.fm_file_info_filecount)).append(":\n")
						.append(fileCount).append("\n\n");
			}
			if (!creationTime.equalsIgnoreCase("")) {
				sb.append(ctx.getString(R.string.fm_file_info_creationtime)).append(":\n")
						.append(creationTime).append("\n\n");
			}
			if (!lastAccess.equalsIgnoreCase("")) {
				sb.append(ctx.getString(R.string.fm_file_info_lastaccess)).append(":\n")
						.append(lastAccess).append("\n\n");
			}
			if (!lastWrite.equalsIgnoreCase("")) {
				sb.append(ctx.getString(R.string.fm_file_info_lastwrite)).append(":\n")
						.append(lastWrite).append("\n\n");
			}
			return sb.toString();
		}
	}
}
