/*
 * Runs an attendance clock-in screen. Sign info loaded through LabourApi fills the user header,
 * the card button's state and the sign list, and restarts a one-second timer that writes the stamp
 * time onto the card time text. Tapping the card status, card time or card image reads the current
 * location and sends a sign-in request, and a successful reply loads the sign info again. Requests
 * and replies meet only through EventCenter, so the listeners registered in addListener must be in
 * place before replies arrive. removeListener drops them together with the location client and the
 * timer, while the api and location client are created on first use and then reused.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.adapter.LabourCooperationCheckAdapter;
import com.selraria.nongxin.cn.labour.activity.entity.SignInfoBean;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.LocationUtils;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attendance check-in screen. It shows the user's company, the sign list and a clock-in button.
 * Results come back through EventCenter: loadSignInfo carries the sign info and signIn
 * the clock-in reply.
 */
public class CooperationFragment extends BaseFragment implements View.OnClickListener {

    public TextView nameText,companyStatusText,companyTypeText,cardStatusText,cardTimeText;
    public TextImageView avatarImage;
    public ImageView cardImage;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public LabourApi api;
    public int currentPage;
    public String nextPageUrl;
    public LabourCooperationCheckAdapter adapter;
    /**
     * Location sent with each sign-in. It is set from the current location on every card tap; when
     * none is available the fields keep their earlier values, which are null before the first
     * successful read.
     */
    public String address;
    public String longitude;
    public String latitude;
    public LocationUtils locationUtils;
    public ActionBar actionBar;
    public ImageButton zxButton;
    public Disposable clockTimer;
    public Disposable timerDisposable;
    /**
     * Seconds value last written to the card time, one past the timer's emitted tick; it stays 0
     * until the first tick.
     */
    public long timestamp = 0;

    /**
     * Creates the fragment without arguments, so initView leaves the action bar and the zx button
     * at their layout visibility.
     */
    public static CooperationFragment newInstance() {
        return new CooperationFragment();
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(LabourActions.loadSignInfo,this);//获得签到信息
        EventCenter.getInstance().register(LabourActions.signIn,this);//确认签到
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_cooperation_check;
    }

