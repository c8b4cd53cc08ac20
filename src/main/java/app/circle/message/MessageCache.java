package app.circle.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.config.event.EventCenter;
import app.storage.db.BaseDao;

import com.selraria.nongxin.cn.circle.entity.MessageEntity;
import com.selraria.nongxin.route.constants.BaseActions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps circle messages in the "message" table. Status 0 means unread and 1 means read.
 */
public class MessageCache extends BaseDao {
    public MessageCache(Context context) {
        super(context);
    }

    private void markAllRead() {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        // No where clause, so every row is marked read.
        db.update("message", values, null, null);
    }

    /**
     * Nothing is stored unless the JSON has a "user" object and a non-empty data_id. A missing
     * "user" throws, and the exception is caught here.
     */
    public synchronized void saveFromJson(JSONObject json) {
        if (json == null) {
            return;
        }

        String dataId;
        String date;
        String content;
        String username;
        String avatar;
        MessageEntity entity = new MessageEntity();
        content = json.optString("content");
        dataId = json.optString("data_id");
        date = json.optString("date");
        try {
            JSONObject userJson = json.getJSONObject("user");
            if (userJson == null) {
                return;
            }
            username = userJson.optString("nickname");
            avatar = userJson.optString("avatar");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(dataId)) {
            return;
        }

        entity.setData_id(dataId);
        entity.setAvatar(avatar);
        entity.setContent(content);
        entity.setNickname(username);
        entity.setDate(date);
        insertMessage(entity);
    }

    public int getUnreadCount() {
        Cursor cursor = db.query("message", new String[]{"_id"}, "status=0", null, null, null, null);
        int n = cursor != null ? cursor.getCount() : 0;
        if (cursor != null) {
            cursor.close();
        }
        return n;
    }

    public void notifyUnreadChanged() {
        int n = getUnreadCount();
        EventCenter.getInstance().post(BaseActions.Common.ACTION_FRIENDS_CIRCLE_UNREAD_CHANGED, n, 0);
    }

    private ContentValues toContentValues(MessageEntity entity) {
        ContentValues values = new ContentValues();
        values.put("content", entity.getContent());
        values.put("data_id", entity.getData_id());
        values.put("nickname", entity.getNickname());
        values.put("avatar", entity.getAvatar());
        values.put("date", entity.getDate());
        // Every inserted row starts as unread.
        values.put("status", 0);
        return values;
    }

    public synchronized void insertMessage(MessageEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getData_id())) {
            return;
        }
        db.insert("message", null, toContentValues(entity));
        // Each insert re-posts the unread total so listeners stay current.
        notifyUnreadChanged();
    }

    public List<MessageEntity> queryPage(int page) {
        List<MessageEntity> result = new ArrayList<>();
        // Returns 10 rows per page, newest _id first. page is 1-based: page 1 gives "0,10" and
        // page 3 gives "20,10".
        Cursor cursor = db.query("message", null, null, null, null, null, "_id desc", ((page - 1) * 10) + ",10");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                MessageEntity entity = cursorToEntity(cursor);
                result.add(entity);
            } while (cursor.moveToNext());

            // Marks the whole table read, not just this page, and only when the page returned
            // rows.
            markAllRead();
        }
        if (cursor != null) {
            cursor.close();
        }

        // Posted even for an empty page, so listeners always get the current count.
        notifyUnreadChanged();
        return result;
    }

    private MessageEntity cursorToEntity(Cursor cursor) {
        MessageEntity entity = new MessageEntity();
        entity.setId(getString(cursor, "_id"));
        entity.setAvatar(getString(cursor, "avatar"));
        entity.setNickname(getString(cursor, "nickname"));
        entity.setData_id(getString(cursor, "data_id"));
        entity.setContent(getString(cursor, "content"));
        entity.setDate(getString(cursor, "date"));
        return entity;
    }

    public synchronized void clearAll() {
        db.delete("message", null, null);
        notifyUnreadChanged();
    }
}
