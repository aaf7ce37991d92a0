/*
 * Holds a market category's name and id, both mutable and null until set. toString returns just
 * the name, which is what list adapters display.
 */
package at.lorvavik.widget.market;

/** A category of the market. */
public class Category {
	private String name;
	private String id;

	public Category() {
	}

	public Category(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
