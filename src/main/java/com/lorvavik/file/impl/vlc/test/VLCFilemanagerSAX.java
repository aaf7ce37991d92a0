/*
 * SAX handler that turns the element tags of VLC's browse.xml into a sorted list of VLCFile
 * entries. Each uri is normalised: ".." segments are collapsed, escaped slashes become real ones,
 * folders get a trailing slash, and the result is URL-encoded as a whole. VLC's own ".." entries
 * are dropped. At endDocument a ".." entry pointing to the grandparent of the first entry's parent
 * is built and placed first, unless that parent is the root. Read getFilelist only after parsing
 * has finished.
 */
package com.lorvavik.file.impl.vlc.test;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VLCFilemanagerSAX extends DefaultHandler
{

    private List<VLCFile> list = new ArrayList<VLCFile>();
    /**
     * The ".." entry, built only in endDocument.
     */
    private VLCFile first = null;

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
    {
        if (localName.equals("element"))
        {
            String name = atts.getValue("", "name");
            String type = atts.getValue("", "type");
            String uri = atts.getValue("", "uri");
            // The root's parent link is kept at the root itself.
            if (uri.equals("file:///.."))
                uri = "file:///";
            else if (uri.contains("/..%2F"))
            {
                try
                {
                    String[] splitted = uri.split("/\\.\\.%2F");
                    String s = splitted[0].substring(0, splitted[0].lastIndexOf("/") + 1);
                    uri = s + splitted[1];
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (uri.contains("/%2F.."))
            {
                try
                {
                    String[] splitted = uri.split("/%2F\\.\\.");
                    String s = splitted[0].substring(0, splitted[0].lastIndexOf("/") + 1);
                    uri = s;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (uri.contains("%2F.."))
            {
                try
                {
                    String[] splitted = uri.split("%2F\\.\\.");
                    String s = splitted[0].substring(0, splitted[0].lastIndexOf("/") + 1);
                    uri = s;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            uri = uri.replace("/%2F", "/").replace("%2F", "/");
            boolean isDir = type.equalsIgnoreCase("dir");
            // Folder uris always end in "/".
            if (isDir)
                if (!uri.endsWith("/"))
                    uri += "/";
            try
            {
                // The whole uri, scheme included, is encoded. VLCFileOpener and VLCFileTask insert
                // this value into their query strings unchanged.
                uri = URLEncoder.encode(uri, "UTF-8");
            }
            catch (Exception e)
            {
                // here is no exception handling
            }

            VLCFile f = new VLCFile(name, uri, isDir);
            // VLC's own ".." entries are dropped, and the parent entry is rebuilt in endDocument.
            if (!name.equals(".."))
                list.add(f);
        }
    }

    protected String encode(String path)
    {
        return path;
    }

    @Override
    public void endDocument() throws SAXException
    {
        // The parent path is derived from the first listed entry, and the grandparent comes from a
        // temporary ".." VLCFile built on that parent. An empty listing gets no ".." entry.
        if (first == null)
        {
            if (list.size() > 0)
            {
                VLCFile f = list.get(0);
                String parent = f.getParentPath();

                String grand = new VLCFile("..", parent, true).getParentPath();

                try
                {
                    if (!URLDecoder.decode(parent, "UTF-8").equals("file:///"))
                        first = new VLCFile("..", grand, true);
                }
                catch (Exception e)
                {

                }
            }
        }

        // Sorting happens before the insert, so ".." always stays at index 0 whatever the sort
        // order.
        Collections.sort(list);
        if (first != null)
            list.add(0, first);
    }

    public List<VLCFile> getFilelist()
    {
        // Returns the handler's own list, so callers see and change the same instance.
        return list;
    }
}
