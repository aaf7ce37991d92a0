/*
 * Base for elements that build views for a remote page: subclasses implement create() and call
 * getDrawable() to turn a "#" colour or an image file in the remote's home-screen folder into a
 * drawable. Every decoded bitmap is kept in one static list shared by all elements until recycle()
 * releases them.
 */
package at.lorvavik.widget.market.remote.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import at.lorvavik.homescreen.util.FileUtil;
import at.lorvavik.widget.market.remote.CustomRemote;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class Element {

	public CustomRemote remote;
	private static List<Bitmap> list = new ArrayList<Bitmap>();
	
	public Element(CustomRemote remote) {
		this.remote = remote;
	}
	
	public abstract View create(Context context, Page page);
	
	protected Drawable getDrawable(Context context, String name, float maxHeight, float maxWidth) {
		Drawable drawable;
		if(name.startsWith("#")) {//Color
			drawable = new ColorDrawable(Color.parseColor(name));
		}else {//try File
			File dir = FileUtil.getHomeScreenPath(context, remote.hi);
			File f = new File(dir,name);
			drawable = null;
			try {			
				BitmapFactory.Options o = new BitmapFactory.Options();
	            o.inJustDecodeBounds = true;
	            BitmapFactory.decodeFile(f.getAbsolutePath(), o);
	            // double the sample size while the halved image still covers the target bounds
	            int scale=1;
	            // Example: a 2000 by 1000 image for a 400 by 200 box ends at scale 4 and decodes
	            // at 500 by 250, since halving again would fall below the box.
	            while(o.outWidth/(scale*2) >= maxWidth && o.outHeight/(scale*2) >= maxHeight) {
	                scale*=2;
	            }
	            BitmapFactory.Options o2 = new BitmapFactory.Options();
	            o2.inSampleSize = scale;
	            Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
				
				list.add(bitmap);
				drawable = new BitmapDrawable(context.getResources(), bitmap);
			} catch (Exception e) {

			} catch(OutOfMemoryError error) {
				error.printStackTrace();
				drawable = null;
			}
		}
		return drawable;
	}
	
	
	/**
	 * Releases the bitmaps of every element since the last call; call it only once their views are
	 * discarded, since recycled bitmaps cannot be drawn.
	 */
	public static void recycle() {
		for(Bitmap bmp : list) {
			if(bmp != null && ! bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		list.clear();
	}
	

}
