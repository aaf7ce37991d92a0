/*
 * Callback that HomeItem.fireImageChangedEvent invokes with the changed item.
 */
package at.lorvavik.homescreen.db;

public interface OnImageChangedListener {

    void onImageChanged(HomeItem item);
}
