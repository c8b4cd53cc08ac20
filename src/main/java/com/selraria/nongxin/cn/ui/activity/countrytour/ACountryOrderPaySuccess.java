/*
 * Shows the details of a paid booking order, fetched with the order number from the launch intent.
 * The reply arrives through the event centre under ACTION_COUNTRY_ORDER_SUCCESS. On the success
 * state the reply is stored in orderBean, and fillViews writes the goods, store, order number and
 * consumption code into the text views that initView found; failure states only show a toast. The
 * activity listens for that one action between addListener and removeListener, and its back action
 * goes to the country tour home screen rather than the previous one.
 */
package com.selraria.nongxin.cn.ui.activity.countrytour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.entity.OrderSuccessBean;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.CountryTourLogic;

/**
 * 预约订单 支付成功
 */
public class ACountryOrderPaySuccess extends BaseActivity {

    /**
     * Launches the screen; the order number travels under the "order_number" extra, the same key
     * that initView reads back.
     */
    public static void start(Context c, String orderNumber) {
        Intent i = new Intent(c, ACountryOrderPaySuccess.class);
        i.putExtra("order_number", orderNumber);
        c.startActivity(i);
    }

    public ActionBar actionBar;
    public TextView goodsNameView;
    public TextView orderNumView;
    public TextView storeNameView;
    public TextView codeView;
    public TextView notesView; //注释信息

    public String orderNumber;

    public CountryTourLogic requester;

    /**
     * Stays null until a success notification arrives, and while it is null fillViews does
     * nothing.
     */
    public OrderSuccessBean orderBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_country_pay_success;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    /**
     * Builds each line as a label from string resources plus a value, separated by five spaces.
     * Only the order number and consumption code are wrapped in HTML font tags and passed through
     * Html.fromHtml, so only they are coloured. Example: order "A1" gives notes text of
     * xcy_notes_1 + ",订单号:" + coloured "A1" + "," + xcy_notes_2.
     */
    private void fillViews() {
        if (orderBean != null) {
            // getGoods() and getStore() are dereferenced without checks, so the reply must carry
            // both objects.
            String sgoods = orderBean.getGoods().getTitle();
            String sstore = orderBean.getStore().getName();
            String scode = orderBean.getConsumption_code();
            String sOrderNo = orderBean.getOrder_no();
            String orderNoHtml = "<font color=\"" + "#52ade7" + "\">" + sOrderNo + "</font>";

            String sNotes = getResources().getString(R.string.xcy_notes_1) + "," + "订单号:" + orderNoHtml + "," + getResources().getString(R.string.xcy_notes_2);
            notesView.setText(Html.fromHtml(sNotes));
            String codeHtml = "<font color=\"" + "#fba51d" + "\">" + scode + "</font>";
            String codeNotes = getResources().getString(R.string.code_xcy) + "     " + codeHtml;
            codeView.setText(Html.fromHtml(codeNotes));
            String goodsName = getResources().getString(R.string.goods_name_xcy) + "     " + sgoods;
            goodsNameView.setText(goodsName);
            String orderName = getResources().getString(R.string.order_name_xcy) + "     " + sOrderNo;
            orderNumView.setText(orderName);
            String storeName = getResources().getString(R.string.store_name_xcy) + "     " + sstore;
            storeNameView.setText(storeName);
        }
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(BaseActions.Country.ACTION_COUNTRY_ORDER_SUCCESS, this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(BaseActions.Country.ACTION_COUNTRY_ORDER_SUCCESS, this);
    }

    @Override
    public void initView() {
        // The request is issued before the views are looked up; its reply is handled in
        // onReceiverNotify under the same action constant.
        orderNumber = getIntent().getStringExtra("order_number");
        requester = new CountryTourLogic(this);
        requester.getPaySuccessOrder(BaseActions.Country.ACTION_COUNTRY_ORDER_SUCCESS, orderNumber);

        actionBar = findViewById(R.id.actionBar);  //返回按钮
        actionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens the tour home activity and then closes this one, so the user lands on
                // the home list instead of the payment screens behind it.
                startActivity(new Intent(ACountryOrderPaySuccess.this, ACountryTour.class));
                exitActivity();
            }
        });

        notesView = findViewById(R.id.tv_notes);
        orderNumView = findViewById(R.id.tv_order_num_xcy);
        goodsNameView = findViewById(R.id.tv_goods_name_xcy);
        storeNameView = findViewById(R.id.tv_store_name_xcy);
        codeView = findViewById(R.id.tv_code_xcy);
    }

    @Override
    public void onReceiverNotify(int action, Object entity, int state) {
        //0 成功, 3 和 4 失败
        switch (state) {
            case 0:
                if (action == BaseActions.Country.ACTION_COUNTRY_ORDER_SUCCESS) {
                    orderBean = (OrderSuccessBean) entity;
                    fillViews();
                }
                break;
            case 3:
            case 4:
                // On failure the entity carries the message, and concatenation with "" turns it
                // into toast text.
                AndroidUtil.showToast(ACountryOrderPaySuccess.this, "" + entity);
                break;
        }
    }
}
