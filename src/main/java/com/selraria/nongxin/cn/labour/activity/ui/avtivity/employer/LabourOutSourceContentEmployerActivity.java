/*
 * Shows an employer one outsourcing record: the contact and content from the launch intent, a list
 * of workers loaded from the server, and agree and disagree buttons for checking the record. start
 * packs the extras that initView reads back. initView also sets the tab bar and button states from
 * the status, then initData requests the worker list through a lazily created LabourApi. Replies
 * come back through EventCenter to onReceiverNotify, keyed by the action codes registered in
 * addListener. Agree or disagree opens a full-window popup that requires a reason and then submits
 * the check, and a successful submit closes the screen.
 */
package com.selraria.nongxin.cn.labour.activity.ui.avtivity.employer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.event.EventCenter;
import app.labour.api.LabourActions;
import app.labour.request.LabourApi;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.widget.BottomMenuBar;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.adapter.LabourOutSourceAdapter;
import com.selraria.nongxin.cn.labour.activity.entity.MyLabourEctocystInfo;

import java.util.List;

/**
 * Implements the click listener itself, so the agree and disagree texts, the only views given this
 * listener, share one onClick.
 */
public class LabourOutSourceContentEmployerActivity extends BaseActivity implements View.OnClickListener{

    public RecyclerView listView;
    public LabourOutSourceAdapter adapter;
    public LabourApi presenter;
    public String nextPageUrl;
    public BottomMenuBar bottomMenuBar;
    public ActionBar actionBar;
    public ImageView emptyImage;
    /**
     * Holds the last successful list reply. It is replaced on every loadEctocystWorkers success
     * and left unchanged on errors.
     */
    public DataListResponse<List<MyLabourEctocystInfo>> response;
    /**
     * Read from the "id" extra in initView and sent both when loading the list and when submitting
     * a check, so initView must run before initData or any popup submit.
     */
    public String recordId;
    public TextView agreeText;
    public TextView disagreeText;
    public LinearLayout outLayout;
    public TextView labourNameText;
    public TextView contentText;
    public TextView titleText;
    public TextView cancelPqText;

    /**
     * Static accessor used by the popup's OK handler to fetch the record id of the given activity.
     */
    public static String getRecordId(LabourOutSourceContentEmployerActivity activity) {
        return activity.recordId;
    }

    @Override
    public void initArgs(Bundle b) {

    }

    @Override
    public void addListener() {
        // loadEctocystWorkers delivers the list and submitEctocystCheck delivers the check result.
        // Each registration must be matched in removeListener.
        EventCenter.getInstance().register(LabourActions.loadEctocystWorkers,this);
        EventCenter.getInstance().register(LabourActions.submitEctocystCheck,this);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        recordId = intent.getStringExtra("id");
        // Missing int extras fall back to -1, which matches none of the status branches below and
        // takes the non-empty branch of the size check.
        int state = intent.getIntExtra("status",-1);
        String name = intent.getStringExtra("contacts");
        String content = intent.getStringExtra("content");
        int size = intent.getIntExtra("size",-1);

        bottomMenuBar = findViewById(R.id.bottombar);
        // Three tabs are added in this order, so indexes 0, 1 and 2 refer to them in the
        // setCurrentItem calls below.
        bottomMenuBar.addTab(this,R.drawable.labour_out_selector,"已服务",R.color.labour_text_selector);
        bottomMenuBar.addTab(this,R.drawable.labour_work_selector,"工作中",R.color.labour_text_selector);
        bottomMenuBar.addTab(this,R.drawable.labour_over_selector,"已完成",R.color.labour_text_selector);

        actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);

        emptyImage = findViewById(R.id.iv_zw);
        listView = findViewById(R.id.listView);
        agreeText = findViewById(R.id.tv_agree);
        agreeText.setOnClickListener(this);
        disagreeText = findViewById(R.id.tv_disagree);
        disagreeText.setOnClickListener(this);
        outLayout = findViewById(R.id.ll_out);
        labourNameText = findViewById(R.id.tv_labour_name);
        contentText = findViewById(R.id.tv_content);
        cancelPqText = findViewById(R.id.tv_cancel_pq);

