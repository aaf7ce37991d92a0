/*
 * Builds a launcher-sized rounded icon for a home item and broadcasts a request to install a
 * shortcut to it. createShortcut renders the icon once and shows it in a dialog whose text field
 * starts with the item name. On OK it broadcasts the install-shortcut action with the item's
 * shortcut intent, the edited name and that icon. getBitmap draws the same layers as
 * ShortcutImage.getBitmap. It sizes the icon from the launcher icon dimension and takes its fill
 * color from BaseColor on each draw, instead of from a shared paint.
 */
package com.lorvavik.homescreen.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.Shape;
import android.widget.EditText;

import com.lorvavik.homescreen.R;
import com.lorvavik.homescreen.db.HomeItem;
import com.lorvavik.util.color.BaseColor;

public class ShortcutUtil {

	public static void createShortcut(final Activity activity, final HomeItem hi) {

		final EditText editText = new EditText(activity);
		editText.setText(hi.getName());
		final AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
		builder2.setView(editText);
		final ShortcutImage si = new ShortcutImage(activity);
		si.hi = hi;
		// The icon is built before the dialog opens, and the same bitmap serves as the dialog icon
		// and the shortcut icon, so editing the name does not change it.
		final Bitmap shortcutBitmap = getBitmap(activity, hi);
		builder2.setIcon(new BitmapDrawable(shortcutBitmap));
		builder2.setTitle(hi.getName());
		builder2.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						createShortcut(editText.getText().toString());
					}

					private void createShortcut(String text) {
						Intent shortcutIntent = hi.getShortcutIntent(activity);
						shortcutIntent.putExtra("shortcut", true);
						Intent intent = new Intent();
						intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
								shortcutIntent);
						// The name is read from the text field at click time, so edits made in the
						// dialog are used.
						intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, editText
								.getText().toString());
						intent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
								shortcutBitmap);
						intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
						activity.sendBroadcast(intent);
					}
				});
		builder2.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		AlertDialog alertDialog2 = builder2.create();
		alertDialog2.show();
	}

	public static Bitmap getBitmap(final Context context, HomeItem hi) {
		int size = context.getResources().getDimensionPixelSize(
				R.dimen.ic_launcher_size);
		// Corner radius and emboss blur scale with the icon side: a side of 48 gives radius2 4 and
		// stroke2 2.
		final int radius2 = (int) (size * .1f);
		final int stroke2 = (int) (radius2 / 1.8f);

		Drawable bmd = hi.getDrawable(context);
		// A zero dimension is raised to 1 because a bitmap cannot be created with zero width;
		// radius2 and stroke2 are already 0 in that case.
		size = size == 0 ? 1 : size;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(output);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);

		final RectF rectNormal = new RectF(0, 0, size, size);
		// Opaque mask for the SRC_IN layer: only what is later drawn inside this rounded rect is
		// kept.
		bitmapCanvas.drawRoundRect(rectNormal, radius2, radius2, paint);

		final int size2 = size;
		// A new drawable is made on each call, so calls share no drawing state.
		Drawable keyDrawable = new PaintDrawable();

		Shape keyShape = new Shape() {
			@Override
			public void draw(Canvas canvas, Paint paint) {
				Paint pp = new Paint();
				pp.setAntiAlias(true);
				pp.setStyle(Paint.Style.FILL);
				pp.setColor(Color.parseColor("#33FFFFFF"));
				EmbossMaskFilter emf = new EmbossMaskFilter(new float[] { 2, 1,
						1 }, 0.3f, 10, stroke2);
				pp.setMaskFilter(emf);
				canvas.drawRoundRect(rectNormal, radius2, radius2, pp);
			}
		};
		((PaintDrawable) keyDrawable).setShape(keyShape);

		PaintDrawable backgroundDrawable = new PaintDrawable();
		Shape backgroundShape = new Shape() {
			@Override
			public void draw(Canvas canvas, Paint paint) {

				Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
				// The fill color is computed on each draw from BaseColor with the argument 0.64.
				background.setColor(BaseColor.getBackgroundFakeColor(context, .64f));
				canvas.drawRoundRect(rectNormal, radius2, radius2, background);

				// Vignette centred on the icon, with a radius of the full side: transparent out to
				// a quarter of that radius, then darkening toward the corners.
				RadialGradient gradient = new RadialGradient(size2 / 2,
						size2 / 2, size2, new int[] { 0x00000000, 0x00000000,
								0xAA000000 }, new float[] { 0.0f, 0.25f, 1.0f },
						Shader.TileMode.CLAMP);

				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
				p.setDither(true);
				p.setShader(gradient);
				canvas.drawRoundRect(rectNormal, radius2, radius2, p);
				int rad = (int) (size2 * .85);
				LinearGradient lgradient = new LinearGradient(size2 / 2, 0,
						size2 / 2, -size2 / 2 + rad, 0xffffff, 0x11ffffff,
						Shader.TileMode.CLAMP);

				p = new Paint(Paint.ANTI_ALIAS_FLAG);
				p.setDither(true);
				p.setShader(lgradient);
				// Centred above the top edge, so only a highlight band at the top shows: a side of
				// 48 gives radius 40 and a band reaching down to y 16.
				canvas.drawCircle((size2 / 2), -size2 / 2, rad, p);
			}
		};
		backgroundDrawable.setShape(backgroundShape);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		bmd.setBounds(0, 0, size, size);
		// everything drawn in this layer is clipped to the rounded rect
		bitmapCanvas.saveLayer(rectNormal, paint, Canvas.ALL_SAVE_FLAG);
		// The background is drawn first, then the item's drawable, then the embossed overlay on
		// top.
		backgroundDrawable.draw(bitmapCanvas);
		bmd.draw(bitmapCanvas);
		keyDrawable.draw(bitmapCanvas);
		bitmapCanvas.restore();

		return output;
	}
}
