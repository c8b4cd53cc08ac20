package app.core.module.common.framework.event.callback;

/**
 * Lets a host hand data to a fragment or dialog, or a dialog report back to its host.
 */
public interface ActivityCallback<T> {

    void onActivityCallBack(T data);
}
