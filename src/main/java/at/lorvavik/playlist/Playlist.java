/*
 * An immutable name-and-id pair for a saved playlist; toString returns the name, so views that
 * call toString show it by name.
 */
package at.lorvavik.playlist;

/** A saved playlist. */
public class Playlist {
	private final String name;
	private final int id;

	public Playlist(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
