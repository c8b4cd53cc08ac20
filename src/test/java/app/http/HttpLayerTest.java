/*
 * Exercises HttpManager.patch, RequestParams and the token renewal against the in-process
 * BackendServer, recording every ResponseHandler callback as a string in one shared list. Each
 * request is followed by waitForCalls, which drains the main looper until the expected number of
 * callbacks has arrived; the recorded list is then compared. A full exchange records start, one
 * outcome, then finish, so after calls is cleared between requests, index 1 holds the latest
 * outcome. setUp starts the server and calls AppLauncher.newRun, so the singletons and preferences
 * this class reaches are rebuilt around the Application of the current Robolectric run.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.route.constants.AppConfig;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.config.event.EventListener;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.selraria.nongxin.cn.AppLauncher;

import server.BackendServer;

/**
 * The network layer's rules, against the backend replacement: how HttpManager maps each outcome,
 * what RequestParams sends, and the token renewal of TokenAuthInterceptor.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    /**
     * The Application of this Robolectric run; HttpManager.getInstance and SpUtils both take it,
     * and newRun has cleared what an earlier run's Application left behind.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Written by the handler's callbacks on the main looper and read by the assertions;
     * waitForCalls polls its size, so every test clears it before a request whose callbacks it
     * counts.
     */
    private final List<String> calls = new ArrayList<>();

    /** Records each callback as "name:status:text". */
    private final ResponseHandler<String> handler = new ResponseHandler<String>() {
        @Override
        public void onSuccess(int statusCode, int requestCode, String result, Object tag) {
            calls.add("success:" + statusCode + ":" + result);
        }

        @Override
        public void onFailure(int statusCode, int requestCode, String responseString, Throwable throwable) {
            calls.add("failure:" + statusCode + ":" + responseString);
        }

        @Override
        public void onError(int requestCode, String msg, Throwable e) {
            calls.add("error:" + msg);
        }

        @Override
        public void onNoNetwork(int requestCode) {
            calls.add("no network");
        }

        @Override
        public void onFinish(int requestCode) {
            calls.add("finish");
        }

        @Override
        public void onStart(int requestCode, String url) {
            calls.add("start");
        }
    };

    @Before
    public void setUp() {
        // Returns the running backend, starting it on first use; every request below goes to it
        // through AppConfig.BASE_URL_V4.
        BackendServer.start();
        // Drops the HttpManager, HttpClient and SpUtils state of any earlier test run, so
        // getInstance(context) below binds to this run's Application.
        AppLauncher.newRun();
    }

    @Test
    public void outcomesMapToTheirCallbacks() {
        RequestParams params = new RequestParams();
        params.addParam("mobile", "13900000001");
        // A successful request: the handler gets status 200 and the raw response body as result,
        // between start and finish.
        HttpManager.getInstance(context).patch(1, AppConfig.BASE_URL_V4 + "sendsmscode", params, handler, null);
        waitForCalls(3);
        assertEquals(List.of("start", "success:200:{\"message\":\"验证码已发送\"}", "finish"), calls);

        calls.clear();
        // The same params object now carries mobile and a wrong password, so the login request is
        // refused with 422 and the server's message reaches onFailure as responseString.
        params.addParam("password", "nope");
        HttpManager.getInstance(context).patch(1, AppConfig.BASE_URL_V4 + "login", params, handler, null);
        waitForCalls(3);
        assertEquals("failure:422:手机号或密码错误", calls.get(1));

        calls.clear();
        // An unknown path is expected on onError with a message, not on onFailure with a status
        // code.
        HttpManager.getInstance(context).patch(1, AppConfig.BASE_URL_V4 + "no/such/path", params, handler, null);
        waitForCalls(3);
        assertEquals(List.of("start", "error:请求地址不存在", "finish"), calls);

        calls.clear();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, HttpManager answers before sending anything: onNoNetwork then
        // onFinish arrive at once, with no onStart, which is why no waitForCalls is needed before
        // the assertion.
        shadowOf(cm).setActiveNetworkInfo(null);
        HttpManager.getInstance(context).patch(1, AppConfig.BASE_URL_V4 + "sendsmscode", params, handler, null);
        assertEquals(List.of("no network", "finish"), calls);
    }

    @Test
    public void requestParamsKeepKeysOfEmptyValuesButNotOfMissingFiles() throws Exception {
        // Traces RequestParams' rules: a null value keeps its key with an empty value, an empty
        // key is dropped, addNonEmptyParam skips an empty value, and the file adders keep only a
        // path that exists.
        RequestParams params = new RequestParams();
        params.addParam("a", null);
        params.addParam("", "dropped");
        params.addNonEmptyParam("b", "");
        params.addNonEmptyParam("c", "3");
        File file = File.createTempFile("upload", ".txt");
        // The file must exist on disk for addFileIfExists to keep it.
        Files.writeString(file.toPath(), "x");
        params.addFileIfExists("f", file.getPath());
        // Same path with a suffix, so no file exists there and the key g is not kept.
        params.addFileIfExists("g", file.getPath() + ".missing");
        params.addFile("h", null);
        // Worked result: "a" with null gives "a=", the empty key and the empty "b" are gone, "c"
        // gives "c=3", joined with & in the order added.
        assertEquals("a=&c=3", params.encodeParams());
        // Only f is kept, and getFiles lists the files in the same order as getFileKeys, so the
        // two lists pair by index.
        assertEquals(List.of("f"), params.getFileKeys());
        assertEquals(List.of(file), params.getFiles());
    }

    @Test
    public void staleTokenIsRenewedBeforeTheRequestAndAFailedRenewalLogsOut() {
        List<Integer> logouts = new ArrayList<>();
        // Records the action of each LOGIN_OUT event; registered before any request so a logout
        // raised during renewal is seen.
        EventListener logout = (action, data, errno) -> logouts.add(action);
        EventCenter.getInstance().register(BaseActions.LOGIN_OUT, logout);

        String token = loginNewUser("13900000002");
        // A real token stored with a renewal time of 0 makes the interceptor treat it as due for
        // renewal, so it renews before sending the request.
        SpUtils.putString(context, "access_token", token);
        SpUtils.putLong(context, "refresh_token_time", 0L);
        HttpManager.getInstance(context).patch(1, AppConfig.BASE_URL_V4 + "user", new RequestParams(), handler, null);
        waitForCalls(3);
        assertEquals("success", calls.get(1).split(":")[0]);
        // The renewed token replaced the stored one, and a successful renewal raises no logout.
        assertNotEquals(token, SpUtils.getString(context, "access_token", ""));
        assertEquals(List.of(), logouts);

        calls.clear();
        // A token the server does not know cannot be renewed, which must end in exactly one
        // LOGIN_OUT event.
        SpUtils.putString(context, "access_token", "unknown-token");
        SpUtils.putLong(context, "refresh_token_time", 0L);
        HttpManager.getInstance(context).patch(1, AppConfig.BASE_URL_V4 + "user", new RequestParams(), handler, null);
        waitForCalls(3);
        // Runs main-looper work still pending after the callbacks, so a logout posted there is
        // delivered before the listener is removed and the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistered before asserting, so a failing assertion still leaves no listener of this
        // test in EventCenter.
        EventCenter.getInstance().unregister(BaseActions.LOGIN_OUT, logout);
        assertEquals(List.of(BaseActions.LOGIN_OUT), logouts);
    }

    /** Registers a user through SMS login and returns its access token. */
    private String loginNewUser(String mobile) {
        RequestParams params = new RequestParams();
        params.addParam("mobile", mobile);
        // Sends a code first, so the server has one to report through lastSmsCode.
        HttpManager.getInstance(context).patch(1, AppConfig.BASE_URL_V4 + "sendsmscode", params, handler, null);
        waitForCalls(3);
        // The params object still holds mobile, so the login below sends mobile with the code just
        // issued.
        params.addParam("smscode", BackendServer.start().lastSmsCode(mobile));
        // Cleared only after the code request's callbacks, so index 1 below is the login outcome.
        calls.clear();
        HttpManager.getInstance(context).patch(1, AppConfig.BASE_URL_V4 + "login?debug=false", params, handler, null);
        waitForCalls(3);
        // Strips the "success:200:" prefix the handler wrote, leaving the JSON body of the login
        // reply.
        String body = calls.get(1).substring("success:200:".length());
        calls.clear();
        return com.alibaba.fastjson.JSON.parseObject(body).getString("token");
    }

    private void waitForCalls(int n) {
        // Gives up after 10 seconds without failing; a test that then finds too few calls fails on
        // its own assertion.
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (calls.size() < n && System.nanoTime() < end) {
            // Callbacks are posted to the main looper, which Robolectric runs only when idled, so
            // each round runs them before the size is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Yields to the threads carrying the HTTP exchange between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than as a silent return.
                throw new AssertionError(e);
            }
        }
    }
}
