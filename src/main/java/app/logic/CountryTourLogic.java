/*
 * Client for the rural-tour endpoints: searching and listing goods, store detail, coupons, the
 * order list and detail, creating and cancelling orders, payment and reviews. Each request method
 * starts from createCommonParams. It then either encodes the parameters into a GET query string or
 * sends them with PATCH, and passes the shared singleton as the callback. deliverResult parses the
 * body as JSON and picks a branch by HTTP status, then by action code: 200 maps each known action
 * to its bean, 201 covers order creation and reviews, and any other status posts the server's
 * "message" field. Every failure reaches the listener as a text posted with 3, under the original
 * request code.
 */
package app.logic;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.selraria.nongxin.cn.base.entity.WeiXinOrderBean;
import com.selraria.nongxin.cn.base.utils.AppLog;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.entity.ContryEvaluateBean;
import com.selraria.nongxin.cn.entity.CountryCannelOrderBean;
import com.selraria.nongxin.cn.entity.CountryCouponBean;
import com.selraria.nongxin.cn.entity.CountryOrderSuccessBean;
import com.selraria.nongxin.cn.entity.CountryTourGoodsBean;
import com.selraria.nongxin.cn.entity.CountryTourListBean;
import com.selraria.nongxin.cn.entity.CountryTourOrderBean;
import com.selraria.nongxin.cn.entity.CountryTourOrderDetailBean;
import com.selraria.nongxin.cn.entity.OrderSuccessBean;
import com.selraria.nongxin.route.constants.BaseActions;
import com.selraria.nongxin.route.constants.StaticConstant;

