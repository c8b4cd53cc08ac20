/*
 * Handles custom notifications pushed through the NIM SDK by reading the JSON content and
 * branching on its id field. Depending on the id, a message posts a system notification that opens
 * the start screen with extras, speaks a text aloud, flags unread messages through the event
 * centre, stores a message on the executor, or forces a return to login. Every posted notification
 * goes through showNotification, showDirectNotification or showLabourNotification, which differ in
 * their PendingIntent request codes and extras. lastPushTime is shared between branches and
 * throttles incoming messages.
 */
package app.startup;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.utils.ATStackUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.ui.activity.ActivityLogin;
import com.selraria.nongxin.cn.ui.activity.ActivityStart;
import com.selraria.nongxin.route.RouterUtil;

import app.upgrade.NotificationHelper;
import app.upgrade.NotificationSender;

import java.util.Map;

import nimchat.config.preference.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.circle.message.MessageCache;
import app.config.event.EventCenter;
import app.constants.ActionCodes;
import app.speech.SpeechManager;

public class PushNotificationObserver implements Observer<CustomNotification> {

    public NotificationSender sender;
    public long lastPushTime;

    /**
     * Uses the top-level title first and falls back to content.title. If content is missing or not
     * an object, the error is printed and the empty string from optString is returned.
     */
    private String getTitle(JSONObject json) {
        String title = json.optString("title");

        if (TextUtils.isEmpty(title)) {
            try {
                JSONObject content = json.getJSONObject("content");
                if (content != null) {
                    title = content.getString("title");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return title;
    }

    @Override
    public void onEvent(CustomNotification customNotification) {
        String content = customNotification.getContent();
        // lastPushTime is set only by system messages with id 100, so this 700 ms gap drops any
        // notification that arrives just after one of them.
        if (System.currentTimeMillis() - lastPushTime < 700) {
            return;
        }
        Map<String, Object> payload = customNotification.getPushPayload();
        int payloadSize = 0;
        // The whole push payload is reported as a caught exception for diagnosis, with one
        // key:value pair per line.
        if (payload != null) {
            StringBuilder builder = new StringBuilder();
            for (String key : payload.keySet()) {
                payloadSize++;
                builder.append(key);
                builder.append(":");
                builder.append(payload.get(key));
                builder.append("   \n  ");
            }
            RouterUtil.postCatchedException("notify CustomNotificationObserver.onEvent : payload.size = " + payloadSize + "   content=====" + builder.toString());
        }
        if (!StringUtil.isEmpty(content)) {
            try {
                final JSONObject json = new JSONObject(content);
                String id = json.optString("id");//100表示系统消息，101表示简历信息，102表示职位信息，103表示旅游消息
                if ("201".equals(id)) {//服务器强制退出
                    RouterUtil.postCatchedException("CustomNotificationObserver : 201 服务器强制退出");
                    ActivityLogin.start(App.getAppContext(), true);
                } else if ("103".equals(id)) {
                    // For ids 101 to 103, the nested content.id becomes the id extra and the type
                    // string becomes the extra_publish_notify extra.
                    showNotification("push_rural_tourism_store", getContentId(json), "精选商家", getTitle(json), "");
                } else if ("102".equals(id)) {
                    showNotification("push_job", getContentId(json), "精选职位", getTitle(json), "");
                } else if ("101".equals(id)) {
                    showNotification("push_resume", getContentId(json), "精选简历", getTitle(json), "");
                } else if ("199".equals(id)) {
                    RouterUtil.postCatchedException("CustomNotificationObserver.onEvent:  " + content);
                    String voiceString = json.optString("content");
                    // The speech engine is tied to the current foreground activity. The text is
                    // spoken even when it is empty, but the notification appears only for
                    // non-empty text.
                    SpeechManager speechManager = new SpeechManager(ATStackUtil.getInstance().currentActivity());
                    speechManager.speak("" + voiceString);
                    String dataId = json.optString("data_id");
                    String title = json.optString("title");
                    if (!TextUtils.isEmpty(voiceString)) {
                        showLabourNotification(dataId, "" + title, voiceString);
                    }
                } else if ("198".equals(id) || "197".equals(id)) {
                    // Stores show_mine_msg as true and then tells listeners that the unread
                    // messages changed.
                    SpUtils.putBoolean(App.getAppContext(), "show_mine_msg", true);
                    EventCenter.getInstance().dispatch(ActionCodes.MomentActions.actionUnreadMessageChanged, null, 0);
                } else if ("100".equals(id)) {//系统消息
                    // When the user toggle is off, the message is dropped before lastPushTime is
                    // set, so it does not start the 700 ms gap.
                    if (!UserPreferences.getSystemPushToggle()) { //个人设置来控制是否打开系统消息通知
                        return;
                    }
                    lastPushTime = System.currentTimeMillis();
                    // A top-level type marks a flat message whose title and content are top-level
                    // strings; no content id or image is passed.
                    if (json.has("type")) {
                        showNotification(json.optString("type"), null, json.optString("title"), json.optString("content"), null);
                    } else {
                        // getJSONObject throws when content is missing or not an object, and the
                        // outer catch drops the message. The nested type, id, title, content and
                        // imageurl fill the parameters of the same role.
                        JSONObject c = json.getJSONObject("content");
                        if (c != null) {
                            String contentId = c.optString("id");
                            String pushContent = c.optString("content");
                            String pushTitle = c.optString("title");
                            String imageUrl = c.optString("imageurl");
                            showNotification(c.optString("type"), contentId, pushTitle, pushContent, imageUrl);
                        }
                    }
                } else if ("200".equals(id)) {
                    // The save runs on the executor, and the unread event is dispatched only after
                    // the save finishes.
                    App.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            new MessageCache(App.getAppContext()).saveFromJson(json);
                            EventCenter.getInstance().dispatch(ActionCodes.MomentActions.actionUnreadMessageChanged, null, 0);
                        }
                    });
                }
            } catch (Exception e) {
                // Malformed JSON, and any failure inside the branches above, is printed and the
                // notification is dropped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when content is missing or not an object, and the empty string when content has
     * no id.
     */
    private String getContentId(JSONObject json) {
        String id = null;
        try {
            JSONObject c = json.getJSONObject("content");
            if (c != null) {
                id = c.optString("id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    private void showNotification(String type, String id, String title, String content, String img) {
        // Type 5 goes to a notification with its own PendingIntent and an optional image. Every
        // other type shares the PendingIntent built below.
        if ("5".equals(type)) {
            showDirectNotification(id, title, content, img);
            return;
        }
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(App.getAppContext(), ActivityStart.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("extra_publish_notify", type);
        notificationIntent.putExtra("id", id);
        // The message body travels in the username extra.
        notificationIntent.putExtra("username", content);
        // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
        // PendingIntent, so tapping an older one delivers the extras of the newest.
        PendingIntent pend = PendingIntent.getActivity(App.getAppContext(),
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHelper.showNotification(App.getAppContext(), pend, title, content, title);
    }

    private void showDirectNotification(String id, String title, String content, String img) {
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(App.getAppContext(), ActivityStart.class); //要启动的页面
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("extra_publish_notify", "5");
        notificationIntent.putExtra("id", id);
        // Request code from the id keeps one PendingIntent per id; a null id gets its own shared code.
        PendingIntent pend = PendingIntent.getActivity(App.getAppContext(),
                String.valueOf(id).hashCode(),
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHelper.showNotificationWithOptionalImage(App.getAppContext(), pend, title, content, img);
    }

    private void showLabourNotification(String id, String title, String content) {
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(App.getAppContext(), ActivityStart.class); //要启动的页面
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("extra_publish_notify", "push_labour");
        notificationIntent.putExtra("id", id);
        // dataId comes from optString, which gives an empty string rather than null, so hashCode
        // always has a value. Each data id gets its own PendingIntent.
        PendingIntent pend = PendingIntent.getActivity(App.getAppContext(),
                id.hashCode(),
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHelper.showNotificationWithText(App.getAppContext(), content, pend, title);
    }
}
