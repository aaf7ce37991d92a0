package com.lorvavik.remote.win.filemanager.util;

import android.content.Context;

import com.lorvavik.file.util.AbstractFile;
import com.lorvavik.server.util.ServerUtil;
import com.lorvavik.server.util.WifiServer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FileUrlFormatter {

	private static final String WIN_FILE_URL = "http://%s:%s@%s:%d/file/get?path=%s";
	
    public static String getFile(Context ctx, AbstractFile file){
    	if (file == null){
    		return null;
    	}
    	return formatToUrl(ctx, WIN_FILE_URL, file.getPath());
    }

    private static String formatToUrl(Context ctx, String url, String file_path){
    	// The current server must be a WifiServer, or this cast throws.
    	WifiServer wifi = (WifiServer)ServerUtil.getCurrent(ctx);
		try {
			file_path = URLEncoder.encode(file_path, "UTF-8").toString();
			// URLEncoder turns spaces into "+", which is replaced with "%20" in the credentials,
			// so user "a b" becomes "a%20b"; the path keeps its "+".
			String user = URLEncoder.encode(wifi.getUser(), "UTF-8").replace("+", "%20");
			String password = URLEncoder.encode(wifi.getPassword(), "UTF-8").replace("+", "%20");
			return String.format(url, user, password, wifi.getAddress(), wifi.getTcp(), file_path);
		} catch (UnsupportedEncodingException e) {
			// The fallback inserts the raw, unencoded values.
			return String.format(url, wifi.getUser(), wifi.getPassword(), wifi.getAddress(), wifi.getTcp(), file_path);
		}
    }
}