import app.http.HttpManager;
import app.http.RequestParams;
import app.net.logic.ApiCallback;
import app.config.event.EventCenter;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class CountryTourLogic extends ApiCallback<String> {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * object.
     */
    public static volatile CountryTourLogic instance;
    public Context context;

    public CountryTourLogic(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Lazy singleton with double-checked locking. A context passed after the first call is
     * ignored.
     */
    public static CountryTourLogic getInstance(Context context) {

        if (instance == null) {
            synchronized (ContactLogic.class) {
                if(instance==null){
                    instance = new CountryTourLogic(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    public void searchCountryList(int requestCode,String type,String search){
        RequestParams requestParam = createCommonParams();
        // The empty-string prefix turns a null search into the literal text "null" rather than
        // dropping the parameter.
        requestParam.addParam("search",""+search);
        // The type filter is sent only when it is non-null and non-empty.
        if(type!=null&&!type.equals("")){
            requestParam.addParam("type",""+type);
        }
        String url = StaticConstant.UrlConstant.COUNTRY_DIFFERENT_LIST+"?"+requestParam.encodeParams();
        HttpManager.getInstance(context).getAsync(requestCode, url, this, null);
    }

    public void getStoreDetail(int requestCode,String mapId){
        // No "/" is inserted before mapId, so the constant itself must end where the id belongs.
        String url = StaticConstant.UrlConstant.COUNTRY_STORE_DETAIL_BY_MAPID +mapId;
        HttpManager.getInstance(context).getAsync(requestCode, url, this, null);
    }

    public void getCoupons(int requestCode){
        RequestParams requestParam = createCommonParams();
        String url = StaticConstant.UrlConstant.COUNTRY_COUPON +"?"+requestParam.encodeParams();
        HttpManager.getInstance(context).getAsync(requestCode, url, this, null);
    }

    public void getCountryListByCity(int requestCode,String cityCode){
        RequestParams requestParam = createCommonParams();
        requestParam.addParam("citycode",cityCode);
        String url = StaticConstant.UrlConstant.COUNTRY_PAGE_LIST +"?"+requestParam.encodeParams();
        HttpManager.getInstance(context).getAsync(requestCode, url, this, null);
    }

    public void cancelOrder(int requestCode,String orderId){
        RequestParams requestParam = createCommonParams();
        // The order id goes in as a path segment, and the common parameters follow as the query
        // string.
        String url = StaticConstant.UrlConstant.COUNTRY_CANCEL_ORDER +"/"+orderId+"?"+requestParam.encodeParams();
        HttpManager.getInstance(context).getAsync(requestCode, url, this, null);
    }

    public void getOrderDetail(int requestCode,String orderId){
        RequestParams requestParam = createCommonParams();
        String url = StaticConstant.UrlConstant.COUNTRY_ORDER_CONTENT +"/"+orderId+"?"+requestParam.encodeParams();
        HttpManager.getInstance(context).getAsync(requestCode, url, this, null);
    }

    /**
     * Fetches the caller's full URL unchanged. How the reply is parsed depends only on the action
     * code packed into requestCode.
     */
    public void requestRawUrl(int requestCode,String url){
        RequestParams requestParam = createCommonParams();
        HttpManager.getInstance(context).getAsync(requestCode, url, this, null);
    }

    public void loadPage(int requestCode,String url,String type){
        RequestParams requestParam = createCommonParams();
        requestParam.addParam("page",url);
    }

    public void requestUrl(int requestCode,String url){
        RequestParams requestParam = createCommonParams();
        HttpManager.getInstance(context).getAsync(requestCode, url, this, null);
    }


    public void cancelNoPayOrder(int requestCode,String orderId){
        RequestParams requestParam = createCommonParams();
        String url = StaticConstant.UrlConstant.COUNTRY_NO_PAY_CANCEL +"/"+orderId+"?"+requestParam.encodeParams();
        HttpManager.getInstance(context).getAsync(requestCode, url, this, null);
    }

    public void getPaySuccessOrder(int requestCode,String orderId){
        RequestParams requestParam = createCommonParams();
        String url = StaticConstant.UrlConstant.COUNTRY_PAY_SUCCESS +"/"+orderId+"?"+requestParam.encodeParams();
        HttpManager.getInstance(context).getAsync(requestCode, url, this, null);
    }


    /**
     * url must be non-null because isEmpty is called on it. A non-empty url, such as a next-page
     * link, is fetched as is, and the parameters built above are dropped. An empty url builds the
     * first-page query from them instead.
     */
    public void getCountryList(int requestCode,String type, int categoryId, String url,String city){
        RequestParams requestParam = createCommonParams();
        // The category is sent as its decimal text, so 5 becomes "5". status is always "1".
        requestParam.addParam("type",""+categoryId);
        requestParam.addParam("status","1");
        requestParam.addParam("citycode",city);

        if(!url.isEmpty()){
            HttpManager.getInstance(context).getAsync(requestCode, url, this, null);
        }else {
            String listUrl = StaticConstant.UrlConstant.COUNTRY_DIFFERENT_LIST+"?"+requestParam.encodeParams();
            HttpManager.getInstance(context).getAsync(requestCode, listUrl, this, null);
        }

    }
    public void submitEvaluate(int requestCode,String review, String starRating, String orderId, String content, List<String> pictures){
        RequestParams requestParam = createCommonParams();
        requestParam.addParam("review",review);
        requestParam.addParam("star_rating",starRating);
        requestParam.addParam("order_id",orderId);

        // A null list sends no files. Each path becomes its own "photo[]" file part.
        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {
                requestParam.addFile("photo[]", new File(pictures.get(i)) );
            }
        }
        // A successful review comes back as 201 and is parsed into ContryEvaluateBean in
        // deliverResult.
        HttpManager.getInstance(context).patch(requestCode, StaticConstant.UrlConstant.COUNTRY_TO_EVALUATE, requestParam, this,null);

    }

    public void getOrders(int requestCode,String status, String page){
        RequestParams requestParam = createCommonParams();
        requestParam.addParam("status",status);
        requestParam.addParam("page",page);
        String url = StaticConstant.UrlConstant.COUNTRY_ORDER_LIST+"?"+requestParam.encodeParams();
        HttpManager.getInstance(context).getAsync(requestCode, url, this, null);
    }

    public void createOrder(int requestCode,String goodsId, String quantity, String name, String mobile,String idCard,String couponCode,String invitationCode,String usageTime){
        RequestParams requestParam = createCommonParams();
        requestParam.addParam("goods_id",goodsId);
        requestParam.addParam("quantity",quantity);
        requestParam.addParam("name",name);
        requestParam.addParam("mobile",mobile);
        requestParam.addParam("identity_number",idCard);
        requestParam.addParam("coupon",couponCode);
        requestParam.addParam("invitation_code",invitationCode);
        requestParam.addParam("usage_time",usageTime);
        // Successful creation is handled under status 201 with ACTION_COUNTRY_UP_ORDER and parsed
        // into CountryOrderSuccessBean.
        HttpManager.getInstance(context).patch(requestCode, StaticConstant.UrlConstant.COUNTRY_ORDER, requestParam, this,null);
    }
    public void pay(int requestCode,String tradeNo, String out_trade_no, int payType){
        RequestParams requestParam = createCommonParams();
        requestParam.addParam("trade_no",tradeNo);
        // The service name is fixed, and payType is sent as text, so 2 becomes "2".
        requestParam.addParam("service","rural_tourism");
        requestParam.addParam("pay_method",String.valueOf(payType));
        // The reply depends on the action in requestCode. The WeChat branch parses the "data"
        // field into WeiXinOrderBean.DataBean, and the Alipay branch posts the "data" string as it
        // stands.
        HttpManager.getInstance(context).patch(requestCode, StaticConstant.UrlConstant.COUNTRY_PAY, requestParam, this,null);
    }


    @Override
    public void deliverResult(int statusCode, int requestCode, String result, Object obj) {
        // Lets ApiCallback run its own handling before this class dispatches the result.
        super.deliverResult(statusCode, requestCode, result, obj);
        int actionCode = ApiCallback.unpackHighCode(requestCode);
        // 未解出动作码时直接使用原请求码
        actionCode = actionCode==0 ? requestCode:actionCode;

        if (null != result) {
            try {
                // The body is parsed before the status is checked, so a body that is not JSON goes
                // to the catch block even with status 200.
                JSONObject json = new JSONObject(result);
                // Most branches parse the whole body into a bean. The two pay branches read only
                // the "data" field. A 200 with an action code that no branch matches posts
                // nothing.
                if (200 == statusCode) {
                    if(actionCode ==BaseActions.Country.ACTION_COUNTRY_STORE_DETAIL_BY_MAPID){
                        CountryTourListBean.StoreBean store = GsonHelper.fromJson(result,CountryTourListBean.StoreBean.class);
                        EventCenter.getInstance().post(requestCode,store,0);


                    }else if(actionCode ==BaseActions.Country.ACTION_COUNTRY_COUPON){
                        CountryCouponBean coupons = GsonHelper.fromJson(result,CountryCouponBean.class);
                        EventCenter.getInstance().post(requestCode,coupons,0);

                    }else if(actionCode ==BaseActions.Country.ACTION_COUNTRY_LIST){
                        CountryTourListBean countryTourListBean = GsonHelper.fromJson(result,CountryTourListBean.class);
                        EventCenter.getInstance().post(requestCode,countryTourListBean,0);

                    }else if(actionCode ==BaseActions.Country.ACTION_PAY_WEIXIN){
                        WeiXinOrderBean.DataBean order = GsonHelper.fromJson( json.optString("data"),WeiXinOrderBean.DataBean.class);
                        EventCenter.getInstance().post(requestCode,order,0);
                    }else if(actionCode ==BaseActions.Country.ACTION_PAY_ALIPAY){
                        String order = json.optString("data");
                        EventCenter.getInstance().post(requestCode,order,0);
                    }else if(actionCode ==BaseActions.Country.ACTION_COUNTRY_DIFFERENT_LIST){
                        CountryTourGoodsBean goods = GsonHelper.fromJson(result, CountryTourGoodsBean.class);
                        EventCenter.getInstance().post(requestCode,goods,0);
                    }else if(actionCode ==BaseActions.Country.ACTION_COUNTRY_SEARCH_LIST){
                        CountryTourGoodsBean goods = GsonHelper.fromJson(result, CountryTourGoodsBean.class);
                        EventCenter.getInstance().post(requestCode,goods,0);
                    }else if(actionCode ==BaseActions.Country.MY_DEAL_COMPLETED){
                        CountryTourOrderBean tourOrderBean = GsonHelper.fromJson(result, CountryTourOrderBean.class);
                        EventCenter.getInstance().post(requestCode,tourOrderBean,0);
                    }else if(actionCode ==BaseActions.Country.MY_DEAL_NO_USE){
                        CountryTourOrderBean tourOrderBean = GsonHelper.fromJson(result, CountryTourOrderBean.class);
                        EventCenter.getInstance().post(requestCode,tourOrderBean,0);
                    }else if(actionCode ==BaseActions.Country.MY_DEAL_NO_PAY){
                        CountryTourOrderBean tourOrderBean = GsonHelper.fromJson(result, CountryTourOrderBean.class);
                        EventCenter.getInstance().post(requestCode,tourOrderBean,0);
                    }else if(actionCode ==BaseActions.Country.ACTION_COUNTRY_ORDER_CONTENT){
                        CountryTourOrderDetailBean orderDetail = GsonHelper.fromJson(result, CountryTourOrderDetailBean.class);
                        EventCenter.getInstance().post(requestCode,orderDetail,0);
                    }else if(actionCode ==BaseActions.Country.NO_PAY_CANCEL_ORDER){
                        // Cancelling an unpaid order posts the raw response body rather than a
                        // bean.
                        EventCenter.getInstance().post(requestCode,result,0);
                    }else if(actionCode ==BaseActions.Country.ACTION_COUNTRY_CANCEL_ORDER){
                        CountryCannelOrderBean cancelledOrder = GsonHelper.fromJson(result, CountryCannelOrderBean.class);
                        EventCenter.getInstance().post(requestCode,cancelledOrder,0);
                    }else if(actionCode ==BaseActions.Country.ACTION_COUNTRY_ORDER_SUCCESS){
                        OrderSuccessBean orderSuccessBean = GsonHelper.fromJson(result, OrderSuccessBean.class);
                        EventCenter.getInstance().post(requestCode, orderSuccessBean,0);
                    }
                } else if (statusCode == 201) {
                    if (actionCode == BaseActions.Country.ACTION_COUNTRY_UP_ORDER) {
                        CountryOrderSuccessBean bean = GsonHelper.fromJson(result, CountryOrderSuccessBean.class);
                        EventCenter.getInstance().post(requestCode, bean,0);
                    } else if(actionCode ==BaseActions.Country.ACTION_COUNTRY_TO_EVALUATE){
                        ContryEvaluateBean contryEvaluateBean = GsonHelper.fromJson(result, ContryEvaluateBean.class);
                        EventCenter.getInstance().post(requestCode, contryEvaluateBean,0);
                    }else {
                        EventCenter.getInstance().post(requestCode, json.optString("message"), 3);
                    }
                }else {
                    // getString throws when "message" is missing, which sends control to the catch
                    // block and its generic text.
                    String error = json.getString("message");
                    EventCenter.getInstance().post(requestCode, error, 3);
                }
            } catch (Exception e) {
                // Logs and reports the failure with the raw body, then gives the listener a
                // generic retry text with 3.
                AppLog.printE(HomeLogic.class.getSimpleName(), e.getMessage() + " \n " + result);
                CrashReport.postCatchedException(new Throwable("CountryTourLogic"+e.getMessage()+" == "+result));
                EventCenter.getInstance().post(requestCode, "抱歉,请求失败!请稍后重试!", 3);
            }
        } else {
              // A null body gets the same generic retry text.
              EventCenter.getInstance().post(requestCode, "抱歉,请求失败!请稍后重试!", 3);
        }
    }
}
