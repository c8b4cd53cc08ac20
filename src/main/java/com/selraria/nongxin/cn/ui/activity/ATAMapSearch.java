/*
 * A full-screen point-of-interest search over the AMap services SDK that returns the tapped
 * PoiItem as the activity result under "data". onCreateOptionsMenu expands the search action view,
 * and each typed or submitted keyword runs searchPoi(1). The adapter's load-more listener asks for
 * the next page. searchPoi reuses a single PoiSearch and rebuilds the query only when the keyword
 * changes. Its async callback replaces or appends rows, advances pageNum and decides whether
 * paging continues. Collapsing the search view, touching the root view or pressing the back arrow
 * closes the screen.
 */
package com.selraria.nongxin.cn.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.map.entity.LocationEntity;
import com.selraria.nongxin.cn.ui.adapter.SearchResultAdapter;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;

import java.lang.reflect.Field;
import java.util.List;

@Deprecated
public class ATAMapSearch extends BaseActivity {

    public PoiSearch poiSearch;
    /**
     * The query currently in use; a result is applied only when its query equals this one, so
     * responses to older keywords are dropped.
     */
    public PoiSearch.Query poiQuery;
    public RecyclerView resultList;
    public String keyword;
    public LatLonPoint location;
    public SearchResultAdapter resultAdapter;
    /**
     * Page size sent with each request; a page shorter than this ends paging.
     */
    public int pageSize = 10;
    /**
     * The next page to request; it is reset to 1 on a fresh search and incremented after each
     * accepted result.
     */
    public int pageNum = 1;

