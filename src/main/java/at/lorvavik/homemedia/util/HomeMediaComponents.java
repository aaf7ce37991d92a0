/*
 * Each flag is a separate bit, and ALL is their combination: 1 | 2 | 4 = 7.
 */
package at.lorvavik.homemedia.util;

public enum HomeMediaComponents {

	MUSIC(1),
	MOVIES(2),
	SERIES(4),
	ALL(7);
	
	private int value;
	
	private HomeMediaComponents(int value){
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}
	
}
