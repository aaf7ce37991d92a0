package at.lorvavik.filemanager;

import java.util.HashMap;

/**
 * Entry in the file list: a folder or file identified by its path. Sorting puts folders first,
 * then orders by name ignoring case.
 */
public class File implements Comparable<File> {
    private String name = "";
    private String path = "";
    private String pathParent = "";
    private boolean isFolder = false;
    private boolean isSelected = false;

    /**
     * Maps a lower-case extension, without its dot, to the row icon. The map is filled in an
     * instance initializer of an anonymous subclass, which is why it has its own serialVersionUID.
     * If a key were repeated, only the last put would be kept.
     */
    private static final HashMap<String, Integer> MAP_IMAGES = new HashMap<String, Integer>() {
        private static final long serialVersionUID = -8464885607534872656L;
        {
            //IMAGES
            put("jpg", R.drawable.file_image);
            put("jpeg", R.drawable.file_image);
            put("png", R.drawable.file_image);
            put("abm", R.drawable.file_image);
            put("afx", R.drawable.file_image);
            put("arw", R.drawable.file_image);
            put("bmp", R.drawable.file_image);
            put("cpg", R.drawable.file_image);
            put("cpt", R.drawable.file_image);
            put("cr2", R.drawable.file_image);
            put("dcm", R.drawable.file_image);
            put("dds", R.drawable.file_image);
            put("dng", R.drawable.file_image);
            put("dpx", R.drawable.file_image);
            put("dt2", R.drawable.file_image);
            put("gif", R.drawable.file_image);
            put("hdp", R.drawable.file_image);
            put("ipx", R.drawable.file_image);
            put("itc2", R.drawable.file_image);
            put("jp2", R.drawable.file_image);
            put("jpg2", R.drawable.file_image);
            put("jps", R.drawable.file_image);
            put("jpx", R.drawable.file_image);
            put("max", R.drawable.file_image);
            put("mng", R.drawable.file_image);
            put("mpo", R.drawable.file_image);
            put("mxi", R.drawable.file_image);
            put("nef", R.drawable.file_image);
            put("pictclipping", R.drawable.file_image);
            put("ppm", R.drawable.file_image);

            put("psp", R.drawable.file_image);
            put("pspbrush", R.drawable.file_image);
            put("pspimage", R.drawable.file_image);
            put("pvr", R.drawable.file_image);
            put("rw2", R.drawable.file_image);
            put("sdr", R.drawable.file_image);
            put("sid", R.drawable.file_image);
            put("skm", R.drawable.file_image);
            put("srf", R.drawable.file_image);
            put("tga", R.drawable.file_image);
            put("thm", R.drawable.file_image);
            put("thumb", R.drawable.file_image);
            put("tif", R.drawable.file_image);
            put("tiff", R.drawable.file_image);
            put("wb1", R.drawable.file_image);
            put("wbc", R.drawable.file_image);
            put("wbd", R.drawable.file_image);
            put("wbz", R.drawable.file_image);
            put("xcf", R.drawable.file_image);
            put("yuv", R.drawable.file_image);
            
            
            // VIDEOS
            put("3g2", R.drawable.file_video);
            put("3gp", R.drawable.file_video);
            put("aepx", R.drawable.file_video);
            put("ale", R.drawable.file_video);
            put("asf", R.drawable.file_video);
            put("asx", R.drawable.file_video);
            put("avi", R.drawable.file_video);

            put("avp", R.drawable.file_video);
            put("avs", R.drawable.file_video);
            put("bdm", R.drawable.file_video);
            put("bik", R.drawable.file_video);
            put("bin", R.drawable.file_video);
            put("bsf", R.drawable.file_video);
            put("camproj", R.drawable.file_video);
            put("cpi", R.drawable.file_video);
            put("dat", R.drawable.file_video);
            put("divx", R.drawable.file_video);
            put("dmsm", R.drawable.file_video);
            put("dvdmedia", R.drawable.file_video);
            put("dvr-ms", R.drawable.file_video);
            put("dzm", R.drawable.file_video);
            put("dzp", R.drawable.file_video);
            put("edl", R.drawable.file_video);

            put("f4v", R.drawable.file_video);
            put("fbr", R.drawable.file_video);
            put("fcproject", R.drawable.file_video);
            put("flv", R.drawable.file_video);
            put("hdmov", R.drawable.file_video);
            put("imovieproj", R.drawable.file_video);
            put("ism", R.drawable.file_video);
            put("ismv", R.drawable.file_video);
            put("m2p", R.drawable.file_video);
            put("m4v", R.drawable.file_video);
            put("mkv", R.drawable.file_video);
            put("mob", R.drawable.file_video);

            put("moi", R.drawable.file_video);
            put("mov", R.drawable.file_video);
            put("mp4", R.drawable.file_video);
            put("mpeg", R.drawable.file_video);
            put("mpg", R.drawable.file_video);
            put("mts", R.drawable.file_video);
            put("mxf", R.drawable.file_video);
            put("ogv", R.drawable.file_video);
            put("pds", R.drawable.file_video);
            put("prproj", R.drawable.file_video);
            put("psh", R.drawable.file_video);
            put("r3d", R.drawable.file_video);
            put("rm", R.drawable.file_video);
            put("rmvb", R.drawable.file_video);
            put("scm", R.drawable.file_video);
            put("smil", R.drawable.file_video);
            put("sqz", R.drawable.file_video);
            put("srt", R.drawable.file_video);

            put("stx", R.drawable.file_video);
            put("swf", R.drawable.file_video);
            put("swi", R.drawable.file_video);
            put("tix", R.drawable.file_video);
            put("trp", R.drawable.file_video);
            put("ts", R.drawable.file_video);
            put("veg", R.drawable.file_video);
            put("vf", R.drawable.file_video);
            put("vob", R.drawable.file_video);
            put("vro", R.drawable.file_video);
            put("webm", R.drawable.file_video);
            put("wlmp", R.drawable.file_video);
            put("wmv", R.drawable.file_video);
            put("wtv", R.drawable.file_video);
            put("xvid", R.drawable.file_video);
            // AUDIO
            put("aa", R.drawable.file_music);
            put("aa3", R.drawable.file_music);
            put("acd", R.drawable.file_music);
            put("acd-zip", R.drawable.file_music);
            put("acm", R.drawable.file_music);
            put("afc", R.drawable.file_music);

            put("aif", R.drawable.file_music);
            put("als", R.drawable.file_music);
            put("amr", R.drawable.file_music);
            put("ape", R.drawable.file_music);
            put("ate3", R.drawable.file_music);
            put("caf", R.drawable.file_music);
            put("cda", R.drawable.file_music);
            put("cpr", R.drawable.file_music);
            put("dcf", R.drawable.file_music);
            put("dmsa", R.drawable.file_music);
            put("dmse", R.drawable.file_music);
            put("dss", R.drawable.file_music);
            put("emp", R.drawable.file_music);
            put("emx", R.drawable.file_music);
            put("flac", R.drawable.file_music);
            put("gpx", R.drawable.file_music);
            put("", R.drawable.file_music);
            put("iff", R.drawable.file_music);

            put("kpl", R.drawable.file_music);
            put("logic", R.drawable.file_music);
            put("m3u", R.drawable.file_music);
            put("m3u8", R.drawable.file_music);
            put("m4a", R.drawable.file_music);
            put("m4b", R.drawable.file_music);
            put("m4r", R.drawable.file_music);
            put("mid", R.drawable.file_music);
            put("midi", R.drawable.file_music);
            put("mod", R.drawable.file_music);
            put("mp1", R.drawable.file_music);
            put("mp2", R.drawable.file_music);
            put("mp3", R.drawable.file_music);
            put("mpa", R.drawable.file_music);
            put("nki", R.drawable.file_music);
            put("nra", R.drawable.file_music);

            put("ogg", R.drawable.file_music);
            put("omf", R.drawable.file_music);
            put("pcast", R.drawable.file_music);
            put("pls", R.drawable.file_music);
            put("ptf", R.drawable.file_music);
            put("ra", R.drawable.file_music);
            put("ram", R.drawable.file_music);
            put("rns", R.drawable.file_music);
            put("rx2", R.drawable.file_music);
            put("seq", R.drawable.file_music);
            put("sesx", R.drawable.file_music);
            put("sib", R.drawable.file_music);
            put("snd", R.drawable.file_music);
            put("wav", R.drawable.file_music);
            put("wma", R.drawable.file_music);

        }
    };

