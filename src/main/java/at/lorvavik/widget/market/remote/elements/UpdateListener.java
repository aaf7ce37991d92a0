package at.lorvavik.widget.market.remote.elements;

/**
 * Receives the pager's new height and width in px.
 */
public interface UpdateListener {
	public void update(int height, int width);
}
