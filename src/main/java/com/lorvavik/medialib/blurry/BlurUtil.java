package com.lorvavik.medialib.blurry;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur of a bitmap (horizontal then vertical pass), for blurred backgrounds.
 */
public class BlurUtil {

	public static Bitmap blur(Bitmap source, int radius, Context context) {
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pix = new int[w * h];
		source.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		pass(pix, tmp, w, h, radius, 1, w);
		pass(tmp, pix, h, w, radius, w, 1);
		Bitmap ret = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		ret.setPixels(pix, 0, w, 0, 0, w, h);
		return ret;
	}

	/**
	 * Averages each pixel with its neighbours within radius along one direction: len pixels per
	 * line at distance step, lines lineStep apart.
	 */
	private static void pass(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
					int c = in[base + k * step];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