    /**
     * Opens the search field expanded, then uses reflection to reach the field's private text view
     * and set mCursorDrawableRes, found four classes up the nested autocomplete class's hierarchy,
     * to R.drawable.cursor. Any reflection failure is caught and ignored, so the search keeps
     * working with the default cursor.
     */
    private void initSearchView(SearchView searchView) {
        searchView.setIconified(false);
        e.a.a.a.a(searchView, getATEKey());
        try {
            Class<?> searchViewClass = Class.forName("androidx.appcompat.widget.SearchView");// 取得 SearchView类
            // 取得输入框 mSearchSrcTextView
            Field searchSrcField = searchViewClass.getDeclaredField("mSearchSrcTextView");
            searchSrcField.setAccessible(true);
            TextView searchSrcText = (TextView) searchSrcField.get(searchView);

            Class<?>[] cls = searchViewClass.getDeclaredClasses();
            for (Class<?> cl : cls) {
                // Nested classes are matched by name, and the loop stops after the first match.
                if (cl.toString().endsWith("androidx.appcompat.widget.SearchView$SearchAutoComplete")) {
                    Field textCursorDrawable = cl.getSuperclass().getSuperclass().getSuperclass().getSuperclass()
                            .getDeclaredField("mCursorDrawableRes");
                    textCursorDrawable.setAccessible(true);
                    textCursorDrawable.set(searchSrcText, R.drawable.cursor);
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        findViewById(R.id.global_search_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down on the root view closes the screen; returning true consumes that
                // touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    finish();
                    return true;
                }
                return false;
            }
        });
        resultList = findViewById(R.id.searchResultList);
        // Stays hidden until searchPoi receives a non-empty keyword.
        resultList.setVisibility(View.GONE);
        resultList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        resultList.addItemDecoration(SpaceItemDecorationUtils.createColorDecoration(
                getResources().getDimensionPixelOffset(R.dimen.common_line),
                R.color.common_line
        ));
        resultAdapter = new SearchResultAdapter();
        // -1 leaves no row marked as selected.
        resultAdapter.setSelectedPosition(-1);
        resultAdapter.bindToRecyclerView(resultList);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.base_empty_list, null);
        ((TextView) emptyView.findViewById(R.id.emptyText)).setText(R.string.empty_search);
        resultAdapter.setEmptyView(emptyView);
        resultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded; the result callback has already
                // advanced pageNum to it.
                searchPoi(pageNum);
            }
        }, resultList);
        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // Returns the tapped PoiItem to the caller under "data".
                intent.putExtra("data", resultAdapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change hides the keyboard, so the list is not covered while
                // browsing.
                hideInputMethod();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.find_search_menu, menu);
        MenuItem searchMenu = menu.findItem(R.id.action_search);
        // Posting to the list's queue defers the expansion until after menu creation has returned.
        resultList.post(() -> searchMenu.expandActionView());
        searchMenu.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search view closes the whole screen.
                finish();
                return false;
            }
        });
        SearchView searchView = (SearchView) searchMenu.getActionView();
        initSearchView(searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String searchStr) {
                keyword = searchStr;
                // Submitting restarts from page 1 and then hides the keyboard.
                searchPoi(1);
                hideInputMethod();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                keyword = newText;
                // Every text change searches again from page 1, so each keystroke sends a request;
                // late replies are dropped by the query check in the callback.
                searchPoi(1);
                return true;
            }
        });
        return true;
    }

    private void searchPoi(int pageNum) {
        // An empty keyword hides the list and sends no request.
        if (TextUtils.isEmpty(keyword)) {
            resultList.setVisibility(View.GONE);
            return;
        } else {
            resultList.setVisibility(View.VISIBLE);
        }
        // Page 1 means a new search, so the stored page and the adapter's rows are both reset
        // before the request.
        if (pageNum == 1) {
            this.pageNum = 1;
            resultAdapter.setNewData(null);
        }
        // The query is rebuilt only when the keyword changes; for later pages the same object is
        // reused with a new page number.
        if (this.poiQuery == null || !TextUtils.equals(keyword, poiQuery.getQueryString())) {
            this.poiQuery = new PoiSearch.Query(keyword, "010000|020000|030000|040000|050000" +
                    "|060000|070000|080000|090000|100000|110000|120000|130000|140000" +
                    "|150000|160000|170000|180000|190000|200000|220000|970000", "");
        }
        this.poiQuery.setPageSize(this.pageSize);
        this.poiQuery.setPageNum(pageNum);
        if (poiSearch == null) {
            poiSearch = new PoiSearch(this, this.poiQuery);
        }
        this.poiSearch.setQuery(this.poiQuery);
        // The listener is replaced on every call; it reads pageNum and poiQuery from the activity
        // when the response arrives.
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int returnCode) {
                // 1000 is the SDK's success code; any other code, or a missing result or query,
                // marks load-more as failed.
                if (returnCode == 1000) {
                    if (poiResult == null || poiResult.getQuery() == null) {
                        resultAdapter.loadMoreFail();
                        return;
                    }
                    if (poiResult.getQuery().equals(poiQuery)) {
                        List<PoiItem> poiItems = poiResult.getPois();
                        // Checks the field rather than the method argument, so the field reset
                        // made on page-1 calls decides between replacing and appending.
                        if (ATAMapSearch.this.pageNum == 1) {
                            resultAdapter.setNewData(poiItems);
                        } else {
                            if (poiItems != null)
                                resultAdapter.addData(poiItems);
                        }
                        ATAMapSearch.this.pageNum++;
                        // With pageSize 10, a page of 10 items keeps load-more enabled, while a
                        // page of 7 (or null) calls loadMoreEnd(true) to stop paging.
                        if (poiItems != null
                                && poiItems.size() >= pageSize) {
                            resultAdapter.loadMoreEnd(false);
                            resultAdapter.loadMoreComplete();
                            resultAdapter.setEnableLoadMore(true);
                        } else {
                            resultAdapter.loadMoreEnd(true);
                        }
                    }
                } else {
                    resultAdapter.loadMoreFail();
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });//设置异步数据回调
        poiSearch.searchPOIAsyn();//开始搜索数据
    }

    @Override
    public void initArgs(Bundle bundle) {
        // The caller's point comes first; otherwise the "location" saved in preferences is used,
        // and if neither exists location stays null.
        location = getIntent().getParcelableExtra("data");
        if (location == null) {
            LocationEntity me = SpUtils.getObject("location", LocationEntity.class);
            if (me != null)
                location = new LatLonPoint(me.getLatitude(), me.getLongitude());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_serach;
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    /**
     * Starts the search for a result; defaultLatLong travels as "data" and is read back in
     * initArgs.
     */
    public static void launchForResult(Activity context, LatLonPoint defaultLatLong, int req) {
        Intent i = new Intent(context, ATAMapSearch.class);
        i.putExtra("data", defaultLatLong);
        context.startActivityForResult(i, req);
    }

    @Override
    public void onReceiverNotify(int type, Object data, int evt) {

    }


}
