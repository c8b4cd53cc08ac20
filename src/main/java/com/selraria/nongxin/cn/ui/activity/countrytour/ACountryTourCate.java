/*
 * Hosts a web page for one tour in an X5 WebView and exposes a JsBridge object to its JavaScript,
 * which uses it to start chats, show phone and map-chooser dialogs, report the business name or
 * tour id, and submit an order form. The order path is: getOrderInfo validates the form,
 * createCountryOrder calls CountryTourLogic, and onReceiverNotify gets the created order, builds
 * the pay dialog and then requests an Alipay or WeChat order for the chosen channel. Alipay
 * success is read from the PayTask result, and WeChat success arrives as the local broadcast
 * "wx_pay_success"; both lead to openPaySuccess, which opens the success page and finishes. The
 * shared state is orderNo, tourId, businessName, the coordinate fields, the one
 * orderLoadingDialog, and the pending file-chooser callbacks that onActivityResult answers. The
 * activity also shares a tour link through Umeng.
 */
package com.selraria.nongxin.cn.ui.activity.countrytour;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.utils.SessionHelper;
import com.dorlero.commonlib.utils.AppUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.constants.Actions;
import com.selraria.nongxin.cn.base.entity.WeiXinOrderBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.entity.CountryOrderSuccessBean;
import com.selraria.nongxin.cn.entity.CountryTourOrderBean;
import com.selraria.nongxin.cn.ui.activity.mywallet.ATPasswordInputDialog;
import com.selraria.nongxin.cn.ui.activity.setting.AmendPayPwdActivity;
import com.selraria.nongxin.cn.ui.widget.dialog.PayTourDialog;
import com.selraria.nongxin.route.constants.AppConfig;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.CountryTourLogic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Implements the BaseActivity hooks. initView reads the extras and configures webView, and
 * initData then attaches the bridge and loads the page, so initData needs webView already found by
 * initView.
 */
public class ACountryTourCate extends BaseActivity {

    public ActionBar actionBar;
    public WebView webView;
    public CountryTourLogic orderRequester;
    public LoadingDialog orderLoadingDialog;
    public PayTourDialog payTourDialog;
    public PictureSelector pictureSelector;
    public IWXAPI wxApi;
    public PayResultReceiver payReceiver;
    /**
     * Set only from the order-creation response in onReceiverNotify, then passed to the pay
     * dialog, the payment requests and the success page.
     */
    public String orderNo;
    public CountryTourOrderBean order;
    /**
     * The order amount turned into a string by concatenation, so the value 99.5 becomes "99.5".
     */
    public String orderAmount;
    /**
     * Starts at -1 and is replaced by the "id" extra, whose default is also -1, or later by
     * JsBridge.getOtherId. It is read when the page URL and the share URL are built.
     */
    public int tourId = -1;
    public String businessName;
    /**
     * Raw strings last passed to JsBridge.backs, kept beside their parsed forms.
     */
    public String latitudeText;
    public String longitudeText;
    /**
     * A primitive that stays 0.0 until backs parses a latitude. longitude below is boxed, so it
     * stays null until parsed and backs can test for that.
     */
    public double latitude;
    public Double longitude;
    /**
     * The last number the page sent through JsBridge.back with action "2" or "12".
     */
    public String phone;
    public String otherId;

    /**
     * Pattern.matches needs the whole string to match: an optional prefix of 0, 86 or 17951, then
     * an 11-digit number with one of the listed leading groups. For example, "13800000000" and
     * "8613800000000" pass, and "12800000000" fails.
     */
    public static final String phonePattern = "^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";
    /**
     * Accepts exactly 15 digits, or 17 digits followed by a digit or an uppercase X. A trailing
     * lowercase x fails.
     */
    public static final String idCardPattern = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
    public String address;
    public ProgressBar progressBar;
    /**
     * Pending file-chooser callbacks, one per WebView API path. onActivityResult answers them and
     * then clears both, so each callback gets exactly one value.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageArray;


    /**
     * The id string goes through StringUtil.parseInt with 0 as the fallback, and the coordinates
     * are passed as null.
     */
    public static void startCountryTourById(Context context, String id, String businessName) {
        int tourId = StringUtil.parseInt(id, 0);
        startCountryTour(context, tourId, null, null, businessName);
    }

