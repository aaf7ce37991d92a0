/*
 * A Gson-mapped user review holding a timestamp, a star count and text, with date formatting and a
 * rating scaled to 0..1.
 */
package com.lorvavik.remote.win.market.data;

import com.lorvavik.medialib.data.AbstractMedia;
import com.google.gson.annotations.SerializedName;

import java.sql.Date;
import java.text.DateFormat;

public class Comment extends AbstractMedia{
	@SerializedName("date")
	public long date = 0;
	@SerializedName("stars")
	public int stars = 5;
	@SerializedName("comment")
	public String comment = "";
	public String getComment() {
		if(comment == null) {
			comment = "";
		}
		return comment;
	}
	
	@Override
	protected boolean containsText(String text) {
		// Comments never match a search text.
		return false;
	}
	public float getRelativeRating() {
		// Divides the stars by 10, for example the default 5 gives 0.5.
		return ((float)stars)/((float)10);
	}
	public String getDate() {
		String dateString = "";
		try {
			// date is taken as milliseconds since the epoch and formatted in the default locale's
			// date style. If this fails, the epoch date is shown instead.
			Date d = new Date(date);
			dateString = DateFormat.getDateInstance().format(d);
		} catch(Exception e) {
			dateString = DateFormat.getDateInstance().format(new Date(0L));
		}
		return dateString;
	}
}
