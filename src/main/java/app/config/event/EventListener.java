package app.config.event;

/**
 * Receives what EventCenter posts for the actions it is registered under. errno is the stage or
 * result: 0 result, 1 start, 2 finish, 3 error, 4 no network.
 */
public interface EventListener {

    void onReceiverNotify(int action, Object data, int errno);
}