    @Override
    public void initData() {
        loadSignInfo();
        // Only a sign-info response sets clockTimer, so this stops a timer left from an earlier
        // response. The reply to loadSignInfo starts a new one.
        if (clockTimer!=null){

            clockTimer.dispose();
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        zxButton = view.findViewById(R.id.iv_zx);
        zxButton.setOnClickListener(this);

        actionBar = view.findViewById(R.id.actionBar);

        //初始化arguments参数
        Bundle arguments = getArguments();
        // A missing key counts as true, which shows the action bar and hides the zx button; with
        // no arguments at all, both keep their layout visibility.
        if (arguments!=null)
        {
            boolean showActionbar = arguments.getBoolean("showActionbar",true);
            actionBar.setVisibility(showActionbar?View.VISIBLE:View.GONE);

            boolean isHomePage = arguments.getBoolean("home_page",true);
            zxButton.setVisibility(isHomePage?View.GONE:View.VISIBLE);

        }
        actionBar.setTitle("公司名称");
        cardStatusText = view.findViewById(R.id.tv_card_status);
        cardTimeText = view.findViewById(R.id.tv_card_time);
        cardStatusText.setOnClickListener(this);
        cardTimeText.setOnClickListener(this);
        nameText = view.findViewById(R.id.tv_name);
        companyStatusText = view.findViewById(R.id.tv_status);
        companyTypeText = view.findViewById(R.id.tv_date);
        avatarImage = view.findViewById(R.id.iv_avatar);
        cardImage = view.findViewById(R.id.iv_card);
        cardImage.setOnClickListener(this);
        cardImage.setSelected(true);//true可以点击   false不能点击
        recyclerView = view.findViewById(R.id.listView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        ViewUtils.initRefresh(refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        // Starts with no rows; rows come only from the sign list in a loadSignInfo reply.
        adapter = new LabourCooperationCheckAdapter(R.layout.labour_cooperation_check_adapter,null);
        adapter.bindToRecyclerView(recyclerView);
        // Load more fetches the whole sign info again rather than a next page. Refresh is disabled
        // meanwhile and turned back on by the loadSignInfo response.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadSignInfo();
                refreshLayout.setEnabled(false);
            }
        },recyclerView);
        adapter.setEmptyView(R.layout.labour_empty_list,recyclerView);
        // A pull reloads sign info, ends load-more with its footer hidden and turns load-more off;
        // the reply clears the refreshing state.
        refreshLayout.setOnRefreshListener(()->{
            loadSignInfo();
            adapter.loadMoreEnd(true);
            adapter.setEnableLoadMore(false);
        });
        refreshLayout.setEnabled(true);

    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.iv_zx)
        {
            showPopup(R.layout.labour_item_check);
        }else if (view.getId()==R.id.tv_card_status || view.getId()==R.id.tv_card_time || view.getId()==R.id.iv_card){
            //这里先定位
            locate();
            // The coordinates are read from LocationEntity.getCurrentLocation right after locate
            // starts. If it returns null, the request goes out with the earlier values, which are
            // all null on a first tap with no location.
            LocationEntity currentLocation = LocationEntity.getCurrentLocation(baseActivity);
            if (currentLocation!=null)
            {
                address = currentLocation.getAddress();
                // Coordinates are sent as decimal strings, e.g. 30.5 becomes "30.5".
                latitude = Double.toString(currentLocation.getLatitude());
                longitude = Double.toString(currentLocation.getLongitude());
            }
            submitLocation(address,longitude,latitude);
        }
    }

    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        // Status 0 carries a result for the action. Statuses 3 and 4 are failures whose data is
        // shown as error text, and any other status is ignored.
        switch (status){
            case 0:
                if (action ==LabourActions.loadSignInfo)
                {
                    SignInfoBean bean = (SignInfoBean) data;
                    if (bean!=null)
                    {
                        int canSign = bean.getCan_sign();
                        int stampTime = bean.getStamp_time();
                        // Restarts the timer from the server's stamp time on every response.
                        // startClock disposes the previous timer, so only one updates the card
                        // time.
                        clockTimer = startClock(311040000,baseActivity,stampTime);
                        // Only 0 and 1 change the card; any other can_sign value leaves its
                        // enabled, focusable and selected state as it was.
                        if (canSign==0)
                        {
                            cardImage.setEnabled(false);
                            cardImage.setFocusable(false);
                            cardImage.setSelected(false);
                        }else if (canSign==1)
                        {
                            cardImage.setEnabled(true);
                            cardImage.setFocusable(true);
                            cardImage.setSelected(true);
                        }
                        // The header is written only when both company and user are present;
                        // otherwise it keeps its previous text.
                        if (bean.getCompany()!=null && bean.getUser()!=null)
                        {
                            SignInfoBean.CompanyBean company = bean.getCompany();

                            // Shows the real name, falling back to the nickname when the real name
                            // is null.
                            nameText.setText(bean.getUser().getTruename()==null?bean.getUser().getNickname():bean.getUser().getTruename());
                            companyStatusText.setText("已加入" + company.getName()+"工作组");
                            companyTypeText.setText(""+company.getComtype_name());
                            cardStatusText.setText(""+bean.getMessage());
                            if (bean.getUser().getAvatar()!=null)
                            {
                                avatarImage.loadImage(bean.getUser().getAvatar(),"");
                            }
                        }
                        adapter.isUseEmpty(true);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(true);
                        // The rows are replaced only when the list size differs from what is
                        // shown, e.g. 3 rows shown and 4 returned. A list of equal size, or a null
                        // list, leaves the rows as they are and ends and disables load-more.
                        if (bean.getSign_list()!=null && bean.getSign_list().size()!=adapter.getData().size())
                        {
                            adapter.getData().clear();
                            adapter.addData(bean.getSign_list());

                        }else {
                            adapter.loadMoreEnd(false);
                            adapter.loadMoreComplete();
                            adapter.setEnableLoadMore(false);
                        }
                        // Called after both branches so a pending load-more request is finished
                        // either way.
                        adapter.loadMoreComplete();
                    }

                }else if (action==LabourActions.signIn)
                {
                    try {
                        // The sign-in reply is a JSON string. Its message is toasted before the
                        // status check, so it appears whether or not the sign-in succeeded.
                        JSONObject jsonObject = new JSONObject((String) data);
                        String message = jsonObject.getString("message");

                        Toast.makeText(baseActivity, ""+message, Toast.LENGTH_SHORT).show();

                        // Only status_code 200 reloads sign info, which refreshes can_sign and the
                        // list. A missing message or status_code key raises JSONException, which
                        // is printed and otherwise ignored.
                        if (jsonObject.getInt("status_code")==200)
                        {
                            loadSignInfo();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case 3:
            case 4:
                // Clears the refresh state set by a pull or a load-more, so the user can try
                // again.
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                SnackbarUtil.showError(recyclerView, String.valueOf(data)).show();
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads sign info and starts a location fix, so the card state and the
        // stored location are renewed whenever the screen comes back.
        loadSignInfo();
        locate();
    }



    /**
     * Creates the LabourApi on first use; the reply is delivered to onReceiverNotify under
     * LabourActions.loadSignInfo.
     */
    private void loadSignInfo(){
        if (api == null)
        {
            api = new LabourApi(baseActivity);
        }
        api.loadSignInfo(LabourActions.loadSignInfo);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadSignInfo,this);
        EventCenter.getInstance().unregister(LabourActions.signIn,this);

        // locationUtils exists only after locate has run.
        if (locationUtils!=null)
        {
            locationUtils.destroy();
        }
        // timerDisposable and clockTimer hold the same timer, so disposing this one stops it.
        if (timerDisposable!=null)
        {
            timerDisposable.dispose();
        }

    }

    /**
     * Stores both flags as fragment arguments, which are kept across fragment recreation; initView
     * reads them under "showActionbar" and "home_page".
     */
    public static Fragment newInstance(boolean showActionbar,boolean isHomePage) {
        Fragment fragment = new CooperationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showActionbar",showActionbar);
        bundle.putBoolean("home_page",isHomePage);
        fragment.setArguments(bundle);
        return fragment;
    }

    //定位方法
    private void locate() {
        // Reuses the existing client. The first call creates it with its listener and then starts
        // it.
        if (locationUtils!=null)
        {
            locationUtils.startLocation();
        }else {
            locationUtils = new LocationUtils(baseActivity, true, new LocationUtils.LocationListener() {
                @Override
                public void onLocationFailed(AMapLocation location) {
                    //如果因为无定位权限导致定位失败，弹出对话框提示用户给应用赋予定位权限
                    if (location != null && (location.getErrorCode() == 12
                            || location.getErrorCode() == 13)) {
                        locationUtils.stopLocation();

                        BaseDialog dialog = new BaseDialog(baseActivity);
                        dialog.show();
                        dialog.setTitleText("缺少定位权限");
                        dialog.setMsgText("位置服务未开启,无法获取您的当前位置!");

                        TextView cancelBt = new TextView(baseActivity);
                        cancelBt.setText("取消");
                        cancelBt.setOnClickListener(v->{
                            LoadingDialog.closeDialog(dialog);
                        });

                        TextView okBt = new TextView(baseActivity);
                        okBt.setText("去开启");
                        okBt.setOnClickListener(v->{
                            LoadingDialog.closeDialog(dialog);
                            //获取当前位置失败,去手机设置界面开启定位
                            try {
                                // Opens the system location settings. If that throws, for example
                                // because no screen handles the intent, the exception is caught
                                // and a toast asks the user to turn the setting on by hand.
                                Intent localIntent = new Intent(
                                        "android.settings.LOCATION_SOURCE_SETTINGS");
                                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(localIntent);
                            } catch (Exception ex) {
                                AndroidUtil.showToast(baseActivity,"无法打开设置界面,请您手动进入设置界面开启位置服务");
                            }
                        });
                        // Both buttons close the dialog; the second one also tries to open the
                        // settings screen.
                        dialog.setChooseDialog(new TextView[]{cancelBt,okBt});

                    } else {
                        AndroidUtil.showToast(baseActivity,"无法获取您的当前位置,请检查位置服务是否开启");
                    }
                }

                @Override
                public void onLocationSuccess(AMapLocation location) {

                    // A successful fix is stored under the "location" key through SpUtils.
                    LocationEntity entity = new LocationEntity(location);
                    SpUtils.putObject("location",entity);
                    String address = location.getAddress();

                }
            });

            locationUtils.startLocation();
        }

    }

    /**
     * Inflates the menu layout on every call and anchors it 5 pixels right of and below zxButton.
     * The white background together with outside touch lets a tap outside close it.
     */
    private void showPopup(int layout) {
        LayoutInflater inflater = LayoutInflater.from(baseActivity);
        View popView = inflater.inflate(layout, null,false);
        TextView tvApply = popView.findViewById(R.id.tv_apply);
        TextView tvStatistics = popView.findViewById(R.id.tv_statistics);
        TextView tvSocial = popView.findViewById(R.id.tv_social);
        TextView tvTax = popView.findViewById(R.id.tv_tax);
        final PopupWindow popup = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.showAsDropDown(zxButton,5,5);
        // Each working menu item starts its screen and then dismisses the popup.
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(baseActivity, CheckWorkApplyActivity.class));
                popup.dismiss();
            }
        });
        tvStatistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(baseActivity, StatisticsActivity.class));
                popup.dismiss();
            }
        });
        tvSocial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tvTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
    //从startTime开始每秒计时一次，并显示在打卡时间上
    public Disposable startClock(final int totalCount, Context context,long startTime) {
        // Disposing the old timer first keeps only one running; both fields then point to the new
        // one.
        if (timerDisposable != null)
            timerDisposable.dispose();
        // intervalRange emits startTime, startTime+1 and so on, totalCount values in all, the
        // first at once and then one per second. For example, a stamp of 100 shows 101, then 102.
        timerDisposable = Flowable.intervalRange(startTime,totalCount,0L,1L, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(tick -> {
                    timestamp = tick+1;
                    cardTimeText.setText(""+formatTime("HH:mm:ss",timestamp));
                })
                .doOnComplete(()->{})
                .subscribe();

        return timerDisposable;
    }
    /**
     * Treats time as seconds since the epoch and formats it with the default time zone. A value of
     * 0, such as the timestamp before any tick, gives an empty string.
     */
    public static String formatTime(String format, long time) {
        if (time == 0) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date date = new Date(time * 1000);
        return simpleDateFormat.format(date);
    }

    //确认签到
    private void submitLocation(String address,String longitude,String latitude){
        if (api == null)
        {
            api = new LabourApi(baseActivity);
        }
        api.signIn(LabourActions.signIn,address,longitude,latitude);
    }
}
