/*
 * Checks the helpers in StringUtil, AndroidUtil, TimeUtil and SpaceItemDecorationUtils against
 * fixed inputs and expected outputs. The spacing case lays out a real RecyclerView under
 * Robolectric and reads the row positions.
 */
package com.selraria.nongxin.cn.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlero.commonlib.utils.TimeUtil;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shared rules that screens rest on: string joins and checks, lenient numbers, money and
 * time formats, list spacing.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void joinsSkipEmptyPartsAndPhoneChecksTakeElevenDigitMobiles() {
        // Null and empty parts are dropped and the separator goes only between the parts kept, so
        // four parts give one join.
        assertEquals("郑州 - 中原区", StringUtil.formatStr(" - ", "郑州", null, "", "中原区"));
        assertEquals("", StringUtil.formatStr(" | ", (String) null));
        assertTrue(StringUtil.isPhoneNumber("13800000000"));
        // Ten digits fail; a mobile needs eleven.
        assertFalse(StringUtil.isPhoneNumber("1380000000"));
        assertTrue(AndroidUtil.isPhoneNumb("13800000000"));
        // A leading 2 fails here, so isPhoneNumb also checks the first digit.
        assertFalse(AndroidUtil.isPhoneNumb("23800000000"));
        // replaceBlank drops the spaces, and formatNumber then strips the +86 prefix to leave the
        // eleven-digit mobile.
        assertEquals("13800000000", StringUtil.formatNumber(StringUtil.replaceBlank("+86 138 0000 0000")));
    }

    @Test
    public void numbersParseLenientlyAndMoneyHasTwoDecimals() {
        // Surrounding spaces are trimmed; text that isn't a whole number, as 9成新, gives the
        // default.
        assertEquals(7, StringUtil.parseInt(" 7 ", 0));
        assertEquals(100, StringUtil.parseInt("9成新", 100));
        assertEquals(0.0, StringUtil.parseDouble(null, 0), 0);
        // Both an int and a string are padded to two decimals.
        assertEquals("10.00", StringUtil.formatMoney(10));
        assertEquals("0.50", StringUtil.formatMoney("0.5"));
    }

    @Test
    public void serverSecondsFormatAsDatesAndBadTextGivesNothing() {
        // Formatting uses the default time zone, so it is fixed to UTC+8; the same instant is
        // given in seconds here and in milliseconds below, where it reads as 08:00.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        assertEquals("2019-05-01", TimeUtil.TimeStamp2Date("1556668800", "yyyy-MM-dd"));
        // Non-numeric seconds give an empty string rather than an exception.
        assertEquals("", TimeUtil.TimeStamp2Date("soon", "yyyy-MM-dd"));
        assertEquals("05/01 08:00", TimeUtil.formatTime(1556668800000L, "MM/dd HH:mm"));
    }

    @Test
    public void listSpacingGoesBelowEachItem() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.addItemDecoration(SpaceItemDecorationUtils.createHeightDecoration(12));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(context);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 200);
        // Rows are 20 high and each gets 12 below it, so the second row starts at 20 + 12 = 32.
        assertEquals(32, list.getChildAt(1).getTop());
        // The last row gets the gap too, so the spacing is not only between rows.
        assertEquals(12, list.getLayoutManager().getBottomDecorationHeight(list.getChildAt(1)));
    }
}
