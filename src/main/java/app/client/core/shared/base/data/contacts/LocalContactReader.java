package app.client.core.shared.base.data.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.selraria.nongxin.cn.base.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone numbers of the device address book through the ContentResolver. Needs the
 * READ_CONTACTS permission; without it (or on any query failure) the list read so far is returned.
 */
public class LocalContactReader {

    /**
     * Numbers are stripped of blanks and normalised to their last 11 digits, the same way
     * ContactLogic.matchContactNames compares them; entries that are not mobile numbers are
     * skipped and duplicates are dropped.
     */
    public static List<String> readPhoneNumbers(Context context) {
        List<String> numbers = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String number = StringUtil.formatNumber(StringUtil.replaceBlank(cursor.getString(0)));
                    if (StringUtil.isPhoneNumber(number) && !numbers.contains(number)) {
                        numbers.add(number);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return numbers;
    }
}
