/*
 * A plain holder for a market remote's details, filled through setters. Text fields start as empty
 * strings, ratings and counts start at zero, and reviews are collected through add. getReview
 * hands out the internal list itself, so changes to that list change this remote.
 */
package at.lorvavik.widget.market;

import java.util.ArrayList;
import java.util.List;

/** A remote of the market, as its listing and detail XML give it. */
public class Remote {
	/**
	 * These empty-string defaults mean a getter returns empty text, not null, for any field that
	 * was never set. The setters still accept null.
	 */
	private String id = "", name = "", author = "", description = "", version = "", orientation = "", mail = "",
			myComment = "";
	private float rating, myRating;
	private int downloads, ratings;
	private final List<Review> reviews = new ArrayList<Review>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getOrienation() {
		return orientation;
	}

	public void setOrienation(String orientation) {
		this.orientation = orientation;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getMyComment() {
		return myComment;
	}

	public void setMyComment(String myComment) {
		this.myComment = myComment;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public float getMyRating() {
		return myRating;
	}

	public void setMyRating(float myRating) {
		this.myRating = myRating;
	}

	public int getDownloads() {
		return downloads;
	}

	public void setDownloads(int downloads) {
		this.downloads = downloads;
	}

	public int getRatings() {
		return ratings;
	}

	public void setRatings(int ratings) {
		this.ratings = ratings;
	}

	/**
	 * Reviews are appended in call order with no duplicate check, so the list keeps the order in
	 * which they were added.
	 */
	public void add(Review review) {
		reviews.add(review);
	}

	public List<Review> getReview() {
		return reviews;
	}
}