        // Only an explicit size of 0 shows the empty image. The cancel text is hidden whenever the
        // content block is shown.
        if (size == 0){
            outLayout.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        }else {
            outLayout.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            cancelPqText.setVisibility(View.GONE);
        }

        // Status 1 ends on tab 0, statuses 2, 3 and 8 end on tab 1, and statuses 4 and 5 end on
        // tab 2, with each call passing through the earlier tabs first. For example, status 8
        // calls setCurrentItem(0) and then setCurrentItem(1).
        if (state == 1){
            bottomMenuBar.setCurrentItem(0);
            agreeText.setSelected(true);
            disagreeText.setSelected(true);
        }else if (state == 2){
            bottomMenuBar.setCurrentItem(0);
            bottomMenuBar.setCurrentItem(1);

            agreeText.setSelected(true);
            disagreeText.setSelected(true);
            agreeText.setEnabled(true);
            disagreeText.setEnabled(true);
        }else if (state == 3){
            bottomMenuBar.setCurrentItem(0);
            bottomMenuBar.setCurrentItem(1);

            agreeText.setSelected(true);
            disagreeText.setSelected(true);
            agreeText.setEnabled(true);
            disagreeText.setEnabled(true);
        }else if (state == 8){
            bottomMenuBar.setCurrentItem(0);
            bottomMenuBar.setCurrentItem(1);

            agreeText.setSelected(true);
            disagreeText.setSelected(true);
            agreeText.setEnabled(true);
            disagreeText.setEnabled(true);
        }else if (state == 4){
            bottomMenuBar.setCurrentItem(0);
            bottomMenuBar.setCurrentItem(1);
            bottomMenuBar.setCurrentItem(2);
        }else if (state == 5){
            bottomMenuBar.setCurrentItem(0);
            bottomMenuBar.setCurrentItem(1);
            bottomMenuBar.setCurrentItem(2);
        }

        // Runs after the chain above, so status 4 ends with both buttons deselected and disabled.
        // Its branch above leaves the buttons untouched.
        if (state == 4){
            agreeText.setSelected(false);
            disagreeText.setSelected(false);
            agreeText.setEnabled(false);
            disagreeText.setEnabled(false);
        }

        // A vertical list with a gap of dip_2 between rows. setHasFixedSize tells RecyclerView
        // that changes to the content do not resize the list view itself.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(this,getResources().getDimensionPixelSize(R.dimen.dip_2)));
        listView.setHasFixedSize(true);
        // Starts with no data. Rows arrive through response.setAdapter once loadEctocystWorkers
        // succeeds.
        adapter = new LabourOutSourceAdapter(R.layout.labour_out_source_content,null);
        adapter.bindToRecyclerView(listView);
        adapter.setEmptyView(R.layout.labour_empty_list,listView);

        labourNameText.setText(""+name);
        contentText.setText(""+content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.labour_outsource_content_p;
    }

