package at.lorvavik.widget.market.remote.elements;

/**
 * Receives usage as a percentage and as an amount in kilobytes.
 */
public interface UpdateListener {
	public void update(int usedPercent, int usedKB);
}
