/*
 * Searches country tour goods as the user types, shows the matches in a paged RecyclerView with a
 * progress bar, and opens a detail screen on tap. Every text change stores the keyword and calls
 * requestSearch, which hides the list for an empty keyword and otherwise sends a search through
 * CountryTourLogic. Load-more instead fetches the last result's next_page_url. Results come back
 * in onReceiverNotify under ACTION_COUNTRY_SEARCH_LIST, registered in addListener, where
 * searchResult and currentPage are updated and page 1 replaces the list while later pages are
 * appended.
 */
package com.selraria.nongxin.cn.ui.activity.countrytour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorlero.commonlib.utils.StatusBarUtil;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.entity.CountryTourGoodsBean;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.CountryTourLogic;

import java.util.List;

/**
 * 乡村游
 * 搜索
 */


public class ATSearchContryTour extends BaseActivity {

    public RecyclerView listView;
    public EditText inputView;
    public ListAdapter adapter;
    public ProgressBar progressBar;
    public CountryTourLogic presenter;

    /**
     * Read from the intent's "type" extra in initView and sent with each new keyword search.
     */
    public String type;
    public static final String FROM_SESSION_KEY = "fromsession";
    public boolean loadingMore = false;
    /**
     * Page number of the last result. It starts at 0 before any result, so the first search does
     * not count as load-more.
     */
    public int currentPage;
    /**
     * The last page received, null until a result arrives; load-more reads its current, last and
     * next-page fields.
     */
    public CountryTourGoodsBean searchResult;
    public String keyword;

    @Override
    public void initArgs(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_tour;
    }

    @Override
    public void initData() {
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(BaseActions.Country.ACTION_COUNTRY_SEARCH_LIST, this);
    }


