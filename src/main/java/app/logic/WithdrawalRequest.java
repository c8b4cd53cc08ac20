/*
 * Sends withdrawal, balance-record and bank-card HTTP calls through the shared HttpManager,
 * passing itself as the callback so every reply comes back to deliverResult. Each request method
 * takes an action value whose high part names the operation. deliverResult unpacks that part to
 * pick the Gson target type, then posts the parsed object on EventCenter under the full action
 * with flag 0. When the status is not HTTP_OK it posts an error string with flag 3 instead.
 * Callers must therefore listen on EventCenter for the same action value they passed in.
 */
package app.logic;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.entity.ReturnSatusBean;
import com.selraria.nongxin.cn.base.entity.WithdrawalsRecodrdBean;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.entity.BalanceRecord;
import com.selraria.nongxin.cn.entity.BankBean;
import com.selraria.nongxin.cn.entity.BindCardListBean;

import app.constants.ActionCodes;
import app.constants.ApiUrls;
import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import app.net.logic.ApiCallback;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Sends withdrawal and bank-card requests; deliverResult parses each reply and posts it to
 * EventCenter under the same request code.
 */
public class WithdrawalRequest extends ApiCallback<String> {
    /**
     * Holds the application context rather than the caller's, so a long-lived request object does
     * not keep an Activity alive. Every HttpManager lookup below uses it.
     */
    public Context appContext;

    public WithdrawalRequest(Context context) {
        appContext = context.getApplicationContext();
    }
    /**
     * 提现
     */
    public void submitWithdraw(int action, String password, String bankCardId, String money) {
        // Withdrawal sends password, card id and amount as PATCH params on top of the common
        // params. When action carries actionWithdrawSubmit, deliverResult posts only a message
        // string for the reply.
        RequestParams params = createCommonParams();
        params.addParam("password", password);
        params.addParam("bank_id", bankCardId);
        params.addParam("amount", money);
        HttpManager.getInstance(appContext).patch(action,
                ApiUrls.withdrawUrl, params, this, null);
    }

    /**
     *
     * 根据卡号判断该卡所需的信息
     *
     */
    public void validateCardBin(int action, String cardNo) {
        // Asks an external card-info service about cardNo (Alipay's, or the one system property
        // "app.cardbin.url" names); the reply arrives in deliverResult like the others.
        String url = System.getProperty("app.cardbin.url", "https://ccdcapi.alipay.com/")
                + "validateAndCacheCardInfo.json?_input_charset=utf-8&cardNo="
                + cardNo + "&cardBinCheck=true";
        HttpManager.getInstance(appContext).getAsync(action, url, this, null);
    }

    /**
     * 获得提现详情
     */
    public void getWithdrawDetail(int action, String id) {
        // The id is appended with no separator: id "42" requests withdrawDetailUrl + "42". The
        // reply is parsed as a single WithdrawalsRecodrdBean when action carries
        // actionWithdrawDetail.
        HttpManager.getInstance(appContext).getAsync(action,
                ApiUrls.withdrawDetailUrl +id, this, null);
    }


    /**
     * 提现列表
     */
    public void getWithdrawRecords(int action, String nextUrl) {
        // A non-empty nextUrl is requested as the complete URL. A null or empty value requests
        // withdrawListUrl instead.
        if (!TextUtils.isEmpty(nextUrl)) {
            HttpManager.getInstance(appContext).getAsync(action, nextUrl, this, null);
        } else {
            HttpManager.getInstance(appContext).getAsync(action,
                    ApiUrls.withdrawListUrl, this, null);
        }
    }


    public void getBalanceRecords(int action, String nextUrl) {
        // A non-empty nextUrl is likewise used as the full URL; otherwise balanceRecordUrl is
        // requested.
        if (!TextUtils.isEmpty(nextUrl)) {
            HttpManager.getInstance(appContext).getAsync(action, nextUrl, this, null);
        } else {
            HttpManager.getInstance(appContext).getAsync(action,
                    ApiUrls.balanceRecordUrl, this, null);
        }
    }

    /**
     * Lists bound cards; when action carries actionBankCardList, deliverResult turns the reply
     * into a List of BindCardListBean.
     */
    public void getBankCards(int action) {
        String url = ApiUrls.bankCardUrl;
        HttpManager.getInstance(appContext).getAsync(action, url, this, null);
    }

