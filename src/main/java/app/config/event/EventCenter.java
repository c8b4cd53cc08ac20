/*
 * Keeps one map from action id to listener list, guarded by this object's monitor. register and
 * unregister change the map under that lock. post takes a copy of the matching list under the same
 * lock, on the main thread, and then calls the listeners outside it. Every addListener, remove,
 * dispatch or send variant below just forwards to register, unregister or post. A post made on the
 * main thread reaches all listeners before it returns.
 */
package app.config.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.logic.ApiCallback;

/**
 * App-wide event bus. Listeners register under an action id; a post reaches every listener of that
 * id on the main thread. A packed action (ApiCallback.packCodes) reaches the listeners of its low
 * code and is delivered as its high code.
 */
public class EventCenter {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this one object.
     */
    private static final EventCenter instance = new EventCenter();

    /**
     * Keyed by the id passed to register. Unregister leaves an emptied list in place, so a later
     * post finds it and notifies nobody.
     */
    private final Map<Integer, List<EventListener>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventCenter getInstance() {
        return instance;
    }

    public synchronized void register(int action, EventListener listener) {
        List<EventListener> list = listeners.get(action);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(action, list);
        }
        // A second register of the same listener under the same id is ignored, so it gets one call
        // per post.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(int action, EventListener listener) {
        List<EventListener> list = listeners.get(action);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(final int action, final Object data, final int errno) {
        post(new Runnable() {
            @Override
            public void run() {
                List<EventListener> targets;
                // The copy is made under the lock but iterated outside it. A listener may then
                // register or unregister during delivery without changing the loop, and may call
                // back into this object without blocking other threads.
                synchronized (EventCenter.this) {
                    List<EventListener> list = listeners.get(ApiCallback.unpackLowCode(action));
                    targets = list == null ? new ArrayList<EventListener>() : new ArrayList<>(list);
                }
                int delivered = ApiCallback.unpackHighCode(action);
                for (EventListener listener : targets) {
                    listener.onReceiverNotify(delivered, data, errno);
                }
            }
        });
    }

    /**
     * Runs the task on the main thread: at once when called there, else posted to it.
     */
    public void post(Runnable task) {
        // On the main thread the task runs inline, so listeners are called during the post call
        // itself. From any other thread the task is queued and post returns first.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public void addListener(int action, EventListener listener) {
        register(action, listener);
    }

    public void registerListener(int action, EventListener listener) {
        register(action, listener);
    }

    public void registerHandler(int action, EventListener listener) {
        register(action, listener);
    }

    public void removeListener(int action, EventListener listener) {
        unregister(action, listener);
    }

    public void unregisterListener(int action, EventListener listener) {
        unregister(action, listener);
    }

    public void unregisterHandler(int action, EventListener listener) {
        unregister(action, listener);
    }

    public void dispatch(int action, Object data, int errno) {
        post(action, data, errno);
    }

    public void broadcast(int action, Object data, int errno) {
        post(action, data, errno);
    }

    public void send(int action, Object data, int errno) {
        post(action, data, errno);
    }

    public void sendEvent(int action, Object data, int errno) {
        post(action, data, errno);
    }
}
