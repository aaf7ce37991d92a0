package com.lorvavik.file.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells images, audio and video apart by their file extension.
 */
public class FileUtil {

	public static final int IMAGE = 0, AUDIO = 1, VIDEO = 2;

	private static final Set<String> IMAGES = set("jpg jpeg png abm afx arw bmp cpg cpt cr2 dcm dds dng dpx dt2 gif hdp ipx "
			+ "itc2 jp2 jpg2 jps jpx max mng mpo mxi nef pictclipping ppm psp pspbrush pspimage pvr rw2 sdr sid skm srf tga "
			+ "thm thumb tif tiff wb1 wbc wbd wbz webp xcf yuv");
	private static final Set<String> AUDIOS = set("aa aa3 acd acd-zip acm afc aif als amr ape ate3 caf cda cpr dcf dmsa dmse "
			+ "dss emp emx flac gpx iff kpl logic m3u m3u8 m4a m4b m4r mid midi mod mp1 mp2 mp3 mpa nki nra ogg omf pcast pls "
			+ "ptf ra ram rns rx2 seq sesx sib snd wav wma");
	private static final Set<String> VIDEOS = set("3g2 3gp aepx ale asf asx avi avp avs bdm bik bin bsf camproj cpi dat divx "
			+ "dmsm dvdmedia dvr-ms dzm dzp edl f4v fbr fcproject flv hdmov imovieproj ism ismv m2p m4v mkv mob moi mov mp4 "
			+ "mpeg mpg mts mxf ogv pds prproj psh r3d rm rmvb scm smil sqz srt stx swf swi tix trp ts veg vf vob vro webm "
			+ "wlmp wmv wtv xvid");

	private static Set<String> set(String s) {
		return new HashSet<String>(Arrays.asList(s.split(" ")));
	}

	/**
	 * Returns -1 when the extension is neither image, audio nor video. Case and white space are
	 * ignored.
	 */
	public static int getType(String extension) {
		String ext = extension == null ? "" : extension.replaceAll("\\s+", "").toLowerCase();
		if (IMAGES.contains(ext))
			return IMAGE;
		if (AUDIOS.contains(ext))
			return AUDIO;
		if (VIDEOS.contains(ext))
			return VIDEO;
		return -1;
	}

	/**
	 * images holds the resources for image, audio and video in this order; defRes is returned for
	 * any other extension.
	 */
	public static int getImage(String extension, int[] images, int defRes) {
		int type = getType(extension);
		return type < 0 ? defRes : images[type];
	}
}