    @Override
    public void initData() {
        // Result is handled in onReceiverNotify under loadEctocystWorkers.
        loadList("",recordId);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(LabourActions.loadEctocystWorkers,this);
        EventCenter.getInstance().unregister(LabourActions.submitEctocystCheck,this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        //同意
        if (viewId == R.id.tv_agree) {
            // Agree submits status "4" and disagree submits "8". Both use the same popup layout
            // and both need a reason.
            showCheckPopup(R.layout.labour_pop_check,"4");
        //拒绝
        } else if (viewId == R.id.tv_disagree) {
            showCheckPopup(R.layout.labour_pop_check,"8");
        }
    }

    @Override
    public void onReceiverNotify(int action, Object object, int status) {
        // 0 means success; 3 and 4 carry an error message
        switch (status){
            case 0:
                if (action == LabourActions.loadEctocystWorkers){
                    adapter.isUseEmpty(true);
                    // The cast assumes the list action delivers a DataListResponse. Any other type
                    // would throw a ClassCastException here.
                    response = (DataListResponse<List<MyLabourEctocystInfo>>) object;
                    if (response != null){
                        nextPageUrl = response.next_page_url;
                        response.setAdapter(adapter);
                    } else {
                        // A null reply clears the rows rather than keeping the previous ones.
                        adapter.setNewData(null);
                    }
                }else if (action == LabourActions.submitEctocystCheck){
                    // Check accepted; the screen closes only on success.
                    Toast.makeText(this,"操作成功",Toast.LENGTH_SHORT).show();
                    exitActivity();
                }
                break;
            case 3:
            case 4:
                adapter.isUseEmpty(true);
                // String.valueOf turns the error object into text, giving "null" if none was sent.
                SnackbarUtil.showError(listView,String.valueOf(object)).show();
                break;
        }
    }

    /**
     * Static entry used from the popup's anonymous listener. It only forwards to sendCheckRequest
     * on the given activity.
     */
    public static void sendCheck(LabourOutSourceContentEmployerActivity activity, String id, String status,String reason) {
        activity.sendCheckRequest(id,status,reason);
    }

    /**
     * The extra keys here must match the ones initView reads. size decides whether the content
     * block or the empty image is shown, and position is stored alongside them.
     */
    public static void start(Activity from, String id, int state, String contacts, String content, int size,int position){
        Intent intent = new Intent(from,LabourOutSourceContentEmployerActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("status",state);
        intent.putExtra("contacts",contacts);
        intent.putExtra("content",content);
        intent.putExtra("size",size);
        intent.putExtra("position",position);
        from.startActivity(intent);
    }

    private void loadList(String page,String recordId) {
        // Creates the LabourApi on first use and shares it with sendCheckRequest, so each activity
        // instance holds at most one. The action code passed first is the one onReceiverNotify
        // matches on.
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        presenter.loadEctocystWorkers(LabourActions.loadEctocystWorkers,page,recordId);
    }

    private void sendCheckRequest(String recordId,String status,String content){
        if (presenter == null) {
            presenter = new LabourApi(this);
        }
        // The status string is passed through unchanged: "4" for agree or "8" for disagree, as
        // chosen in onClick.
        presenter.submitEctocystCheck(LabourActions.submitEctocystCheck,recordId,status,content);
    }

    /**
     * MATCH_PARENT both ways, so the popup covers the whole window. A background drawable is set
     * so outside touches can dismiss it, and focusable lets the EditText receive the keyboard.
     */
    private void showCheckPopup(int layout, String status) {
        View view = LayoutInflater.from(this).inflate(layout, null, false);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        // Declared final so the anonymous OK listener can read it.
        final EditText checkContent = view.findViewById(R.id.ed_check_content);

        // The listeners are attached after showing the popup. This works because clicks are
        // handled only after this method returns on the main thread.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        View ok = view.findViewById(R.id.btn_cancel_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason keeps the popup open and shows a toast, and only a non-empty
                // reason sends the check and dismisses. TextUtils.isEmpty does not trim, so
                // whitespace-only text counts as a reason.
                if (!TextUtils.isEmpty(checkContent.getText().toString())){
                    sendCheck(LabourOutSourceContentEmployerActivity.this,getRecordId(LabourOutSourceContentEmployerActivity.this) + "",status,checkContent.getText().toString());
                    popupWindow.dismiss();
                }else {
                    Toast.makeText(LabourOutSourceContentEmployerActivity.this, "请输入原因", Toast.LENGTH_SHORT).show();
                }
            }
        });

        View cancel = view.findViewById(R.id.btn_cancel_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the popup without sending anything.
                popupWindow.dismiss();
            }
        });
    }

}