    /**
     * initView reads "id" with -1 as the default, so a caller must put an int here and not a
     * string.
     */
    public static void startCountryTour(Context context, int tourId, String latitude, String longitude, String businessName) {
        Intent intent = new Intent(context, ACountryTourCate.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("id", tourId);
        intent.putExtra("business_name", businessName);
        context.startActivity(intent);
    }

    /**
     * Only builds the PayTourDialog. The listener first closes that dialog, then routes type 1 to
     * Alipay and type 0 to WeChat, both using the orderNo captured here. Type 2 shows a toast, and
     * any other type does nothing.
     */
    private void showPayDialog(final String orderPrice, final String orderNo) {
        payTourDialog = new PayTourDialog(this, orderPrice, new PayTourDialog.PayTypeListener() {
            @Override
            public void onPaySelected(int type, String orderId) {
                BaseDialog.closeDialog(payTourDialog);
                if (type == 1) {
                    requestAlipayOrder(orderNo);
                } else if (type == 0) {
                    requestWeixinOrder(orderNo);
                } else if (type == 2) {
                    Toast.makeText(ACountryTourCate.this, "暂不支持余额支付", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Created and registered lazily on the first WeChat payment. removeListener unregisters it
     * only if it was ever created.
     */
    private IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
            wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        }
        return wxApi;
    }

    /**
     * Registered in initData for the local action "wx_pay_success". It reads nothing from the
     * intent, so any such broadcast counts as a completed payment and leaves this activity.
     */
    public class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            paySuccess(ACountryTourCate.this);
        }
    }

    /**
     * The saved token, or "token" if none is stored, is put into the query. With token "abc" and
     * tourId 5 the path after HOST_URL_V4 is "app/?token=abc&id=5".
     */
    private void loadTourPage() {
        String token = SpUtils.getString(this, "access_token", "token");
        String url = AppConfig.HOST_URL_V4 + "app/?token=" + token+"&id="+tourId;
        webView.loadUrl(url);

    }


    /**
     * Shows a full-width sheet at the bottom of the screen. Each platform button shares and then
     * dismisses. The cancel button matches no case, so it only reaches the dismiss.
     */
    private void openShareDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.customshare_layout, null);
        final Dialog dialog = new Dialog(this, R.style.common_dialog);
        dialog.setContentView(contentView);
        dialog.show();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                switch (id) {
                    case R.id.view_share_weixin:
                        shareTo(ACountryTourCate.this, SHARE_MEDIA.WEIXIN);
                        break;
                    case R.id.view_share_weixinfriend:
                        shareTo(ACountryTourCate.this, SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case R.id.view_share_qq:
                        shareTo(ACountryTourCate.this, SHARE_MEDIA.QQ);
                        break;
                    case R.id.share_qqzone:
                        shareTo(ACountryTourCate.this, SHARE_MEDIA.QZONE);
                        break;
                }
                dialog.dismiss();
            }
        };

        ViewGroup viewWeixin = contentView.findViewById(R.id.view_share_weixin);
        ViewGroup viewWeixinFriend = contentView.findViewById(R.id.view_share_weixinfriend);
        ViewGroup viewQQ = contentView.findViewById(R.id.view_share_qq);
        ViewGroup viewZone = contentView.findViewById(R.id.share_qqzone);
        TextView btnCancel = contentView.findViewById(R.id.share_cancel_btn);
        viewWeixin.setOnClickListener(listener);
        viewWeixinFriend.setOnClickListener(listener);
        viewQQ.setOnClickListener(listener);
        viewZone.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);

