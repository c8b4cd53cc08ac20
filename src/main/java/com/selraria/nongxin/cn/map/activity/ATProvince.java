/*
 * Shows a list of provinces, cities or districts and lets the user go down level by level to a
 * chosen depth, returning the picked entries through the activity result. The "flag" extra sets
 * which level this instance lists, "level" sets the level at which a tap ends the selection, and
 * "parentid" names the parent whose children are loaded. The list is loaded through CityUtil on an
 * io thread and bound on the main thread. When the target level is deeper, a tap opens another
 * instance for the next level, and that instance's OK result travels back up, with each parent
 * adding its own selection before it finishes.
 */
package com.selraria.nongxin.cn.map.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.widgets.ActionBar;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.map.R;
import com.selraria.nongxin.cn.map.entity.CityBean;
import com.selraria.nongxin.cn.map.utils.CityUtil;
import com.selraria.nongxin.route.constants.BaseActions;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.Callable;

@Route(path = "/map/chooseprovince")
public class ATProvince extends BaseActivity {
    /**
     * Which level this instance lists; it also picks the title, the loader and the result key.
     */
    public int flag = 1;
    /**
     * Deepest level the user must reach; a tap on a list whose flag equals it ends the selection.
     */
    public int level;
    public static final int LEVEL_PROVINCE = 1;
    public static final int LEVEL_CITY = 2;
    public static final int LEVEL_AREA = 3;
    public RecyclerView recyclerView;
    public String parentId;
    /**
     * Remembered so that onActivityResult can attach this level's choice when the child instance
     * returns.
     */
    public CityBean selectedCity;


    @Override
    public int getLayoutId() {
        return R.layout.map_activity_province;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Trace with level 3: the province list opens the city list, which opens the area list;
        // the area pick returns "base_area", then the city instance adds "base_city" and the
        // province instance adds "base_province", and each one finishes.
        if (requestCode == BaseActions.Request.REQUEST_CHOOSE_CITY && resultCode == RESULT_OK) {
            if (flag == LEVEL_CITY) {
                data.putExtra("base_city", selectedCity);
            }
            if (flag == LEVEL_PROVINCE) {
                data.putExtra("base_province", selectedCity);
            }
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void initData() {
        Flowable.fromCallable(new Callable<List<CityBean>>() {
            @Override
            public List<CityBean> call() throws Exception {
                //初始化省份信息
                if (flag == LEVEL_PROVINCE) {
                    // Which of these three loaders runs depends on flag, so initArgs must already
                    // have set flag and parentId.
                    return CityUtil.getProvince(ATProvince.this);
                } else if (flag == LEVEL_CITY) {
                    return CityUtil.getCityByProCode(ATProvince.this, parentId);
                } else {
                    return CityUtil.getAreasByCityAdCode(ATProvince.this, parentId);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<CityBean>>() {
            @Override
            public void accept(List<CityBean> cityBeanList) throws Exception {
                // The arrow is shown on every level except districts, since a district tap never
                // opens a further list.
                ProvinceAdapter cityAdapter = new ProvinceAdapter(flag != LEVEL_AREA);
                cityAdapter.setNewData(cityBeanList);
                cityAdapter.bindToRecyclerView(recyclerView);
                cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        CityBean cityBean = cityAdapter.getItem(position);
                        selectedCity = cityBean;
                        // Any tap when this is the target level returns only this level's entry;
                        // entries from higher levels are added by the parent instances in
                        // onActivityResult.
                        if (flag == level) {
                            Intent intent = new Intent();
                            if (flag == LEVEL_PROVINCE) {
                                intent.putExtra("base_province", cityBean);
                            } else if (flag == LEVEL_CITY) {
                                intent.putExtra("base_city", cityBean);
                            } else {
                                intent.putExtra("base_area", cityBean);
                            }
                            setResult(RESULT_OK, intent);
                            finish();
                            return;
                        }
                        // Only the province and city levels go deeper; the child is started with
                        // the same target level so that the stop point is passed down.
                        if (flag == LEVEL_PROVINCE) {
                            startActivityForResult(getCityIntent(ATProvince.this, cityBean.id, level), BaseActions.Request.REQUEST_CHOOSE_CITY);
                        } else if (flag == LEVEL_CITY) {
                            startActivityForResult(getAreaIntent(ATProvince.this, cityBean.id, level), BaseActions.Request.REQUEST_CHOOSE_CITY);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.showBack(this);
        if (flag == LEVEL_PROVINCE) {
            actionBar.setTitle("省份");
        } else if (flag == LEVEL_CITY) {
            actionBar.setTitle("城市");
        } else {
            actionBar.setTitle("区");
        }
        recyclerView = findViewById(R.id.listView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getSpaceItemDecorationInstance(this));
    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void initArgs(Bundle savedInstanceState) {
        if (getIntent() == null) {
            flag = LEVEL_PROVINCE;
            return;
        }
        // Missing extras default to the province list with the district as the target level.
        flag = getIntent().getIntExtra("flag", 1);
        level = getIntent().getIntExtra("level", 3);
        parentId = getIntent().getStringExtra("parentid");
    }

    @Override
    public void onReceiverNotify(int command, Object value, int result) {

    }

    public static class ProvinceAdapter extends BaseQuickAdapter<CityBean, BaseViewHolder> {
        public boolean showArrow;

        public ProvinceAdapter(boolean showArrow) {
            super(R.layout.map_item_province_list);
            this.showArrow = showArrow;
        }

        @Override
        public void convert(BaseViewHolder helper, CityBean item) {
            helper.setText(R.id.tvname, item.name);
            // showArrow true makes the arrow view visible and false hides it.
            helper.setGone(R.id.iv_arrow, showArrow);
        }
    }

    public static Intent buildCityIntent(Context context, String provinceId, int level) {
        return getCityIntent(context, provinceId, level);
    }

    public static Intent buildAreaIntent(Context context, String cityId, int level) {
        return getAreaIntent(context, cityId, level);
    }

    /**
     * The province or city id becomes the parentid that the child instance uses to load its
     * children.
     */
    public static Intent getCityIntent(Context context, String provinceId, int level) {
        Intent intent = new Intent(context, ATProvince.class);
        intent.putExtra("flag", LEVEL_CITY);
        intent.putExtra("parentid", provinceId);
        intent.putExtra("level", level);
        return intent;
    }

    public static Intent getAreaIntent(Context context, String cityId, int level) {
        Intent intent = new Intent(context, ATProvince.class);
        intent.putExtra("flag", LEVEL_AREA);
        intent.putExtra("parentid", cityId);
        intent.putExtra("level", level);
        return intent;
    }

    /**
     * This overload always sets the target depth to the district level.
     */
    public static Intent getProvinceIntent(Context context, boolean showArrow) {
        Intent intent = new Intent(context, ATProvince.class);
        intent.putExtra("flag", LEVEL_PROVINCE);
        intent.putExtra("level", LEVEL_AREA);
        intent.putExtra("data", showArrow);
        return intent;
    }

    public static Intent getProvinceIntent(Context context, boolean showArrow, int level) {
        Intent intent = new Intent(context, ATProvince.class);
        intent.putExtra("flag", LEVEL_PROVINCE);
        intent.putExtra("level", level);
        intent.putExtra("data", showArrow);
        return intent;
    }
}
