/*
 * Shows one month's attendance and pay figures for the current user. initData asks
 * LabourApi.loadCensus for them, and the answer arrives later in onReceiverNotify, which receives
 * it only between addListener and removeListener. On success the figures are written into the text
 * views with unit suffixes. The header then shows the user's name, avatar and month.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.StatisticBean;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

/**
 * Shows a monthly attendance and pay summary for the current user, loaded through loadCensus.
 */
public class StatisticsActivity extends BaseActivity {

    public ActionBar actionBar;
    public TextView timeText;
    public TextImageView avatarImage;
    public TextView nameText;
    public TextView timeNumberText;
    public TextView numberDayText;
    public TextView restDayText;
    public TextView lateDayText;
    public TextView compensatoryText;
    public TextView missedCardText;
    public TextView absenteeismText;
    public TextView shouldDayText;
    public TextView moneyDayText;

    /**
     * Created lazily by loadStatistics on first use.
     */
    public LabourApi presenter;

    @Override
    public void initView() {
        actionBar = findViewById(R.id.actionBar);
        // The back action leaves through exitActivity.
        actionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitActivity();
            }
        });
        timeText = findViewById(R.id.tv_time);
        avatarImage = findViewById(R.id.iv_avatar);
        nameText = findViewById(R.id.tv_name);
        timeNumberText = findViewById(R.id.tv_time_number);
        numberDayText = findViewById(R.id.tv_number_day);
        restDayText = findViewById(R.id.tv_rest_day);
        lateDayText = findViewById(R.id.tv_late_day);
        compensatoryText = findViewById(R.id.tv_tx);
        missedCardText = findViewById(R.id.tv_missed_card);
        absenteeismText = findViewById(R.id.tv_absenteeism);
        shouldDayText = findViewById(R.id.tv_should_day);
        moneyDayText = findViewById(R.id.tv_money_day);

    }

    @Override
    public void initArgs(Bundle bundle) {

    }

    @Override
    public void initData() {
        loadStatistics();

    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_statistics_activity;
    }

    @Override
    public void addListener() {
        // Paired with the unregister in removeListener, so loadCensus replies arrive only while
        // the activity is registered.
        EventCenter.getInstance().register(LabourActions.loadCensus, this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadCensus, this);
    }
    private void loadStatistics(){
        if (presenter == null) presenter = new LabourApi(this);
        // The result comes back asynchronously in onReceiverNotify under loadCensus.
        presenter.loadCensus(LabourActions.loadCensus);
    }

    @Override
    public void onReceiverNotify(int action, Object response, int status) {
        switch (status) {
            case 0:
                if (action == LabourActions.loadCensus) {
                    // The response is cast to StatisticBean, so a successful loadCensus reply must
                    // carry that type.
                    StatisticBean bean = (StatisticBean) response;
                    if (bean != null){
                        // Each figure gets a unit suffix: 天 for days, 次 for counts and 元 for
                        // money. For example, a getNo_day value of 2 shows as "2天".
                        if (bean.getData() != null){
                            absenteeismText.setText(bean.getData().getNo_day()+"天");
                            timeNumberText.setText(bean.getData().getStatus_name()+"");
                            numberDayText.setText(bean.getData().getReality_day()+"天");
                            restDayText.setText(bean.getData().getVacation_day()+"天");
                            lateDayText.setText(bean.getData().getLate_quantity()+"次");
                            compensatoryText.setText(bean.getData().getRest_day()+"天");
                            missedCardText.setText(bean.getData().getNo_sign()+"次");
                            shouldDayText.setText(bean.getData().getShould_day()+"天");
                            moneyDayText.setText(bean.getData().getReality_salary()+"元");

                        }
                        if (bean.getUser() != null){
                            String name;
                            // The real name wins, and the nickname is used only when the real name
                            // is null. An empty real name is still shown.
                            if (bean.getUser().getTruename() != null){
                                name = bean.getUser().getTruename();
                            }else {
                                name = bean.getUser().getNickname()+"";
                            }
                            nameText.setText(name);
                            // The avatar is loaded only when a URL is present. Otherwise the view
                            // keeps its current image.
                            if (bean.getUser().getAvatar() != null){
                                avatarImage.loadImage(bean.getUser().getAvatar(),"");

                            }
                        }
                        // The month header is set whenever the bean is non-null, even when its
                        // data or user is missing. It shows the year followed by 年 and the month
                        // followed by 月.
                        timeText.setText(bean.getYear()+"年 "+bean.getMonth()+"月");
                    }
                }
                break;
            case 3:
            case 4:
                // Error statuses show the response text in a snackbar anchored on the absence view.
                SnackbarUtil.showError(absenteeismText, response + "").show();
                break;
        }
    }
}
