/*
 * Supplies 8655 as the default TCP port to the web scanner.
 */
package at.lorvavik.impl;

import at.lorvavik.server.WebScanner;

public class MyScanner extends WebScanner {

	@Override
	public int getDefaultPortTCP() {
		return 8655;
	}

}
