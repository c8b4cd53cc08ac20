/*
 * Lets the user type a keyword and pick a point of interest from AMap POI search results,
 * returning the chosen PoiItem to the caller under the "data" extra. Callers launch it through
 * startForResult with an optional centre point; onCreate reads that point, falling back to the
 * stored current location, and then builds the result list. The search menu item expands by
 * itself, and every text change or submit calls doSearch for page 1, while the adapter's load-more
 * hook asks for the next page. The fields pageNum, query and poiSearch carry paging state between
 * each request and its asynchronous callback.
 */
package com.selraria.nongxin.cn.map.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.appthemeengine.ATEActivity;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selraria.nongxin.cn.map.R;
import com.selraria.nongxin.cn.map.adapter.SearchResultAdapter;
import com.selraria.nongxin.cn.map.entity.LocationEntity;

import e.a.a.a;

import java.lang.reflect.Field;
import java.util.List;

public class ATAMapSearchLocation extends ATEActivity {
    public RecyclerView resultList;
    public SearchResultAdapter adapter;
    /**
     * Page size sent with each request; the callback also compares the returned count with it to
     * decide whether another page may exist.
     */
    public int pageSize = 10;
    /**
     * Next page to request: reset to 1 by a new search and incremented after each successful
     * response, so load-more passes it straight to doSearch.
     */
    public int pageNum = 1;
    public LatLonPoint point;
    /**
     * Kept across calls and rebuilt only when the keyword changes, so paging through one keyword
     * reuses the same query object.
     */
    public PoiSearch.Query query;
    public PoiSearch poiSearch;
    public String keyword;

    /**
     * The point is optional; when it is absent, readIntentPoint falls back to the stored current
     * location.
     */
    public static void startForResult(Activity activity, LatLonPoint point, int requestCode) {
        Intent intent = new Intent(activity, ATAMapSearchLocation.class);
        intent.putExtra("data", point);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * From Lollipop on, content is laid out behind a fully transparent status bar; on KitKat the
     * translucent flag is used instead; older versions are left unchanged.
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag is cleared first because it would override the transparent
            // colour set below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar(this);
        setContentView(R.layout.map_activity_serach);
        // Must run before the first search, since doSearch reads point when it builds a new query.
        readIntentPoint(savedInstanceState);
        initView();
    }

