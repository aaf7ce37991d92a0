/*
 * Each constant holds the intent extra key that toString returns, such as "power" for POWER.
 */
package at.lorvavik.homemedia.broadcast;

public enum Commands {

	POWER("power"),
	START("start_player");
	
	private String command;
	
	private Commands(String command){
		this.command = command;
	}
	
	public String toString(){
		return command;
	}
}
