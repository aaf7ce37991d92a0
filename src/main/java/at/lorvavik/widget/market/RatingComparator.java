/*
 * Sorts Remote objects with Float.compare on their ratings, with the two operands passed in
 * swapped order.
 */
package at.lorvavik.widget.market;

import java.util.Comparator;

public class RatingComparator implements Comparator<Remote> {

	@Override
	public int compare(Remote lhs, Remote rhs) {
		// highest rating first
		return Float.compare(rhs.getRating(), lhs.getRating());
	}

}
