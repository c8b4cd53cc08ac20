/*
 * A used-car search screen: a SearchView in the toolbar is expanded on open, and each text change
 * or submit starts a page-1 search for the current keyword. Results arrive through EventCenter as
 * a DataListResponse and fill a RecyclerView that pages in more results as the user scrolls.
 * keyword is the shared state that ties the two together: a response is applied only if its param
 * still equals keyword, so replies to earlier keystrokes are dropped. currentPage holds the last
 * page received, and load-more asks for the page after it. onCreateOptionsMenu uses recyclerView,
 * so it relies on initView having run first.
 */
package com.selraria.nongxin.cn.findwork.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.cn.findwork.R;
import com.selraria.nongxin.cn.findwork.constants.WorkActions;
import com.selraria.nongxin.cn.findwork.entity.UsedCarBean;
import com.selraria.nongxin.cn.findwork.ui.adapter.UsedCarAdapter;

import app.config.event.EventCenter;
import app.vehicle.SecondHandCarRequest;

import java.lang.reflect.Field;
import java.util.List;

public class ATUsedCarSearch extends BaseActivity {
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public UsedCarAdapter adapter;

    /**
     * The page number taken from the last accepted response, not from the request that was sent.
     */
    public int currentPage;
    public String keyword;
    /**
     * True when the latest request asked for a page above 1. It decides whether a failure marks
     * load-more as failed.
     */
    public boolean isLoadingMore;

    public SecondHandCarRequest presenter;

    @Override
    public void initArgs(Bundle arguments) {

    }

    @Override
    public void addListener() {
        EventCenter.getInstance().registerListener(WorkActions.ACTION_SECOND_CAR_SEARCH, this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });

