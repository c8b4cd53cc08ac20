/*
 * Stores settings and the current user in one SharedPreferences file named "nongxin_spref". Two
 * styles sit side by side: the deprecated Context-less methods go through the static sp field,
 * which is set only when a SpUtils is constructed (for example through getInstance), while the
 * Context-taking methods look the file up on each call. Objects are saved as Gson JSON strings and
 * read back through GsonHelper. currentUser caches the user stored under "user_info";
 * setCurrentUser updates the cache and storage together, and both clear methods drop the cache.
 * Every write is saved with commit.
 */
package com.selraria.nongxin.cn.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;

import java.lang.reflect.Type;
import java.util.Set;

/**
 * 客户端轻量级存储功能(SharedPreferences)
 * !注意! class参数类型(key -> value):
 * String: putString(key, value)
 * int: putInt(key, value)
 * boolean: putBoolean(key, value)
 * Set: putSetString(key, value)    // value类型必须为Set<String>
 * Object: putObject(key, object)
 */

public class SpUtils {

    /**
     * Null until a SpUtils is constructed, so every Context-less method, setLaborRole and
     * getLaborRole included, needs getInstance to have run first or throws NullPointerException.
     */
    public static SharedPreferences sp;

    public static UserInfoBean currentUser;

    public volatile static SpUtils mInstance;

    /**
     * Assigns the static sp, so each new instance replaces the preferences object used by all
     * Context-less calls.
     */
    public SpUtils(Context context) {
        sp = context.getSharedPreferences("nongxin_spref", Context.MODE_PRIVATE);
    }