    public void readIntentPoint(Bundle bundle) {
        point = getIntent().getParcelableExtra("data");
        // If there is neither an extra nor a stored location, point stays null and searches are
        // sent without a location.
        if (point == null) {
            LocationEntity entity = LocationEntity.getCurrentLocation(this);
            if (entity != null) {
                point = new LatLonPoint(entity.getLatitude(), entity.getLongitude());
            }
        }
    }

    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.finishAfterTransition(ATAMapSearchLocation.this);
            }
        });

        // Any touch-down on the root view that no child handles closes the screen, so tapping
        // outside the content dismisses the search.
        findViewById(R.id.global_search_root).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    finish();
                    return true;
                }
                return false;
            }
        });

        resultList = findViewById(R.id.searchResultList);

        // Hidden until a non-empty keyword is searched; doSearch toggles this visibility.
        resultList.setVisibility(View.GONE);
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.common_line));
        resultList.addItemDecoration(divider);
        resultList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new SearchResultAdapter();
        // NO_POSITION means that no row starts out marked as selected.
        adapter.setSelectedPosition(RecyclerView.NO_POSITION);
        adapter.bindToRecyclerView(resultList);

        View emptyView = LayoutInflater.from(this).inflate(R.layout.map_empty_list, null);
        TextView emptyText = emptyView.findViewById(R.id.emptyText);
        emptyText.setText("暂无搜索结果");
        adapter.setEmptyView(emptyView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNum already points at the next page because the callback increments it after
                // each response.
                doSearch(pageNum);
            }
        }, resultList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The tapped PoiItem goes back to the caller under the same "data" key that
                // startForResult uses for the input point.
                intent.putExtra("data", ATAMapSearchLocation.this.adapter.getItem(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state, including the start of a drag, hides the keyboard so
                // more results can be seen.
                hideKeyboard();
            }
        });
    }

    public void hideKeyboard() {
        // peekDecorView returns null before the decor exists, and a window token is required for
        // hideSoftInputFromWindow.
        View view = getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Posted so that the search field expands after the view has been attached rather than
        // during menu creation.
        resultList.post(() -> searchItem.expandActionView());
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search field, for example with back, closes the whole screen.
                finish();
                return false;
            }
        });
        SearchView searchView = (SearchView) searchItem.getActionView();
        initSearchView(searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                keyword = query;
                doSearch(1);
                hideKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke starts a fresh page-1 search; an emptied field hides the list
                // instead of searching.
                keyword = newText;
                doSearch(1);
                return true;
            }
        });
        return true;
    }

    private void initSearchView(SearchView searchView) {

        //设置默认显示
        searchView.setIconified(false);

        // Any exception thrown by the reflection below is caught and ignored, leaving the
        // SearchView's default cursor in place.
        a.a(searchView, getATEKey());

        //通过反射替换输入框的光标样式
        try {
            Class<?> searchViewClass = Class.forName("androidx.appcompat.widget.SearchView");

            Field searchSrcTextField = searchViewClass.getDeclaredField("mSearchSrcTextView");

            searchSrcTextField.setAccessible(true);

            TextView searchSrcTextView = (TextView) searchSrcTextField.get(searchView);

            Class<?>[] innerClasses = searchViewClass.getDeclaredClasses();

            for (Class innerClass : innerClasses) {
                if (innerClass.toString().endsWith("androidx.appcompat.widget.SearchView$SearchAutoComplete")) {

                    // The field is looked up four superclasses above SearchAutoComplete, which is
                    // where the framework TextView declares the cursor drawable resource.
                    Field superField = innerClass.getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mCursorDrawableRes");


                    superField.setAccessible(true);


                    superField.set(searchSrcTextView, R.drawable.cursor);

                    break;
                }

            }
        } catch (Exception e) {

        }
    }

    private void doSearch(int pageNo) {
        // An empty or null keyword hides the list and sends no request.
        if (TextUtils.isEmpty(keyword)) {
            resultList.setVisibility(View.GONE);
            return;
        }
        resultList.setVisibility(View.VISIBLE);
        // Page 1 always means a new search: paging restarts and the old rows are cleared before
        // any results arrive.
        if (pageNo == 1) {
            pageNum = 1;
            adapter.setNewData(null);
        }
        if (query == null || !keyword.equals(query.getQueryString())) {
            query = new PoiSearch.Query(keyword, "010000|020000|030000|040000|050000|060000|070000|080000|090000|100000|110000|120000|130000|140000|150000|160000|170000|180000|190000|200000|220000|970000", "");
            if (point != null) {
                query.setLocation(point);
            }
        }
        query.setPageSize(pageSize);
        // For example, with pageSize 10 and pageNo 3, this asks for results 21 to 30.
        query.setPageNum(pageNo);
        if (poiSearch == null) {
            poiSearch = new PoiSearch(this, query);
        }
        poiSearch.setQuery(query);
        // The listener is set again on each call; it reads the shared fields when the response
        // arrives, not the values that were current at send time.
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int code) {
                //1000 表示搜索成功
                if (code == 1000) {
                    if (poiResult != null && poiResult.getQuery() != null) {
                        // A response whose query no longer equals the current one, such as one for
                        // an older keyword, is dropped without changing the list.
                        if (poiResult.getQuery().equals(query)) {
                            List<PoiItem> poiItems = poiResult.getPois();
                            // Trace: page 1 returns 10 items, so the data is replaced, pageNum
                            // becomes 2 and load-more stays on; page 2 returns 4, so they are
                            // appended and load-more ends.
                            if (pageNum == 1) {
                                adapter.setNewData(poiItems);
                            } else {
                                if (poiItems != null) {
                                    adapter.addData(poiItems);
                                }
                            }
                            pageNum++;
                            if (poiItems != null && poiItems.size() >= pageSize) {
                                // A full page means another page may follow, so loading is reset
                                // and kept enabled.
                                adapter.loadMoreEnd(false);
                                adapter.loadMoreComplete();
                                adapter.setEnableLoadMore(true);
                            } else {
                                // A short or null page is taken as the end, and the "no more data"
                                // footer is shown.
                                adapter.loadMoreEnd(true);
                            }
                        }
                    } else {
                        // Success code with no result or query marks the load as failed. Other
                        // codes fail it as well.
                        adapter.loadMoreFail();
                    }
                } else {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();
    }
}
