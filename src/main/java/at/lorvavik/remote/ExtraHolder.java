/*
 * Holds one extra entry's label and drawable id.
 */
package at.lorvavik.remote;

public class ExtraHolder {
	public String name="";
	public int drawableId = 0;
	public ExtraHolder(String name,int drawableId){
		this.name = name;
		this.drawableId = drawableId;
	}

}
