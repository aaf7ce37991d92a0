package at.lorvavik.widget.market;

import java.text.DateFormat;
import java.util.Date;

/** A user's review of a market remote; the date is kept in milliseconds. */
public class Review {
	private long date;
	private float rating;
	private String comment = "";

	public String getDate() {
		return DateFormat.getDateInstance().format(new Date(date));
	}

	public void setDate(long date) {
		this.date = date;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
