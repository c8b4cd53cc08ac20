/*
 * Wraps the contact-related server calls: loading a user profile, searching for a user by phone or
 * email, and checking a list of phone numbers against the server. One shared instance is reached
 * through getInstance and holds only the application context. Every request passes the instance
 * itself as the callback, so responses come back through deliverResult. deliverResult picks a
 * branch from the action code inside the request code and posts the parsed bean or an error text
 * to EventCenter under the original request code. For phone-book checks, matchContactNames first
 * overwrites each returned contact's name with the name saved on the device.
 */
package app.logic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.constants.BaseUrlConstants;
import com.selraria.nongxin.cn.base.entity.HttpResponse;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.entity.ContactBean;
import com.selraria.nongxin.route.constants.BaseActions;
import com.selraria.nongxin.route.constants.StaticConstant;

import app.http.HttpManager;
import app.http.RequestParams;
import app.net.logic.ApiCallback;
import app.config.event.EventCenter;
import app.client.core.shared.base.data.contacts.LocalContactReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactLogic extends ApiCallback<String> {

    /**
     * Lazily created shared instance; volatile so that the double-checked lock in getInstance
     * hands other threads a fully built object.
     */
    public static volatile ContactLogic instance;
    public Context context;

    public ContactLogic(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold an Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The outer null test skips the lock once the instance exists, and the inner test stops two
     * threads that both saw null from each building one. Any context passed after the first call
     * is ignored.
     */
    public static ContactLogic getInstance(Context context) {
        if (instance == null) {
            synchronized (ContactLogic.class) {
                if(instance==null){
                    instance = new ContactLogic(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public List<String> getLocalContacts() {
        return LocalContactReader.readPhoneNumbers(context);
    }

    public void requestUserInfo(int requestCode, String id) {
        // For example, an id of 42 gives USER_INFO_GET + "/42?with=job_vip;comment". The id is
        // appended as is.
        String url = BaseUrlConstants.USER_INFO_GET +"/"+ id +"?with=job_vip;comment";
        HttpManager.getInstance(context).getAsync(requestCode, url, this, null);
    }

    /**
     * 搜索联系人
     * @param requestCode requestCode
     * @param phoneOrEmail 搜索关键字
     */
    public void searchContactByAccount(int requestCode, String phoneOrEmail) {
        RequestParams params = createCommonParams();
        params.addParam("keyword", phoneOrEmail);
        params.addParam("with", "job_vip;comment");
        // The reply is handled by the search branch of deliverResult, which looks at the HTTP
        // status rather than a success field.
        HttpManager.getInstance(context).patch(requestCode, StaticConstant.UrlConstant.CONTACT_SEARCHBY_ACCOUNT, params, this, null);
    }

    /**
     * Blocking variant that returns the result directly instead of going through deliverResult. It
     * gives back the parsed bean only on HTTP_OK and null for any other status, so callers must
     * check for null.
     */
    public UserInfoBean fetchUserInfo(String id) {
        String url =BaseUrlConstants.USER_INFO_GET +"/"+ id+"?with=job_vip;comment";
        HttpResponse response = HttpManager.getInstance(context).getSync(url);
        if (response.getResultCode() == HTTP_OK) {
            return GsonHelper.fromJson(response.getResult(), UserInfoBean.class);
        }
        return null;
    }

    public void checkPhoneBook(int requestCode, List<String> numbers) {
        RequestParams params = createCommonParams();
        // With a null or empty list, no "phone" parameter is added, and the request still goes out
        // with only the common parameters.
        if (numbers != null && !numbers.isEmpty()) {
            List<String> additionalList = new ArrayList<>();
            StringBuilder additional = new StringBuilder();
            additional.append("[");
            for (int i = 0; i < numbers.size(); i++) {
                additional.append(numbers.get(i));
                additional.append(",");
                additionalList.add(numbers.get(i));
            }
            additional.deleteCharAt(additional.length() - 1);
            additional.append("]");
            // Gson writes the copied list as a JSON array of strings, so the numbers 111 and 222
            // become ["111","222"].
            params.addParam("phone", new Gson().toJson(additionalList));
        }
        HttpManager.getInstance(context).patch(requestCode, StaticConstant.UrlConstant.CONTACT_CHECK_PHONE_BOOK, params, this, null);
    }


    @Override
    public void deliverResult(int statusCode, int requestCode, String result, Object obj) {
        // Only the unpacked action code picks the branch. Events are still posted under the full
        // requestCode, so listeners match on the value they sent.
        int actionCode = ApiCallback.unpackHighCode(requestCode);
        if (null != result) {
            // For the search action, 200 posts the parsed ContactBean with 0, 204 posts a fixed
            // user-not-found text with 3, and any other status posts the raw body with 3.
            if(actionCode==BaseActions.ContactsAction.ACTION_SEARCHBY_ACCOUNT){
                if(statusCode ==HTTP_OK){
                    ContactBean contactBean = GsonHelper.fromJson(result,ContactBean.class);
                    EventCenter.getInstance().post(requestCode,contactBean,0);
                }else if(statusCode ==204){
                    EventCenter.getInstance().post(requestCode,"用户不存在",3);
                }else{
                    EventCenter.getInstance().post(requestCode, result, 3);

                }

            }else {
                try {
                    JSONObject json = new JSONObject(result);
                    // optString turns both a JSON number 1 and the string "1" into "1", so either
                    // form counts as success. A success for any action other than the phone-book
                    // check posts nothing.
                    if ("1".equals(json.optString("success"))) {
                        if (actionCode == BaseActions.ContactsAction.ACTION_CHECK_PHONE_BOOK) {
                            String data = json.getString("data");
                            TypeToken<List<ContactBean>> token = new TypeToken<List<ContactBean>>() {
                            };
                            List<ContactBean> contacts = new Gson().fromJson(data, token.getType());
                            // Names are overwritten in place before posting, so listeners get
                            // local display names wherever a number matches.
                            matchContactNames(contacts);
                            EventCenter.getInstance().post(requestCode, contacts, 0);
                        }
                    } else {
                        String error = json.getString("error");
                        if (null == error) {
                            error = result;
                        }
                        EventCenter.getInstance().post(requestCode, error, 3);
                    }
                } catch (Exception e) {
                    // Any parse failure, such as bad JSON or a missing "data" or "error" key, is
                    // reported with the raw body, and the listener gets a generic retry text with
                    // 3.
                    CrashReport.postCatchedException(new Throwable(e.getMessage() + " ContactLogic====== " + result));
                    EventCenter.getInstance().post(requestCode, "抱歉,请求失败!请稍后重试!", 3);
                }
            }
        } else {
            // A null body is posted as null with 3.
            EventCenter.getInstance().post(requestCode, result, 3);
        }
    }

    /**
     * 查询本机通讯录中手机号码为服务器列表对应的联系人名称，覆盖mc名称
     */
    public static void matchContactNames(List<ContactBean> contactBeans) {
        ContentResolver resolver = App.getAppContext().getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = null;
        String selection = ContactsContract.Data.MIMETYPE + "=? ";
        // The MIME type of phone rows in the Data table, so only phone-number rows are returned.
        String[] selectionArgs = {"vnd.android.cursor.item/phone_v2"};
        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};

        try {
            phoneCursor = resolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
            if (phoneCursor != null && phoneCursor.moveToFirst()) {
                do {
                    // 取得电话号码
                    String phoneNumber = phoneCursor.getString(0);
                    phoneNumber = StringUtil.formatNumber(StringUtil.replaceBlank(phoneNumber));
                    if(StringUtil.isPhoneNumber(phoneNumber)){
                        String comparedPhone = StringUtil.formatNumber(phoneNumber);
                        for (int i = 0; i < contactBeans.size(); ++i) {
                            if (PhoneNumberUtils.compare(App.getAppContext(), comparedPhone, contactBeans.get(i).getMobile())) {
                                // Column 1 is DISPLAY_NAME.
                                contactBeans.get(i).setTruename(phoneCursor.getString(1));
                            }
                        }
                    }
                } while (phoneCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the cursor is closed even when the loop throws.
            if (phoneCursor != null){
                phoneCursor.close();
            }
        }
    }
}
