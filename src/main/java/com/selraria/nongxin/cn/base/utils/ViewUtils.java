package com.selraria.nongxin.cn.base.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlero.commonlib.utils.ThemeUtil;
import com.selraria.nongxin.cn.base.widget.WrapLinearLayoutManager;
import com.selraria.nongxin.cn.util.SpaceItemDecorationUtils;

/**
 * Common set-up of list screens: pull-to-refresh colors, card lists and search boxes.
 */
public class ViewUtils {

    /** Gap around and between cards, in dp. */
    public static final int CARD_SPACE_DP = 5;

    /**
     * Gives the refresh spinner the theme's primary and accent colors. A null layout is ignored.
     */
    public static void initRefresh(SwipeRefreshLayout refreshLayout) {
        if (refreshLayout == null) {
            return;
        }
        Context context = refreshLayout.getContext();
        int primary = ThemeUtil.primaryColor(context);
        int accent = ThemeUtil.accentColor(context);
        if (primary != 0 && accent != 0) {
            refreshLayout.setColorSchemeColors(primary, accent);
        } else if (primary != 0 || accent != 0) {
            refreshLayout.setColorSchemeColors(primary != 0 ? primary : accent);
        }
    }

    /**
     * Makes the list a vertical list of cards: CARD_SPACE_DP of space around the list, drawn
     * through when scrolling, and the same gap between cards.
     */
    public static void initRecyclerViewCardView(Context context, RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        int space = AndroidUtil.dp2px(context, CARD_SPACE_DP);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(context));
        recyclerView.setPadding(space, space, space, space);
        recyclerView.setClipToPadding(false);
        recyclerView.addItemDecoration(SpaceItemDecorationUtils.getHeightSpace(context, space));
    }

    /**
     * Shows hint in the empty search box and lets the box take the whole toolbar width when
     * opened. A null view is ignored.
     */
    public static void initSearchView(SearchView searchView, String hint) {
        if (searchView == null) {
            return;
        }
        if (!TextUtils.isEmpty(hint)) {
            searchView.setQueryHint(hint);
        }
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setSubmitButtonEnabled(false);
    }
}
