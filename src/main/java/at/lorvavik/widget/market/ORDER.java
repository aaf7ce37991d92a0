package at.lorvavik.widget.market;

/** The order of the market's remote listing. */
public enum ORDER {
	DEFAULT, DOWNLOADS, RATING
}
