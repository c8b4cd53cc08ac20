/*
 * Single-method callback whose onComplete signals that some work has finished.
 */
package app.callback;

public interface CompletionCallback {
    void onComplete();
}
