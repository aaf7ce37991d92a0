/*
 * Orders Remote objects by name with String.compareTo, which gives case-sensitive lexical order.
 */
package at.lorvavik.widget.market;

import java.util.Comparator;

public class NameComparator implements Comparator<Remote> {

	@Override
	public int compare(Remote lhs, Remote rhs) {
		return lhs.getName().compareTo(rhs.getName());
	}

}