    @Deprecated
    public static SpUtils getInstance(Context context) {
        // Double-checked locking on the volatile mInstance means this method creates at most one
        // instance; it passes the application context, so the instance holds no activity.
        if (mInstance == null) {
            synchronized (SpUtils.class) {
                if (mInstance == null) {
                    mInstance = new SpUtils(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    @Deprecated
    public static void putString(String key, String value) {
        Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public static void putString(Context context, String key, String value) {
        Editor editor = getEditor(context);
        editor.putString(key, value).commit();
    }

    @Deprecated
    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    public static void putSetString(String key, Set<String> value) {
        sp.edit().putStringSet(key, value).commit();
    }


    @Deprecated
    public static void putInt(String key, int value) {
        Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putInt(Context context, String key, int value) {
        Editor editor = getEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    @Deprecated
    public static int getInt(String key, int defValue) {
        // SharedPreferences.getInt throws ClassCastException when the key holds another type; the
        // catch turns that into defValue.
        try {
            return sp.getInt(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    @Deprecated
    public static long getLong(String key, int defValue) {
        // defValue is an int widened to long; unlike the other readers this one has no catch, so a
        // value of another type throws.
        return sp.getLong(key, defValue);
    }

    public static long getLong(Context context, String key, long def) {
        try {
            return getSharedPreferences(context).getLong(key, def);
        } catch (Exception e) {
            return def;
        }
    }

    @Deprecated
    public static void putLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public static void putLong(Context context, String key, long value) {
        Editor editor = getEditor(context);
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 获取SharedPreferences
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        // Each call looks the file up again; Context.getSharedPreferences returns one instance per
        // file name in a process, so writes through sp and through these methods see the same
        // data.
        return context.getSharedPreferences("nongxin_spref", Context.MODE_PRIVATE);
    }

    /**
     * 获取Editor
     */
    public static Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    public static int getInt(Context context, String key, int defValue) {
        try {
            return getSharedPreferences(context).getInt(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        try {
            return getSharedPreferences(context).getBoolean(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    @Deprecated
    public static boolean getBoolean(String key, boolean defValue) {
        try {
            return sp.getBoolean(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    @Deprecated
    public static void putBoolean(String key, boolean value) {
        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 以json格式保存对象
     *
     * @param key   对应的key
     * @param t     存入的对象
     */
    @Deprecated
    public static void putObject(String key, Object t) {
        putString(key, new Gson().toJson(t));
    }

    /**
     * 以json格式保存对象
     *
     * @param key     对应的key
     * @param t       存入的对象
     * @param context 上下文
     */
    public static void putObject(Context context, String key, Object t) {
        putString(context, key, new Gson().toJson(t));
    }


    /**
     * 获取对象
     */
    @Deprecated
    public static <T> T getObject(String key, Class<T> cls) {
        String result = getString(key, null);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        // An empty string as well as a missing key yields null; anything else is parsed by
        // GsonHelper into cls.
        return GsonHelper.fromJson(result, cls);
    }


    /**
     * 获取对象
     *
     * @param key     取出的key
     * @param cls     取出的key的对象类
     * @param context 上下文
     * @param <T>     对象类
     */
    public static <T> T getObject(Context context, String key, Class<T> cls) {
        String result = getString(context, key, null);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return GsonHelper.fromJson(result, cls);
    }


    /**
     * 获取对象
     */
    @Deprecated
    public static <T> T getObject(String key, Type type) {
        String result = getString(key, null);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        // A Type can describe generic targets, such as a parameterised list, that a Class cannot.
        return GsonHelper.fromJson(result, type);
    }

    @Deprecated
    public static boolean containsKey(String key) {
        return sp.contains(key);
    }

    public static boolean containsKey(Context context, String key) {
        return getSharedPreferences(context).contains(key);
    }

    /**
     * 清空当前用户数据并持久化
     */
    @Deprecated
    public static void clear() {
        Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        currentUser = null;
    }

    /**
     * 清空当前用户数据并持久化（保留登录号码与首页tab）
     */
    public static void clear(Context context) {
        // Like clear(), this also drops currentUser, so getUserInfo(Context) reloads from
        // storage.
        Editor editor = getEditor(context);
        // Read before clearing so they can be restored afterwards; a value that is missing or
        // empty is not restored.
        String loginNumber = getString(context,"login_number","");
        String home_tab = getString(context,"home_tab",null);

        // clear removes every key, these two included, until the puts below write them back, each
        // in its own commit.
        editor.clear();
        editor.commit();
        currentUser = null;

        if(!TextUtils.isEmpty(loginNumber)){
            putString(context,"login_number",loginNumber);
        }

        if(!TextUtils.isEmpty(home_tab)){
            putString(context,"home_tab",home_tab);
        }
    }

    @Deprecated
    public static void remove(String key) {
        Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    public static void remove(Context context, String key) {
        Editor editor = getEditor(context);
        editor.remove(key);
        editor.commit();
    }

    /**
     * 设置用户信息
     */
    @Deprecated
    public static void setCurrentUser(UserInfoBean currentUser) {
        // Updates the cache first, then saves the user as JSON under "user_info" through the
        // Context-less path.
        SpUtils.currentUser = currentUser;
        putObject("user_info", currentUser);
    }

    public static void setCurrentUser(Context context, UserInfoBean currentUser) {
        SpUtils.currentUser = currentUser;
        putObject(context, "user_info", currentUser);
    }

    /**
     * 获取用户信息
     *
     * @param useCache true:优先使用内存中的用户信息 false:直接从本地存储读取
     */
    public static UserInfoBean getUserInfo(Context context, boolean useCache) {
        if (useCache) {
            return getUserInfo(context);
        } else {
            // Reads storage directly and leaves currentUser untouched; a missing or empty stored
            // value gives a new empty UserInfoBean, never null.
            UserInfoBean userInfoBean = getObject(context, "user_info", UserInfoBean.class);
            if (userInfoBean == null) {
                userInfoBean = new UserInfoBean();
            }
            return userInfoBean;
        }
    }

    /**
     * 获取用户信息
     */
    public static UserInfoBean getUserInfo(Context context) {
        // Loads from storage only when the cache is empty, on first use or after clear; later
        // calls return the same object, so edits to it reach storage only through setCurrentUser.
        if (currentUser == null) {
            currentUser = getObject(context, "user_info", UserInfoBean.class);
            if (currentUser == null) {
                currentUser = new UserInfoBean();
            }
        }
        return currentUser;
    }

    /**
     * 获取用户信息
     */
    @Deprecated
    public UserInfoBean getUserInfo() {
        // Same caching as getUserInfo(Context) but through the Context-less path, so it depends on
        // sp being set.
        if (currentUser == null) {
            currentUser = getObject("user_info", UserInfoBean.class);
            if (currentUser == null) {
                currentUser = new UserInfoBean();
            }
        }
        return currentUser;
    }

    /**
     * 设置劳务派遣用户身份
     */
    public static void setLaborRole(int role) {
        // Uses the deprecated sp-based putInt, so an instance must exist before this is called.
        SpUtils.putInt("labor_dispatch", role);
    }

    /**
     * 获取劳务派遣用户身份，未设置时返回-1
     */
    public static int getLaborRole() {
        // -1 is returned when no role was stored or the stored value has another type.
        return SpUtils.getInt("labor_dispatch", -1);
    }

}
