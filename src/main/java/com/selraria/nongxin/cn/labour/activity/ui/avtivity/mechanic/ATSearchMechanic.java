package com.selraria.nongxin.cn.labour.activity.ui.avtivity.mechanic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.ShareUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.base.utils.ViewUtils;
import com.selraria.nongxin.cn.labour.R;
import com.selraria.nongxin.cn.labour.activity.entity.CooperationBean;
import com.selraria.nongxin.cn.labour.activity.ui.views.CityAreaFileView;
import com.selraria.nongxin.cn.labour.activity.ui.views.ExpandMenuView;
import com.selraria.nongxin.cn.map.activity.ActivityChooseCity;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import app.shared.base.core.support.event.EventCenter;
import app.labour.api.LabourActions;
import labour.request.LabourApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 按关键词搜索合作信息
 */
public class ATSearchMechanic extends BaseActivity {

    /**
     * This is a compile-time constant, so other classes copy its value in. Changing it means
     * rebuilding them to match.
     */
    public static final String FROM_SESSION = "fromsession";
    public h_2_placeholder_guard unusedGuard;
}
