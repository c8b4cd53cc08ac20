/*
 * Search screen for choosing contacts, opened by the route "/app/contactselect". initView sets up
 * the toolbar and list. onCreateOptionsMenu expands the search item at once and passes every typed
 * or submitted keyword to searchContacts, and collapsing the search closes the screen.
 * searchContacts asks ContactLogic for a lookup by account when there is a keyword, and also runs
 * a ContactDataProvider query on App's executor. Lookup replies reach onReceiverNotify, which
 * addListener registers under getAction(). There the user found is put at the top of the list in
 * place of the one from the previous lookup.
 */
package com.selraria.nongxin.cn.ui.activity.friends;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.nim.ContactHelper;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.ui.adapter.SearchConactAdapter;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.ContactLogic;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/contactselect")
public class ATContactSelect extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SearchConactAdapter adapter;
    /**
     * The latest text from the search view; it stays null until the first query.
     */
    private String keyword;
    private List<UserInfoBean> searchResults;
    private ContactDataProvider dataProvider;
    /**
     * The user added by the last account lookup, kept so that the next result can replace it in
     * the list.
     */
    private UserInfoBean accountUser;

    @Override
    public void initArgs(Bundle bundle) {

    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_select;
    }

    @Override
    public void initData() {
        dataProvider = new ContactDataProvider(1);
        // The first search runs before any text is typed, so only the local provider query starts
        // here.
        searchContacts();
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.listView);
        toolbar.setTitle("选择联系人");
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> {
            exitActivity();
        });
        setSupportActionBar(toolbar);
        LinearLayoutManager manager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.createHeightDecoration(
                getResources().getDimensionPixelOffset(R.dimen.common_line)));
        adapter = new SearchConactAdapter();
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    private void searchContacts() {
        // TextUtils.isEmpty treats null and "" alike, so an empty search box skips the remote
        // lookup.
        if (!TextUtils.isEmpty(keyword)) {
            ContactLogic.getInstance(this).searchContactByAccount(makeAction(BaseActions.ContactsAction.ACTION_SEARCHBY_ACCOUNT),keyword);
        }

        // The provider query runs on App's executor, off the UI thread, and searchResults is
        // reassigned from that thread with room for the number of items returned.
        App.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<AbsContactItem> list = dataProvider.provide(new TextQuery(keyword));
                searchResults = new ArrayList<>(list == null ? 0 : list.size());
                if(list != null){
                    // The raw double cast treats every provided item as a ContactItem.
                    for(ContactItem item : (List<ContactItem>)(List)list){
                        ContactHelper contact = (ContactHelper) item.getContact();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.find_search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Expanding is posted to the list's queue, so it runs after the menu is set up and the
        // search field opens right away.
        recyclerView.post(()->{
            searchItem.expandActionView();
        });
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search, for example with back, closes the whole screen.
                exitActivity();
                return false;
            }
        });
        SearchView searchView = (SearchView) searchItem.getActionView();
        initSearchView(searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String key) {
                // Submit and every text change both run a new search, so each keystroke can start
                // another account lookup; submit also hides the keyboard.
                keyword = key;
                searchContacts();
                hideInputMethod();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                keyword = newText;
                searchContacts();
                return true;
            }
        });
        return true;
    }

    private void initSearchView(SearchView searchView) {
        // Opens the field in its expanded state. Reflection then reads the private
        // mSearchSrcTextView and finds the nested SearchAutoComplete class. It climbs to the class
        // that declares mCursorDrawableRes and writes R.drawable.cursor into that field on the
        // text view. Any exception, such as a renamed field or a different class chain, is
        // swallowed and the default cursor stays.
        searchView.setIconified(false);
        //搜索框内
        try {
            Class<?> searchViewClass = Class.forName("androidx.appcompat.widget.SearchView");
            // 获取到SearchView源码中的成员mSearchSrcTextView变量
            Field searchSrcTextViewField = searchViewClass.getDeclaredField("mSearchSrcTextView");
            // 授予可访问权限
            searchSrcTextViewField.setAccessible(true);
            TextView searchSrcText = (TextView) searchSrcTextViewField.get(searchView);
            // 查找SearchView中的所有Class
            Class<?>[] searchViewClasses = searchViewClass.getDeclaredClasses();
            for (Class<?> aClass : searchViewClasses) {
                // 找到名为SearchAutoComplete的Class
                if (aClass.toString().endsWith("androidx.appcompat.widget.SearchView$SearchAutoComplete")) {
                    // 继续查找它的父类，TextView中的字段
                    Class<?> superclass = aClass.getSuperclass().getSuperclass().getSuperclass().getSuperclass();
                    // 获取到mCursorDrawableRes字段
                    Field cursorDrawableResField = superclass.getDeclaredField("mCursorDrawableRes");
                    cursorDrawableResField.setAccessible(true);
                    cursorDrawableResField.set(searchSrcText, R.drawable.cursor);
                    return;
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int errorType) {
        switch (errorType) {
            case 0: // 成功
                if (action == BaseActions.ContactsAction.ACTION_SEARCHBY_ACCOUNT) {
                    if (accountUser != null) {
                        // The previous lookup result is removed if it is still listed, so at most
                        // one such user sits at the top; indexOf finds it through UserInfoBean's
                        // equals.
                        int old = adapter.getData().indexOf(accountUser);
                        if (old >= 0) {
                            adapter.remove(old);
                        }
                    }
                    accountUser = (UserInfoBean) obj;
                    // The new result goes in at position 0, above any other entries.
                    adapter.addData(0,accountUser);
                }
                break;
            case 3: // 失败
            case 4:
                // On failure, obj is shown as text in an error snackbar over the list.
                SnackbarUtil.showError(recyclerView,String.valueOf(obj)).show();
                break;
        }
    }
}