    public void unbindBankCard(int action, String cardId, String smsCode) {
        // For example, cardId "123" and smsCode "abc" give bankCardUrl + "/123/abc". Unlike the
        // GETs here, this one is sent through patch, with the common params.
        String url = ApiUrls.bankCardUrl + "/" + cardId + "/" + smsCode;
        HttpManager.getInstance(appContext).patch(action,
                url, createCommonParams(), this, null);
    }


    public void bindBankCard(int action, String cardNo, String bankName) {
        // Binding adds the card number and bank name to the common params under the keys
        // card_number and account_open, and PATCHes them to bankCardAddUrl.
        RequestParams params = createCommonParams();
        params.addParam("card_number", cardNo);
        params.addParam("account_open", bankName);
        HttpManager.getInstance(appContext).patch(action,
                ApiUrls.bankCardAddUrl, params, this, null);
    }

    /**
     * HttpManager calls this with the reply to any request above. Branches are tested in order,
     * and an OK reply whose code matches none of them is dropped without posting anything.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void deliverResult(int statusCode, int action, String resultString, Object obj) {
        // statusCode is compared with HTTP_OK, and the action code is taken from the high part of
        // action; events are posted under the full action.
        int actionCode = unpackHighCode(action);
        if (HTTP_OK == statusCode) {
            if (actionCode == (ActionCodes.ShakeActions.actionCardBinCheck)) {//包银行信息
                // Card-check replies from the external service are mapped straight onto BankBean.
                BankBean bankBean= GsonHelper.fromJson(resultString, BankBean.class);

                EventCenter.getInstance().post(action, bankBean, 0);
            }
            else if (actionCode == (ActionCodes.UserActions.actionBankCardList)) {//绑定银行卡列表
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds BindCardListBean objects rather than plain maps.
                Type type = new TypeToken<List <BindCardListBean>>() {
                }.getType();
                List<BindCardListBean> cards = GsonHelper.fromJson(resultString, type);

                EventCenter.getInstance().post(action, cards, 0);
            }
            else if (actionCode == (ActionCodes.UserActions.actionBankCardBind)) {//提现
                // Bind and unbind replies share the ReturnSatusBean shape but are separate
                // branches, each posting under its own action.
                ReturnSatusBean returnSatusBean= GsonHelper.fromJson(resultString, ReturnSatusBean.class);

                EventCenter.getInstance().post(action, returnSatusBean, 0);
            }
            else if (actionCode == (ActionCodes.UserActions.actionBankCardUnbind)) {//绑定银行记录解绑
                ReturnSatusBean returnSatusBean= GsonHelper.fromJson(resultString, ReturnSatusBean.class);

                EventCenter.getInstance().post(action, returnSatusBean, 0);
            }
            else if (actionCode == ActionCodes.UserActions.actionWithdrawSubmit) {
                // A successful withdrawal posts the text from getErrorMessage rather than a parsed
                // bean, so listeners receive a String with flag 0.
                String msg = getErrorMessage(resultString);
                EventCenter.getInstance().post(action, msg, 0);
            }
            else if (actionCode == (ActionCodes.UserActions.actionWithdrawList)) {//提现记录
                // Paged list replies are wrapped in DataListResponse; balance records below use
                // the same wrapper.
                Type type = new TypeToken<DataListResponse<List<WithdrawalsRecodrdBean>>>() {
                }.getType();
                DataListResponse<List<WithdrawalsRecodrdBean>> orders = GsonHelper.fromJson(resultString, type);

                EventCenter.getInstance().post(action, orders, 0);
            } else if (actionCode == (ActionCodes.UserActions.actionWithdrawDetail)) {
                    WithdrawalsRecodrdBean withdrawalsDetailBean = GsonHelper.fromJson(resultString, WithdrawalsRecodrdBean.class);
                    EventCenter.getInstance().post(action, withdrawalsDetailBean, 0);
            }
            else if (actionCode == ActionCodes.UserActions.actionBalanceRecordList) {
                Type type = new TypeToken<DataListResponse<List<BalanceRecord>>>() {
                }.getType();
                DataListResponse<List<BalanceRecord>> records = GsonHelper.fromJson(resultString, type);
                EventCenter.getInstance().post(action, records, 0);
            }
        } else {
            // Every non-OK status, whatever the action, posts the parsed error text with flag 3.
            // Listeners tell failure from success by that flag, not by the payload type.
            String err = parseErrorMessage(resultString);
            EventCenter.getInstance().post(action, err, 3);
        }
    }



}
