/*
 * toString gives a short player code; for example, FOOBAR yields "FOO".
 */
package at.lorvavik.homemedia.util;

public enum Player {

	MPC("MPC"),
	WMP("WMP"),
	VLC("VLC"),
	FOOBAR("FOO");
	
	private String player;
	
	private Player(String player){
		this.player = player;
	}
	
	public String toString(){
		return player;
	}
}