    public File(String name, String path, String pathParent, boolean folder) {
        super();
        this.name = name;
        this.path = path;
        this.pathParent = pathParent;
        this.isFolder = folder;
    }

    /**
     * Leaves pathParent as the empty string.
     */
    public File(String name, String path, boolean folder) {
        super();
        this.name = name;
        this.path = path;
        this.isFolder = folder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathParent() {
        return pathParent;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelection(boolean bool) {
        this.isSelected = bool;
    }

    /**
     * Any folder sorts before any file. Within each group, names compare case-insensitively, so
     * folder "b" precedes file "A", and "apple" precedes "Banana". Throws if either name is null.
     */
    @Override
    public int compareTo(File another) {
        if (this.isFolder() && !another.isFolder()) {
            return -1;
        } else if (!this.isFolder() && another.isFolder()) {
            return 1;
        }
        return this.name.toLowerCase().compareTo(another.name.toLowerCase());
    }

    /**
     * Returns the folder icon for folders. For files, picks an icon from the text after the last
     * dot in the path and falls back to the unknown icon.
     */
    public int getImageResource() {
        int resId;
        if (isFolder) {
            resId = R.drawable.file_folder;
        } else {
            // Splits the whole path, not just the name, so a dot in a folder name counts: "/a.b/c"
            // gives "b/c", which matches nothing. Trailing empty pieces are dropped, so "foo."
            // yields one piece and is treated as having no extension.
            String[] split = this.path.split("\\.");
            if (split.length <= 1) {
                // Keine Endung, "Unbekannt"
                resId = R.drawable.file_unknown;
            } else {
                try {
                    // Lower-cased so that "JPG" and "jpg" share one entry.
                    String extension = split[split.length - 1].toLowerCase();
                    extension = extension.replaceAll("\\s+", ""); // remove white
                                                                  // space
                    resId = MAP_IMAGES.get(extension);
                    // A zero resource id is also treated as unknown.
                    if (resId == 0) {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    // "Unbekannt"
                    resId = R.drawable.file_unknown;
                }
            }
        }
        return resId;
    }
}
