/*
 * Searches friends and teams by keyword and opens the chosen one. The search box sits in the
 * action bar menu, and every text change goes through searchByKeyword. That method records the
 * latest keyword and hands non-blank input to doSearch. doSearch queries the contact provider on
 * the app executor and appends matching recent sessions that the provider did not return. It posts
 * the list to the adapter only if the keyword is still the same; recent sessions load
 * asynchronously in handleIntent, so a search that runs before that callback skips them.
 */
package com.selraria.nongxin.cn.ui.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.business.contact.core.util.ContactHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.utils.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.ui.adapter.ContactSearchAdapter;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;


@Route(path = "/app/searchcontact")
public class ATSearchContact extends UI {

    /**
     * Intent extra key read in handleIntent; true means the page was opened from a chat, so
     * picking a person starts a P2P session instead of opening the detail page.
     */
    public static final String EXTRA_FROM_SESSION = "fromsession";

    private boolean fromSession = false;//是否是聊天中的搜索
    private ContactDataProvider contactProvider;    //搜索的联系人列表
    private List<RecentContact> recentContacts; //最近联系人列表

    /**
     * Latest text handed to searchByKeyword; volatile because doSearch's worker thread compares
     * its own query against it to drop stale results.
     */
    private volatile String keyword;

    /**
     * Set true when doSearch starts and false by the worker once the provider returns; while it is
     * false, a touch on the title area closes the page.
     */
    private boolean searching;  //是否正在搜索
    private SearchView searchView;   //搜索框

    private RecyclerView resultList;   //搜索列表
    private ContactSearchAdapter contactAdapter;    //联系人列表

    /**
     * Opens the search in chat mode, where picking a person starts a P2P session.
     */
    public static void startFromSession(Context context) {
        Intent intent = new Intent(context, ATSearchContact.class);
        intent.putExtra(EXTRA_FROM_SESSION, true);
        context.startActivity(intent);
    }

    /**
     * Opens the search in plain mode, where picking a person opens the contact detail page.
     */
    public static void startSearch(Context context) {
        Intent intent = new Intent(context, ATSearchContact.class);
        intent.putExtra(EXTRA_FROM_SESSION, false);
        context.startActivity(intent);
    }

    /**
     * Reads the mode flag and builds a fresh provider on every call, so onNewIntent can switch
     * mode without recreating the page. recentContacts keeps its previous value, which is null on
     * first launch, until the query callback fires.
     */
    private void handleIntent() {
        fromSession = getIntent().getBooleanExtra(EXTRA_FROM_SESSION, false);

        if (fromSession) {
            contactProvider = new ContactDataProvider(1, 131074);
        } else {
            contactProvider = new ContactDataProvider(1, 131074);
        }

        // The callback stores recents as delivered whatever the result code; doSearch treats a
        // null list and an empty one the same way.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                recentContacts = recents;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_contact);

        setToolBar(R.id.toolbar, new NimToolBarOptions());

        View titleLayout = findViewById(R.id.global_search_root);

        // 按下时若不在搜索中，关闭搜索页
        titleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN && !searching) {
                    finish();

                    return true;
                }

