/*
 * Checks EventCenter's delivery rules under Robolectric. A listener gets only the posts for the
 * action it registered, and none after it unregisters. A packed action built by
 * ApiCallback.packCodes reaches the listener registered for the screen id and arrives with the
 * request code as its action. A post from a worker thread is queued to the main looper instead of
 * running at once.
 */
package app.config.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.net.logic.ApiCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventCenterTest {

    private final List<String> received = new ArrayList<>();
    private final EventListener listener = (action, data, errno) -> received.add(action + ":" + data + ":" + errno);

    @Test
    public void postReachesRegisteredListenersUntilUnregistered() {
        EventCenter.getInstance().register(7, listener);
        EventCenter.getInstance().post(7, "x", 0);
        EventCenter.getInstance().post(8, "other action", 0);
        EventCenter.getInstance().unregister(7, listener);
        EventCenter.getInstance().post(7, "after", 0);
        // Only the first post matches: action 8 has no listener, and the last post comes after
        // unregister.
        assertEquals(List.of("7:x:0"), received);
    }

    @Test
    public void packedActionReachesTheScreenAsItsRequestCode() {
        // A screen registers its own id (low code); a request it made posts id + request code.
        EventCenter.getInstance().register(101, listener);
        EventCenter.getInstance().post(ApiCallback.packCodes(101, 1005), "body", 3);
        EventCenter.getInstance().unregister(101, listener);
        assertEquals(List.of("1005:body:3"), received);
    }

    @Test
    public void postFromAnotherThreadIsDeliveredOnTheMainThread() throws Exception {
        List<Boolean> onMain = new ArrayList<>();
        EventListener mainCheck = (action, data, errno) -> onMain.add(Looper.myLooper() == Looper.getMainLooper());
        EventCenter.getInstance().register(9, mainCheck);
        Thread t = new Thread(() -> EventCenter.getInstance().post(9, null, 0));
        t.start();
        t.join();
        // Before the main looper is idled nothing has arrived; idling runs the queued delivery,
        // which then sees itself on the main looper.
        assertEquals(0, onMain.size());
        shadowOf(Looper.getMainLooper()).idle();
        EventCenter.getInstance().unregister(9, mainCheck);
        assertEquals(List.of(true), onMain);
    }
}
