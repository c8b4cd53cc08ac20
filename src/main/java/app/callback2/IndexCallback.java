/*
 * Listener told when an index moves to another and when one is selected.
 */
package app.callback2;

public interface IndexCallback {

    void onIndexChanged(int curIndex, int newIndex);

    void onIndexSelected(int newIndex);
}