    @Override
    public void initView() {
        // type is read here, before any edit can fire the text watcher, because every edit passes
        // it to requestSearch.
        type = getIntent().getStringExtra("type");
        inputView = findViewById(R.id.inputView);
        progressBar = findViewById(R.id.progressbar);
        listView = findViewById(R.id.listView);
        // Hidden until a non-empty keyword is searched; requestSearch shows or hides it.
        listView.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        int spacingInPixels = getResources().getDimensionPixelOffset(R.dimen.dip_6);
        // The same spacing is used for the list padding and for the gap drawn between items, so
        // the outer and inner spacing match.
        listView.setPadding(spacingInPixels, spacingInPixels, spacingInPixels, spacingInPixels);
        listView.addItemDecoration(SpaceItemDecorationUtils.createSpaceDecoration(spacingInPixels, R.color.common_bg));
        adapter = new ListAdapter();
        adapter.bindToRecyclerView(listView);
        // A custom empty view replaces the default text with the "no search results" string.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.base_empty_list, null);
        TextView emptyText = emptyView.findViewById(R.id.emptyText);
        emptyText.setText(R.string.empty_search);
        adapter.setEmptyView(emptyView);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (searchResult != null) {
                    // As in the result handler, more pages exist while current_page differs from
                    // last_page; the next page is fetched by URL with an empty type.
                    if (searchResult.getCurrent_page() != searchResult.getLast_page()) {
                        String loadMoreUrl = (String) searchResult.getNext_page_url();
                        requestSearch(loadMoreUrl, "");
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
            }
        }, listView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Reads from the outer adapter field rather than from the listener's
                    // parameter. A null item is skipped, and any exception from the lookup or the
                    // launch is printed and swallowed.
                    CountryTourGoodsBean.DataBean item = ATSearchContryTour.this.adapter.getItem(position);
                    if (item != null) {
                        // Latitude and longitude are passed as strings by appending "".
                        ACountryTourCate.startCountryTour(ATSearchContryTour.this, item.getId(), item.getLatitude() + "", item.getLongitude() + "", item.getName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, including the start of a drag, hides the keyboard so it
                // does not cover the results.
                hideInputMethod();
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable clears the keyword, which requestSearch treats like empty text.
                if (s == null) {
                    keyword = null;
                } else {
                    keyword = s.toString();
                }
                // Every edit starts a new search with the current type; keystrokes are not
                // debounced.
                requestSearch("", type);
            }
        });
        // Shows the keyboard on the input 400 ms after initView posts this.
        inputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod(inputView);
            }
        }, 400);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(BaseActions.Country.ACTION_COUNTRY_SEARCH_LIST, this);
    }

    @Override
    public boolean useStatusBarColor() {
        // Switches the status bar to light mode and returns false.
        StatusBarUtil.StatusBarLightMode(this);
        return false;
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int tag) {
        switch (tag) {
            case 0:
                if (action == BaseActions.Country.ACTION_COUNTRY_SEARCH_LIST) {
                    progressBar.setVisibility(View.GONE);
                    adapter.isUseEmpty(true);
                    searchResult = (CountryTourGoodsBean) obj;
                    if (searchResult != null) {
                        List<CountryTourGoodsBean.DataBean> dataList = searchResult.getData();
                        currentPage = searchResult.getCurrent_page();
                        // A later page is appended only when its data is non-null; page 1 always
                        // replaces the list, even when its data is null.
                        if (searchResult.getCurrent_page() != 1) {
                            if (dataList != null) {
                                adapter.addData(dataList);
                            }
                        } else {
                            adapter.setNewData(dataList);
                        }
                        // On the last page, loadMoreEnd(true) stops paging; otherwise the footer
                        // is reset and load-more is enabled again.
                        if (searchResult.getCurrent_page() == searchResult.getLast_page()) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreComplete();
                            adapter.setEnableLoadMore(true);
                        }
                    } else {
                        // A null result empties the adapter's backing list.
                        adapter.getData().clear();
                    }
                    adapter.disableLoadMoreIfNotFullPage();
                }
                break;
            case 3:
            case 4:
                if (action == BaseActions.Country.ACTION_COUNTRY_SEARCH_LIST) {
                    progressBar.setVisibility(View.GONE);
                    // On failure the results are cleared and load-more is marked failed, then
                    // notifyDataSetChanged redraws the now empty list.
                    adapter.getData().clear();
                    adapter.loadMoreFail();
                    adapter.notifyDataSetChanged();
                }
                // The toast is shown for every tag 3 or 4 notification, whatever the action, with
                // obj as its text.
                AndroidUtil.showToast(this, "" + obj);
                break;
        }
    }

    public class ListAdapter extends BaseQuickAdapter<CountryTourGoodsBean.DataBean, BaseViewHolder> {
        public ListAdapter() {
            super(R.layout.item_xcy_list);
        }

        @Override
        public void convert(BaseViewHolder helper, CountryTourGoodsBean.DataBean item) {
            helper.setText(R.id.tv_name, item.getName() + "");
            helper.setText(R.id.tv_number, "评分 " + item.getScore());
            helper.setText(R.id.tv_distance, item.getAddress());
            // Business type 1 shows no price; any other type shows the average price, for example
            // 88 as "¥88起".
            if (item.getBusiness_type() != 1) {
                helper.setText(R.id.tv_price, "¥" + item.getAverage_price() + "起");
            } else {
                helper.setText(R.id.tv_price, "");
            }
            ImageView goods = helper.getView(R.id.iv_xcy_goods);
            LoadImageUitl.loadImage(item.getLogo(), goods, R.drawable.xcy_none_ty);

        }
    }

    /**
     * 显示程序的搜索界面
     */
    public static void launch(Context context) {
        Intent starter = new Intent(context, ATSearchContryTour.class);
        // launch stores false under FROM_SESSION_KEY and launchWithSession stores true; otherwise
        // both start the same screen.
        starter.putExtra(FROM_SESSION_KEY, false);
        context.startActivity(starter);
    }

    /**
     * 从会话内部打开搜索界面
     */
    public static void launchWithSession(Context context) {
        Intent starter = new Intent(context, ATSearchContryTour.class);
        starter.putExtra(FROM_SESSION_KEY, true);
        context.startActivity(starter);
    }

    private void requestSearch(String url, String type) {
        // An empty or null keyword hides both the list and the progress bar and sends no request,
        // so clearing the input also clears the results view.
        if (TextUtils.isEmpty(keyword)) {
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            return;
        } else {
            listView.setVisibility(View.VISIBLE);
        }

        // The presenter is created on the first real search, since initData leaves it unset.
        if (presenter == null) {
            presenter = new CountryTourLogic(this);
        }
        // Decided from the page of the previous result; for example, it is true once page 2 has
        // arrived.
        loadingMore = currentPage > 1;
        progressBar.setVisibility(View.VISIBLE);
        // A non-empty url, the next_page_url from load-more, is fetched raw; an empty url runs a
        // new search by type and keyword.
        if (!url.isEmpty()) {
            presenter.requestRawUrl(BaseActions.Country.ACTION_COUNTRY_SEARCH_LIST, url);
        } else {
            presenter.searchCountryList(BaseActions.Country.ACTION_COUNTRY_SEARCH_LIST, type, keyword);
        }

    }
}