        // A touch-down on the root layout closes the screen, so tapping outside the search content
        // dismisses it.
        findViewById(R.id.global_search_root).setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v,MotionEvent event){
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    ATUsedCarSearch.this.finish();
                    return true;
                }
                return false;
            }
        });

        progressBar = findViewById(R.id.progressbar);
        recyclerView= findViewById(R.id.searchResultList);
        // The list stays hidden until a non-empty keyword is searched.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView  .addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(this, getResources().getDimensionPixelOffset(R.dimen.common_line)));
        adapter = new UsedCarAdapter(this, false);
        adapter.bindToRecyclerView(recyclerView);
        View empty = LayoutInflater.from(this).inflate(R.layout.base_empty_list, null);
        TextView emptyText = empty.findViewById(R.id.emptyText);
        emptyText.setText("暂无搜索结果");
        adapter.setEmptyView(empty);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen with the list's bean, which shows at once and is then
                // refreshed by the detail request.
                startActivity(ATUsedCarDetail.createIntent(ATUsedCarSearch.this, ATUsedCarSearch.this.adapter.getItem(position)));
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state hides the soft keyboard.
                hideInputMethod();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one received. With currentPage 2, page 3 is
                // requested.
                requestSearch(currentPage + 1);
            }
        }, recyclerView);

    }

    @Override
    public int getLayoutId() {
        return R.layout.find_activity_sendhand_car_search;
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregisterListener(WorkActions.ACTION_SECOND_CAR_SEARCH, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.find_search_menu, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);

        // The expand is posted to run after menu creation returns, so the SearchView opens
        // automatically when the screen appears.
        recyclerView.post(new Runnable(){
            @Override
            public void run() {
                MenuItemCompat.expandActionView(searchItem);
            }
        });

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener(){
            @Override
            public boolean onMenuItemActionExpand(MenuItem item){
                //默认展开,Return false to prevent the item from expanding.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item){
                //点击左侧关闭SearchView时关闭此activity,Return false to prevent the item from collapsing.
                ATUsedCarSearch.this.finish();
                // Closing the SearchView finishes the activity, and returning false keeps the item
                // from collapsing while it does.
                return false;
            }
        });

        SearchView searchView = (SearchView)MenuItemCompat.getActionView(searchItem);
        initSearchView(searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextSubmit(String query){
                // 在系统点击软键盘搜索按钮时起作用
                if(query == null){
                    // A null query clears keyword, and requestSearch then hides the list and
                    // progress bar instead of sending a request.
                    keyword = null;
                }else{
                    keyword = query;
                }
                requestSearch(1);
                hideInputMethod();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s){
                // 随着输入，内容改变就开启搜索
                if(s == null){
                    keyword = null;
                }else{
                    keyword = s;
                }
                // A request goes out on every keystroke, so several may be in flight at once. The
                // param check in onReceiverNotify keeps only the one for the latest text.
                requestSearch(1);
                return true;
            }

        });
        return true;
    }

    @Override
    public void onReceiverNotify(int action, Object object, int resultMode) {
        switch (resultMode) {
            case 0 :
                if (action == WorkActions.ACTION_SECOND_CAR_SEARCH) {
                    progressBar.setVisibility(View.GONE);
                    adapter.isUseEmpty(true);
                    DataListResponse response = (DataListResponse) object;
                    // Example: typing "a" then "ab" sends two requests. If the reply for "a"
                    // arrives after keyword is "ab", its param differs and it is ignored. Replies
                    // are also ignored once the field is empty.
                    if (response == null || TextUtils.isEmpty(keyword) || !keyword.equals(response.param)) {
                        return;
                    }
                    List<UsedCarBean> data = (List<UsedCarBean>) response.data;
                    currentPage = response.current_page;
                    // A first-page reply replaces the list, and later pages are appended when they
                    // hold data.
                    if (response.isFirstPage()) {
                        adapter.setNewData(data);
                    }else {
                        if (data != null) {
                            adapter.addData(data);
                        }
                    }
                    // On the last page, load-more is ended. Otherwise the pending load-more
                    // finishes and stays enabled for the next page.
                    if (response.isLastPage()) {
                        adapter.loadMoreEnd(true);
                    }else {
                        adapter.loadMoreComplete();
                        adapter.setEnableLoadMore(true);
                    }
                    // When the items do not fill the screen, load-more is turned off so it does
                    // not fire without a scroll.
                    adapter.disableLoadMoreIfNotFullPage();
                }
                break;
            case 3 :
            case 4 :
                if (action == WorkActions.ACTION_SECOND_CAR_SEARCH) {
                    progressBar.setVisibility(View.GONE);
                }
                // Only a failed paging request marks the footer as failed. A failed page-1 search
                // just hides the progress bar and shows the toast.
                if (action == WorkActions.ACTION_SECOND_CAR_SEARCH && isLoadingMore) {
                    adapter.loadMoreFail();
                }
                AndroidUtil.showToast(this, "" + object);
                break;
        }
    }

    private void requestSearch(int pageIndex) {
        // The presenter is created on first use because initData does not create one.
        if (presenter == null) {
            presenter = new SecondHandCarRequest(this);
        }
        if (TextUtils.isEmpty(keyword)) {
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        // Recorded before sending so the error branch in onReceiverNotify knows whether this was a
        // paging request.
        isLoadingMore = pageIndex > 1;
        progressBar.setVisibility(View.VISIBLE);
        presenter.requestCarList(WorkActions.ACTION_SECOND_CAR_SEARCH, String.valueOf(pageIndex), keyword, null);
    }

    /**
     * Expands the SearchView, then uses reflection to set the text field's cursor drawable to
     * R.drawable.cursor. Any exception, such as a renamed private field, is swallowed and the
     * default cursor stays.
     */
    private void initSearchView(SearchView searchView) {
        //设置SearchView的一些属性
        searchView.setIconified(false);//SearchView默认缩小，调用方法展开

        //反射使修改EditTxt光标颜色
        try {
            Class<?> searchViewClass = Class.forName("androidx.appcompat.widget.SearchView");
            //拿到SearchView的属性EditView
            Field searchTextField = searchViewClass.getDeclaredField("mSearchSrcTextView");
            //将该EditView的属性值修改为可更改状态
            searchTextField.setAccessible(true);
            TextView searchText = (TextView)searchTextField.get(searchView);

            //拿到EditView的内部属性Cursor
            Class<?>[] innerClasses = searchViewClass.getDeclaredClasses();
            for(Class<?> c : innerClasses){
                if(c.toString().endsWith("androidx.appcompat.widget.SearchView$SearchAutoComplete")){
                    // Four superclass steps from SearchAutoComplete pass through
                    // AppCompatAutoCompleteTextView, AutoCompleteTextView and EditText to
                    // TextView, the class where mCursorDrawableRes is declared.
                    Class textViewClass = c.getSuperclass().getSuperclass().getSuperclass().getSuperclass();
                    Field cursorField = textViewClass.getDeclaredField("mCursorDrawableRes");
                    //将其访问权限设为true，即可以访问
                    cursorField.setAccessible(true);
                    //将属性Cursor的resource-id 设为我们的自定义 Cursor
                    cursorField.set(searchText, R.drawable.cursor);
                    // Stops after the first matching inner class, since only SearchAutoComplete is
                    // needed.
                    return;
                }
            }
        }catch(Exception e){
        }
    }

}