        // Clearing the decor padding and setting the width to MATCH_PARENT let the sheet span the
        // whole screen width.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;

        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_xcy_webview;
    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // The "address" extra is read here, but neither start method puts it, so it is null when
        // the activity is started through them.
        businessName = intent.getStringExtra("business_name");
        address = intent.getStringExtra("address");
        tourId = intent.getIntExtra("id",-1);

        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        // The right button opens the share sheet, which shares the tour URL built from the current
        // tourId.
        actionBar.setRightBtn("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareDialog();
            }
        });
        progressBar = findViewById(R.id.progressbar);

        webView = findViewById(R.id.webView);
        final WebSettings settings = webView.getSettings();
        // The page relies on JavaScript and DOM storage for its form and for calls to the
        // "android" bridge.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDefaultFontSize(12);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, http resources inside an https page are loaded where the
            // platform's compatibility rules allow it.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);    //自适应屏幕
        }

        settings.setBlockNetworkImage(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        // With the app cache off and LOAD_NO_CACHE set, each load fetches from the network, so the
        // page reflects the current order state.
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.ON);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar is hidden. Any lower value shows it again if it was hidden, so a
                // new navigation redisplays it.
                if(newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }else{
                    //如果加载中或加载前
                    if(progressBar.getVisibility()==View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> valueCallback, FileChooserParams params) {
                uploadMessageArray = valueCallback;
                choosePicture(1);
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                choosePicture(1);
            }

        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load, and the page is not shown.
                handler.cancel();
            }

            // Returning true in every case stops the WebView from navigating by itself. http or
            // https pages on the app's own host are loaded here, and everything else goes to
            // openExternally. Both overloads apply the same rule.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
                if (request.getUrl() != null) {
                    String target = request.getUrl().toString();
                    if (isAppPage(target)) {
                        view.loadUrl(target);
                    } else {
                        openExternally(target);
                    }
                }

                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isAppPage(url)) {
                    view.loadUrl(url);
                } else {
                    openExternally(url);
                }
                return true;
            }
        });

    }


    @SuppressLint("JavascriptInterface")
    @Override
    public void initData() {
        // The bridge is added before loadTourPage because an object added with
        // addJavascriptInterface is seen only by pages loaded afterwards. The page reaches it as
        // window.android.
        webView.addJavascriptInterface(new JsBridge(this),"android");
        loadTourPage();
        // The request methods also re-create this if it is null, so they still work when called
        // before initData.
        orderRequester = new CountryTourLogic(this);
        // Pairs with PayResultReceiver, and removeListener unregisters it. This is the only path
        // by which a WeChat payment reaches the success page.
        IntentFilter payIntentFilter = new IntentFilter("wx_pay_success");
        payReceiver = new PayResultReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver, payIntentFilter);
    }

    @Override
    public void addListener() {
        // onReceiverNotify handles the results for these three actions, and removeListener removes
        // the same three.
        EventCenter.getInstance().register(BaseActions.Country.ACTION_COUNTRY_UP_ORDER, this);
        EventCenter.getInstance().register(BaseActions.Country.ACTION_PAY_ALIPAY, this);
        EventCenter.getInstance().register(BaseActions.Country.ACTION_PAY_WEIXIN, this);
    }

    @Override
    public void removeListener() {
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
        if (payReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);
        }

        EventCenter.getInstance().unregister(BaseActions.Country.ACTION_COUNTRY_UP_ORDER, this);
        EventCenter.getInstance().unregister(BaseActions.Country.ACTION_PAY_WEIXIN, this);
        EventCenter.getInstance().unregister(BaseActions.Country.ACTION_PAY_ALIPAY, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng needs the activity result forwarded so that its share callbacks, including
        // ShareCallback, are delivered.
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.onActivityResult(requestCode, resultCode, data);


        // picture selector result
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {

            // A cancelled or empty pick still answers the pending callback with null through
            // resetUploadMessages, so the page does not keep waiting for a file.
            if (resultCode == RESULT_OK && data != null) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && !selectList.isEmpty()) {
                    if(uploadMessage!=null){
                        // The single-Uri callback gets only the first item. The compressed path is
                        // used when one exists, and the raw path string is parsed as a Uri.
                        LocalMedia localMedia = selectList.get(0);
                        String picPath;
                        if (localMedia.isCompressed()) {
                            picPath = localMedia.getCompressPath(); //如果压缩了，取压缩路径
                        } else {
                            picPath = localMedia.getPath();
                        }
                        uploadMessage.onReceiveValue(Uri.parse(picPath));
                    }
                    if (uploadMessageArray != null) {
                        // Every selected item is given as a file Uri. A null entry leaves its slot
                        // in the array null.
                        Uri[] uris = new Uri[selectList.size()];
                        for (int i = 0; i < selectList.size(); i++) {
                            LocalMedia localMedia = selectList.get(i);
                            if (localMedia != null) {
                                String picPath;
                                if (localMedia.isCompressed()) {
                                    picPath = localMedia.getCompressPath();
                                } else {
                                    picPath = localMedia.getPath();
                                }
                                uris[i] = Uri.fromFile(new File(picPath));
                            }
                        }
                        uploadMessageArray.onReceiveValue(uris);
                    }
                } else {
                    resetUploadMessages();
                }
            } else {
                resetUploadMessages();
            }
            // Both references are dropped after every result, so a later chooser always starts
            // clean.
            uploadMessage = null;
            uploadMessageArray = null;

        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web history, and only at its start does the activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            try {
                // The WebView is detached from its parent and emptied before destroy. Each block
                // is wrapped separately so that a failure while clearing still lets destroy run.
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
            } catch (Exception e) {
            }
            try {
                 webView.destroy();
            } catch (Exception e) {
            }
        }
        // Frees Umeng's hold on this activity before super.onDestroy runs.
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.release();
        super.onDestroy();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackPressed so that the web history is used, and the key is
        // marked as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监听返回键

            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Pausing the WebView with the activity stops page timers and media while it is hidden.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int resultCode) {
        // resultCode 0 is handled as success for the three registered actions. Codes 3 and 4 close
        // the loading dialog and show obj as text. Any other code changes nothing.
        switch (resultCode) {

            case 0:
                if (action == BaseActions.Country.ACTION_COUNTRY_UP_ORDER) {
                    LoadingDialog.closeDialog(orderLoadingDialog);
                    // The created order becomes the current one. Its amount and number feed the
                    // pay dialog, whose choice then leads to a payment request.
                    CountryOrderSuccessBean bean = (CountryOrderSuccessBean) obj;
                    orderAmount = "" + bean.getOrder_amount();
                    orderNo = bean.getOrder_no();
                    showPayDialog(orderAmount, orderNo);
                } else if (action == BaseActions.Country.ACTION_PAY_ALIPAY) {
                    LoadingDialog.closeDialog(orderLoadingDialog);
                    String orderInfo = (String) obj;
                    payWithAlipay(orderInfo);
                } else if (action == BaseActions.Country.ACTION_PAY_WEIXIN) {
                    LoadingDialog.closeDialog(orderLoadingDialog);
                    WeiXinOrderBean.DataBean weixinOrder = (WeiXinOrderBean.DataBean) obj;
                    // The WeChat request is sent only when the response carries an order.
                    if (weixinOrder != null) {
                        sendWeixinPay(weixinOrder);
                    }

                }

                break;
            case 3:
            case 4:
                LoadingDialog.closeDialog(orderLoadingDialog);
                AndroidUtil.showToast(this, obj + "");
                break;
        }
    }

    private void sendWeixinPay(WeiXinOrderBean.DataBean order) {
        // Copies every field of the server's prepay data into the request unchanged. The outcome
        // comes back later only as the "wx_pay_success" broadcast.
        PayReq req = new PayReq();
        req.appId = order.getAppid();
        req.partnerId = order.getPartnerid();
        req.prepayId = order.getPrepayid();
        req.packageValue = order.getPackageX();
        req.nonceStr = order.getNoncestr();
        req.timeStamp = order.getTimestamp();
        req.sign = order.getSign();
        getWxApi().sendReq(req);
    }

    private void payWithAlipay(String orderInfo) {
        // payV2 blocks while the payment runs, so it runs on the App executor, and only the result
        // handling is posted back to the UI thread.
        App.getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                PayTask alipay = new PayTask(ACountryTourCate.this);
                final Map<String, String> result = alipay.payV2(orderInfo, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // By the time the result arrives the activity may be closing, and in that
                        // case the result is dropped.
                        if (isFinishing()) {
                            return;
                        }
                        String resultStatus = result.get("resultStatus");
                        String memo = result.get("memo");

                        // Any status other than "6001" and "9000" shows the memo and the status,
                        // so memo "m" with status "1234" shows "m,1234". Only "9000" leads to the
                        // success page.
                        if (!"6001".equals(resultStatus) && !"9000".equals(resultStatus)) {
                            AndroidUtil.showToast(ACountryTourCate.this, memo + "," + resultStatus);
                        }
                        if ("9000".equals(resultStatus)) {
                            paySuccess(ACountryTourCate.this);
                        }
                    }
                });
            }
        });
    }


    private void requestAlipayOrder(String orderId) {
        // Any open loading dialog is closed before a new one is created, so orderLoadingDialog only
        // ever tracks one. The channel numbers 6 and 3 are passed to the server as given.
        LoadingDialog.closeDialog(orderLoadingDialog);
        orderLoadingDialog = LoadingDialog.createLoadingDialog(this);
        if (orderRequester == null) {
            orderRequester = new CountryTourLogic(this);
        }
        orderRequester.pay(BaseActions.Country.ACTION_PAY_ALIPAY, orderId + "", "", 6);
    }

    /**
     * Works like requestAlipayOrder, with the WeChat action and channel number 3. Its result
     * reaches onReceiverNotify, which then sends the WeChat pay request.
     */
    private void requestWeixinOrder(String orderId) {
        LoadingDialog.closeDialog(orderLoadingDialog);
        orderLoadingDialog = LoadingDialog.createLoadingDialog(this);
        if (orderRequester == null) {
            orderRequester = new CountryTourLogic(this);
        }
        orderRequester.pay(BaseActions.Country.ACTION_PAY_WEIXIN, orderId + "", "", 3);
    }

    private void verifyPayPassword(String orderId) {
        // A user with no payment password set is sent to AmendPayPwdActivity instead. Otherwise
        // the password screen opens with REQUEST_PASSWORD_INPUT as the request code.
        boolean paySet = SpUtils.getInstance(this).getUserInfo().isPaySet();
        //没设置密码
        if (!paySet) {
            openSetPayPassword();
            return;
        }
        Intent i = new Intent(this, ATPasswordInputDialog.class);
        startActivityForResult(i, BaseActions.Request.REQUEST_PASSWORD_INPUT);
    }

    private void openSetPayPassword() {
        Intent i = new Intent(this, AmendPayPwdActivity.class);
        startActivity(i);
    }

    private void openPaySuccess() {
        // Concatenating with "" turns an unset orderNo into the text "null". finish() then removes
        // this page, so back does not return to the order form.
        ACountryOrderPaySuccess.start(this, "" + orderNo);
        finish();
    }

    /**
     * Each map option first checks that its app package is installed and otherwise opens that
     * app's store page. Every click ends by dismissing the dialog.
     */
    private void showMapChooserDialog(double latitude,double longitude) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_acountry_pop, null);
        final Dialog dialog = new Dialog(this, R.style.common_dialog);
        dialog.setContentView(contentView);
        dialog.show();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.gd_map:
                        if (AppUtil.isAppInstalled(ACountryTourCate.this,"com.autonavi.minimap")){
                            navigateByGaodeMap(latitude,longitude);
                        }else {
                            installGaodeMap();
                        }
                        break;
                    case R.id.baidu_map:
                        if (AppUtil.isAppInstalled(ACountryTourCate.this,"com.baidu.BaiduMap")){
                            navigateByBaiduMap(latitude,longitude);
                        }else {
                            installBaiduMap();
                        }
                        break;
                    case R.id.tv_cancel:
                        dialog.dismiss();
                        break;
                }
                dialog.dismiss();
            }
        };

        TextView cancelTv = contentView.findViewById(R.id.tv_cancel);
        TextView gdMapTv = contentView.findViewById(R.id.gd_map);
        TextView baiduMapTv = contentView.findViewById(R.id.baidu_map);
        gdMapTv.setOnClickListener(listener);
        baiduMapTv.setOnClickListener(listener);
        cancelTv.setOnClickListener(listener);

        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;

        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
    }

    private void installGaodeMap() {
        Toast.makeText(ACountryTourCate.this, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
        // Opens the store page through the market: scheme for the package named here.
        Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    private void installBaiduMap() {
        Toast.makeText(ACountryTourCate.this, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
        Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    /**
     * 启动百度地图App导航
     */
    private void navigateByBaiduMap(double latitude,double longitude) {
        // Builds the navigation URI from the latitude and longitude fields that backs set. With
        // 30.5 and 120.1 the location part is "30.5,120.1".
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append("baidumap://map/navi?").append("location=")
                .append(this.latitude).append(",").append(this.longitude)
                .append("&type=TIME");
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(urlBuffer.toString()));
        intent.setPackage("com.baidu.BaiduMap");
        startActivity(intent);
    }
    /**
     * 启动高德地图App导航
     */
    private void navigateByGaodeMap(double latitude,double longitude) {
        final String APP_NAME = "yitu8_driver";
        StringBuffer urlBuffer = new StringBuffer();
        int type =1;
        int changeSeq =0;

        // The coordinates come from the fields, as in the other map method. dev is set to 1 and
        // style to 0. setPackage keeps the intent from going to any other app.
        urlBuffer.append("androidamap://navi?").append("sourceApplication=")
                .append(APP_NAME).append("&lat=").append(this.latitude)
                .append("&lon=").append(this.longitude)
                .append("&dev=").append(type)
                .append("&style=").append(changeSeq);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(urlBuffer.toString()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);

    }

    /*服务热线*/
    private void showPhoneDialog(final ArrayList<String> list){

        // Lists the given numbers, dials the tapped one through AndroidUtil.showDial and closes.
        // The dialog is centred and full width, with 30 px of side padding.
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_layout_phone, null);
        ListView phoneListView = contentView.findViewById(R.id.list_phone);
        ArrayAdapter<String> listAdapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,list);
        phoneListView.setAdapter(listAdapter);

        final Dialog dialog = new Dialog(this, R.style.common_dialog);
        dialog.setContentView(contentView);
        dialog.show();

        phoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AndroidUtil.showDial(ACountryTourCate.this,list.get(position));
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        window.getDecorView().setPadding(30,0,30,0);
        // 获取和dialog相关的布局属性
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;

        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    /**
     * The page calls these methods from a thread other than the UI thread, which is why each one
     * that shows a dialog posts it with runOnUiThread.
     */
    public class JsBridge {
        public Context mContext;
        /**
         * Holds the quantity last parsed by getOrderInfo.
         */
        public int quantity;

        public JsBridge(Context context) {
            this.mContext = context;
        }
        @JavascriptInterface
        public void back(String action ,String uid) {
            if (action == null) {
                return;
            }
            switch (action){
                case "1":
                    if (!TextUtils.isEmpty(uid))SessionHelper.startP2PSession(ACountryTourCate.this,uid );


                    break;
                case "2":
                    phone =  uid;
                    if (phone!=null) {
                        final ArrayList list = new ArrayList<>();
                        list.add(phone);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showPhoneDialog(list);
                            }
                        });
                    }
                    break;
                case "11":
                    if (!TextUtils.isEmpty(uid))SessionHelper.startP2PSession(ACountryTourCate.this,uid );

                    break;
                case "12"://电话
                    phone =  uid;
                    if (phone!=null) {
                        final ArrayList list = new ArrayList<>();
                        list.add(phone);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showPhoneDialog(list);
                            }
                        });
                    }
                    break;
            }
        }

        @JavascriptInterface
        public void backs(String longitude_,String latitude_) {
            // The longitude comes first in the arguments. A null argument leaves its field
            // unchanged, and a non-numeric one makes parseDouble throw. Until a longitude is
            // known, no dialog opens. Once one is, the current latitude, which may still be 0.0,
            // is used with it.
            latitudeText = latitude_;
            longitudeText = longitude_;
            if (latitudeText!=null)latitude = Double.parseDouble(latitudeText);
            if (longitudeText!=null)longitude = Double.parseDouble(longitudeText);
            if (longitude == null) return;
            final double lat = latitude;
            final double lon = longitude;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMapChooserDialog(lat, lon);
                }
            });

        }


        @JavascriptInterface
        public void getBusinessName(String business_name) {
            // An empty name is ignored. A non-empty one becomes the share title.
            if (!TextUtils.isEmpty(business_name)) {
                setBusinessName(business_name);
            }

        }


        /**
         * 获取数据
         */
        @JavascriptInterface
        public void getOrderInfo(String people, String order, String ID_number, String phones, String remarks, String get_travel_date, String introducer, String tour_id) {
            // Every argument must be non-null, since isEmpty is called on them directly. The
            // checks run in order, and the first failure shows its toast and returns without
            // creating an order.
            if (people.isEmpty()) {
                AndroidUtil.showToast(mContext, "姓名不能为空");
                return;
            }
            if (order.isEmpty()) {
                AndroidUtil.showToast(mContext, "购买数量不能为空");
                return;
            } else {
                // A non-numeric quantity makes parseInt throw. A zero or negative one is rejected
                // just below.
                quantity = Integer.parseInt(order);
                if (quantity <= 0) {
                    AndroidUtil.showToast(mContext, "购买数量不能小于或等于0");
                    return;
                }
            }
            // The ID number is optional, but when given it must match idCardPattern.
            if (!ID_number.isEmpty()) {
                if (!isValidIdCard(ID_number)) {
                    AndroidUtil.showToast(mContext, "身份证输入不正确");
                    return;
                }
            }
            if (phones.isEmpty()) {
                AndroidUtil.showToast(mContext, "请输入手机号");
                return;
            } else if (!isValidPhone(phones)) {
                AndroidUtil.showToast(mContext, "请输入正确的手机号");
                return;

            }
            if (get_travel_date.isEmpty()) {
                AndroidUtil.showToast(mContext, "请选择使用时间");
                return;
            }
            if (introducer.isEmpty()) {
                introducer = "";
            }
            if (remarks.isEmpty()) {
                remarks = "";
            }

            // The quantity goes back out as the parsed number, so an input of "02" is sent as "2".
            createCountryOrder(tour_id, "" + quantity, people, phones, ID_number, introducer, remarks, get_travel_date);
        }


        @JavascriptInterface
        public void getOtherId(String otherId) {
            if (!otherId.isEmpty()) {
                setOtherId(otherId);
                int tourId = Integer.parseInt(otherId);
                setTourId(tourId);
            }
        }
    }

    /**
     * Returns true only for an http or https URL whose host equals the host of HOST_URL_V4,
     * ignoring case. For example, a tel: link has no host and so returns false.
     */
    private boolean isAppPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String appHost = Uri.parse(String.valueOf(AppConfig.HOST_URL_V4)).getHost();
        return host != null && host.equalsIgnoreCase(appHost)
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
    }

    /**
     * Opens the URL in any app that can handle a browsable VIEW intent. If no app can,
     * ActivityNotFoundException is swallowed and nothing happens.
     */
    private void openExternally(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Sending null ends a chooser request that yielded no file, which lets the page start another
     * one later.
     */
    private void resetUploadMessages() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
        }
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
        }
        uploadMessageArray = null;
        uploadMessage = null;
    }

    /**
     * The selector is created once and reused. onActivityResult handles its
     * PictureConfig.CHOOSE_REQUEST result.
     */
    private void choosePicture(int num) {
        if (pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }
        pictureSelector.choosePic(null, num);
    }

    private void setBusinessName(String business_name) {
        this.businessName = business_name;
    }

    private void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    private void setTourId(int tourId) {
        this.tourId = tourId;
    }

    /**
     * Pattern.matches compiles the pattern on every call and needs the entire string to match.
     */
    public static boolean isValidIdCard(String number) {
        return Pattern.matches(idCardPattern, number);
    }

    public static boolean isValidPhone(String number) {
        return Pattern.matches(phonePattern, number);
    }

    /**
     * The request runs first and the loading dialog is created afterwards. onReceiverNotify closes
     * it on codes 0, 3 and 4.
     */
    private void createCountryOrder(String tour_id, String quantity, String people, String phones, String ID_number, String introducer, String remarks, String get_travel_date) {
        if (orderRequester == null) {
            orderRequester = new CountryTourLogic(this);
        }
        orderRequester.createOrder(BaseActions.Country.ACTION_COUNTRY_UP_ORDER, tour_id, quantity, people, phones, ID_number, introducer, remarks, get_travel_date);
        orderLoadingDialog = LoadingDialog.createLoadingDialog(this);
    }

    private static void shareTo(ACountryTourCate activity, SHARE_MEDIA share_media) {
        activity.shareTourPage(share_media);
    }

    private static void paySuccess(ACountryTourCate activity) {
        activity.openPaySuccess();
    }

    /**
     * A successful share is reported to the server with the shared URL, a toast is shown and the
     * activity exits. A cancelled share does nothing.
     */
    public class ShareCallback implements UMShareListener {
        public String shareUrl;

        public ShareCallback(String url) {
            this.shareUrl = url;
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            new app.net.logic.ShareCallback(ACountryTourCate.this).requestShare(makeAction(Actions.ACTION_SHARE_COMPLETE), this.shareUrl);
            AndroidUtil.showToast(ACountryTourCate.this, "分享成功");
            exitActivity();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Text from the marker onward is cut off, so "fail 点击查看错误 x" becomes "fail ". A null
            // message shows as "null".
            String msg = t.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                if (msg.contains("点击查看错误")) {
                    msg = msg.substring(0, msg.indexOf("点击查看错误"));
                }
            }
            AndroidUtil.showToast(App.getAppContext(), "分享失败[" + msg + "]");
        }
    }

    private void shareTourPage(SHARE_MEDIA platform) {
        SpUtils.getString("access_token", "token");
        // With tourId 5 the link is HOST_URL_V4 plus "share/#/ruraltourismDetial/5". An empty name
        // is replaced by a default title, which also changes the field itself.
        String url = AppConfig.HOST_URL_V4+"share/#/ruraltourismDetial/"+tourId;
        if (TextUtils.isEmpty(businessName)){
            businessName ="乡村游分享";
        }
        shareWithUrl(platform, url);
    }

    private void shareWithUrl(SHARE_MEDIA share_media, String url) {
        // The title is the current businessName. The thumbnail is left empty. ShareCallback keeps
        // the URL so it can report the share.
        String title = businessName+"";
        String des = "找伙伴 永相伴";
        String thumb = "";
        UMWeb shareMessage = ShareUtil.ShareMessage(this, url, title, des, thumb);
        new ShareAction(this)
                .withMedia(shareMessage)
                .setPlatform(share_media)
                .setCallback(new ShareCallback(url))
                .share();

    }


}
