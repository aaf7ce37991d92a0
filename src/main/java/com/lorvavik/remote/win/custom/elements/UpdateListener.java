package com.lorvavik.remote.win.custom.elements;

/**
 * Callback that receives an update as a type and a command, both plain ints.
 */
public interface UpdateListener {

	void update(int updateType, int updateCommand);
}