                return false;
            }
        });

        // The list and adapter must exist before any result is posted; the SearchView itself is
        // only built later, in onCreateOptionsMenu.
        initSearchListView();

        handleIntent();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent reads getIntent(), so the new intent must be set first or the old extras
        // would decide the mode.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public void finish() {
        super.finish();
        showKeyboard(false);
    }

    //搜索列表
    private void initSearchListView() {
        resultList = findViewById(R.id.searchResultList);
        // Hidden until the first non-blank or whitespace-only query, so the empty view does not
        // show while the box is empty.
        resultList.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(layoutManager);
        resultList.addItemDecoration(SpaceItemDecorationUtils.createHeightDecoration(getResources().getDimensionPixelOffset(R.dimen.common_line)));
        contactAdapter = new ContactSearchAdapter();
        contactAdapter.bindToRecyclerView(resultList);
        contactAdapter.setEmptyView(R.layout.base_empty_list);
        contactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Assumes every row is a ContactItem.
                ContactItem item = (ContactItem) contactAdapter.getItem(position);
                IContact contact = item.getContact();
                // 类型 1、3 为单聊联系人，2 为群组
                if (fromSession) {
                    if (contact.getContactType() == 1 || contact.getContactType() == 3) {
                        SessionHelper.startP2PSession(ATSearchContact.this, contact.getContactId());
                    } else if (contact.getContactType() == 2) {
                        SessionHelper.startTeamSession(ATSearchContact.this, contact.getContactId());
                    }
                } else {
                    // Outside chat mode a person opens the detail page instead of a chat; teams
                    // open a team session in both modes.
                    if (contact.getContactType() == 1 || contact.getContactType() == 3) {
                        startActivity(ActivityContactDetail.getStartIntent(ATSearchContact.this ,contact.getContactId()));
                    } else if (contact.getContactType() == 2) {
                        SessionHelper.startTeamSession(ATSearchContact.this, contact.getContactId());
                    }
                }
                showKeyboard(false);
                finish();
            }
        });
        // Any scroll state change hides the keyboard so it does not cover results while browsing.
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                showKeyboard(false);
            }
        });
    }

    /**
     * 初始化searchview输入光标颜色
     *
     * @param searchView
     */
    private void initSearchView(SearchView searchView) {
        // Expands the view so the text field is shown and takes input at once.
        searchView.setIconified(false);
        try {
            //指定某个类的属性
            Class<?> searchViewClass = Class.forName("androidx.appcompat.widget.SearchView");
            //指定某个私有属性,mSearchSrcTextView是搜索框的名字
            Field searchSrcField = searchViewClass.getDeclaredField("mSearchSrcTextView");
            // The field is private, so access must be opened before the inner text view can be
            // read.
            searchSrcField.setAccessible(true);
            TextView searchSrcText = (TextView) searchSrcField.get(searchView);
            Class<?>[] innerClasses = searchViewClass.getDeclaredClasses();
            int count = innerClasses.length;
            //指定某个类的属性,mCursorDrawableRes光标图片id
            for (int i = 0; i < count; i++) {
                Class<?> innerClass = innerClasses[i];
                // Finds the SearchAutoComplete inner class by name and walks four superclasses up
                // to the class that declares mCursorDrawableRes. It then writes the app's cursor
                // drawable id into the text view. Any exception ends the attempt and the default
                // cursor stays.
                if (innerClass.toString().endsWith("androidx.appcompat.widget.SearchView$SearchAutoComplete")) {
                    Field cursorDrawableResField = innerClass.getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mCursorDrawableRes");
                    cursorDrawableResField.setAccessible(true);
                    cursorDrawableResField.set(searchSrcText, R.drawable.cursor);//这里设置自己的drawable的id即可
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * ***************************** 搜索 *******************************
     */

    private boolean match(String source, String keyword) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }

        source = source.toLowerCase();
        return source.contains(keyword);
    }

    /**
     * 搜索按钮
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.find_search_menu, menu);
        // 搜索按钮
        MenuItem searchMenu = menu.findItem(R.id.action_search);

        // Posted to the handler so expansion runs on a later pass of the message loop rather than
        // during menu creation, opening the box without a tap.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                MenuItemCompat.expandActionView(searchMenu); // 直接打开搜索框
            }
        });

        MenuItemCompat.setOnActionExpandListener(searchMenu, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search box closes the whole page; returning false stops the
                // collapse itself, since the page is finishing anyway.
                finish();
                return false;
            }
        });

        // 搜索事件
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenu);

        initSearchView(searchView);//初始化输入光标

        e.a.a.a.a(searchView, null);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit runs the same search as typing and also hides the keyboard; both handlers
                // return true to mark the event handled.
                searchByKeyword(s);
                showKeyboard(false);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                searchByKeyword(s);
                return true;
            }
        });

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showKeyboard(false);
    }

    // 根据关键字搜索
    private void searchByKeyword(String str) {
        // keyword is set before anything else so a worker still running for an older query sees
        // the change and drops its result. Example: typing "ab" and then clearing the box leaves
        // keyword "", so the result of the "ab" search is discarded and the list stays hidden.
        keyword = str;
        if (TextUtils.isEmpty(str)) {
            keyword = "";
            resultList.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(str.trim())) {
            keyword = "";
            contactAdapter.setNewData(null);
            contactAdapter.notifyDataSetChanged();
            resultList.setVisibility(View.VISIBLE);
        } else {
            keyword = str;
            // The string is searched and compared untrimmed, so " ab" and "ab" are different
            // keywords.
            doSearch(str, false);
        }
    }
    //更改搜索数据
    public void doSearch(final String query, final boolean canInvite) {
        searching = true;
        // The provider gets the lowercased query, while the recent-session check below matches
        // titles against query as typed.
        final String lowerKeyword = query.toLowerCase();
        App.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread, so the provider call does not block the UI.
                final List<AbsContactItem> items = contactProvider.provide(new TextQuery(lowerKeyword)); //原搜索列表

                // Cleared here even when the result is dropped on the next line.
                searching = false;
                if (!query.equals(keyword)) {   //连续搜索时，取搜索后最后的值
                    return;
                }

                // Provider results may be null; a new list is used so recent sessions can still be
                // appended.
                final List<AbsContactItem> contactItems = items != null ? items : new ArrayList<AbsContactItem>();
                try {
                    if (recentContacts == null || recentContacts.isEmpty()) { //最近联系人列表为空
                        //do nothing
                    } else {
                        for (int i = 0; i < recentContacts.size(); i++) {
                            RecentContact recentContact = recentContacts.get(i);

                            // Each recent session is matched by its display title; a title
                            // containing the query makes it a candidate.
                            String title = UserInfoHelper.getUserTitleName(recentContact.getContactId(), recentContact.getSessionType());

                            if (title != null && title.contains(query)) {
                                boolean exist = false;

                                // 去重
                                for (AbsContactItem contactItem : contactItems) {
                                    // Only ContactItem entries carry a contact to compare ids
                                    // with, so other items are skipped.
                                    if (!(contactItem instanceof ContactItem)) {
                                        continue;
                                    }

                                    String userid = recentContact.getContactId();
                                    IContact contact = ((ContactItem) contactItem).getContact();

                                    // 群组只与群组条目(类型 2)比较，其他只与非群组条目比较
                                    if ((recentContact.getSessionType() == SessionTypeEnum.Team
                                            && contactItem.getItemType() == 2)
                                            ||
                                            (recentContact.getSessionType() != SessionTypeEnum.Team
                                                    && contactItem.getItemType() != 2)) {
                                        // Example: a recent P2P session with id "u1" is skipped
                                        // when the provider already returned a non-team item for
                                        // "u1", but a recent team with the same id would still be
                                        // added.
                                        if (contact.getContactId().equals(userid)) {
                                            exist = true;
                                            break;
                                        }
                                    }
                                }

                                if (!exist) {
                                    // Item type 2 marks a team, matching the comparison above;
                                    // every other session is added as 1.
                                    int itemType = 1;

                                    if (recentContact.getSessionType() == SessionTypeEnum.Team) {
                                        itemType = 2;
                                    }

                                    contactItems.add(new ContactItem(ContactHelper.makeContactFromRecent(recentContact), itemType));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // Checked again because the keyword may have changed during the merge loop; only
                // the latest query's list reaches the adapter.
                if (!query.equals(keyword)) {   //连续搜索时，取搜索后最后的值
                    return;
                }

                // Adapter and view changes must run on the main thread, so the list is posted back
                // to it; setNewData replaces any earlier results.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultList.setVisibility(View.VISIBLE);

                        contactAdapter.setNewData(contactItems);
                    }
                });
            }
        });
    }
}
