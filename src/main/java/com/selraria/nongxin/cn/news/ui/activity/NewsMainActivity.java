/*
 * Hosts three tab fragments under a bottom menu bar, together with search and publish entry
 * points. initArgs creates or recovers the fragments, each tagged "tab:" plus its index. initView
 * wires the bar so that selecting a tab runs switchTab, which hides the previous fragment and
 * shows the chosen one, adding it on first use. Reselecting a tab sends the refresh action to that
 * tab's fragment. The publish button opens a popup whose three options start the publishing screen
 * with different type values.
 */
package com.selraria.nongxin.cn.news.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.ui.BaseFragment;
import com.selraria.nongxin.cn.base.widget.BottomMenuBar;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.ui.fragment.FragmentNewsMainTab;
import com.selraria.nongxin.cn.news.ui.fragment.FragmentVideoList;
import com.selraria.nongxin.route.constants.BaseActions;

@Route(path = "/headlinenews/main")
public class NewsMainActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout searchLayout;
    private ImageButton backButton;
    private ImageView publishButton;
    private PopupWindow addPopupWindow;
    private BottomMenuBar bottomMenuBar;
    /**
     * Indexed by bar position, in the order of the addTab calls: 0 is the news tab, and 1 and 2
     * are video lists built with arguments 0 and 1.
     */
    private BaseFragment[] tabFragments = new BaseFragment[3];
    /**
     * Fragment tags are this prefix plus the index, for example "tab:2", so that an existing
     * fragment can be found again by tag.
     */
    private String tagPrefix = "tab:";


    @Override
    public void initArgs(Bundle bundle) {
       // Without a bundle only tab 0 is added; the other two are created here and added by
       // switchTab the first time they are selected.
       if(bundle==null){
           tabFragments[0] = new FragmentNewsMainTab();
           tabFragments[1] =  FragmentVideoList.newInstance(0);
           tabFragments[2] = FragmentVideoList.newInstance(1);
           getSupportFragmentManager().beginTransaction()
                   .add(R.id.content_layout, tabFragments[0], tagPrefix + "0").commit();
       }else{
           // With a bundle, each tab is looked up by its tag and recreated if absent. Found tabs 1
           // and 2 are hidden and tab 0 is shown, matching the bar, which initView sets to item 0.
           // A recreated tab is not added here.
           BaseFragment tab0 = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tagPrefix + "0");
           if(tab0==null){
               tab0 =  new FragmentNewsMainTab();
           }
           BaseFragment tab1 = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tagPrefix + "1");
           if(tab1==null){
               tab1 =  FragmentVideoList.newInstance(0);
           }
           BaseFragment tab2 = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tagPrefix + "2");
           if(tab2==null){
               tab2 =  FragmentVideoList.newInstance(1);
           }
           tabFragments[0] = tab0;
           tabFragments[1] = tab1;
           tabFragments[2] = tab2;
           FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
           if(tab1.isAdded()){
               ft.hide(tab1);
           }
           if(tab2.isAdded()){
               ft.hide(tab2);
           }
           ft.show(tab0).commit();
       }

    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {

    }

    @Override
    public void initView() {
        searchLayout = findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);
        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);
        publishButton = findViewById(R.id.iv_fb);
        publishButton.setOnClickListener(this);
        bottomMenuBar =findViewById(R.id.bottombar);
        bottomMenuBar.setChangeColorEnable(true);
        bottomMenuBar.addTab(this,R.drawable.news_bottom_news,"首页",0);
        bottomMenuBar.addTab(this,R.drawable.news_bottom_video,"视频",0);
        bottomMenuBar.addTab(this,R.drawable.news_bottom_small_video,"小视频",0);
        // Starting at item 0 matches the fragment that initArgs leaves visible.
        bottomMenuBar.setCurrentItem(0);
        bottomMenuBar.setOnTabSelectedListener(new BottomMenuBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int beforeSelect) {
               switchTab(beforeSelect,position);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                // The refresh action is passed to the reselected fragment with state 0, through
                // the same notify method used for request results.
                tabFragments[position].onReceiverNotify(BaseActions.Home.ACTION_REFRESH_DATA,null,0);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_activity_main;
    }

    @Override
    public void removeListener() {

    }



    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_fb){
            showAddPopup(publishButton);
        }else if(v.getId()==R.id.im_back){
            exitActivity();
        }else if(v.getId()==R.id.ll_search){
            // The search screen is started without expecting a result.
            startActivity(new Intent(this,HLSearchMechanic.class));
        }
    }

    private void showAddPopup(View anchor) {
        if(addPopupWindow==null){
            // The popup and its option listeners are built on the first click only and reused
            // afterwards.
            View view = LayoutInflater.from(this).inflate(R.layout.news_chat_layout_add_popwindow,null,false);
            addPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 需要设置一下此参数，点击外边可消失
            addPopupWindow.setFocusable(true);
            // 设置点击窗口外边窗口消失
            addPopupWindow.setOutsideTouchable(true);
            // 设置此参数获得焦点，否则无法点击
            addPopupWindow.setBackgroundDrawable(new ColorDrawable());
            view.findViewById(R.id.imageText).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewsMainActivity.this,HLPublishNews.class);
                    // The three options differ only in the type extra sent to HLPublishNews, "1",
                    // "2" or "3"; each launches for REQUEST_COMMON_EDIT and then dismisses the
                    // popup.
                    intent.putExtra("type","1");
                    startActivityForResult(intent,BaseActions.Request.REQUEST_COMMON_EDIT);
                    addPopupWindow.dismiss();
                }
            });

            view.findViewById(R.id.publicVideo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewsMainActivity.this,HLPublishNews.class);
                    intent.putExtra("type","2");
                    startActivityForResult(intent,BaseActions.Request.REQUEST_COMMON_EDIT);
                    addPopupWindow.dismiss();

                }
            });

            view.findViewById(R.id.takeVideo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewsMainActivity.this,HLPublishNews.class);
                    intent.putExtra("type","3");
                    startActivityForResult(intent,BaseActions.Request.REQUEST_COMMON_EDIT);
                    addPopupWindow.dismiss();
                }
            });
        }
        // Shown below the anchor, shifted 5 px left and 5 px down.
        addPopupWindow.showAsDropDown(anchor,-5,5);

    }

    /**
     * hide and show are bar positions. The shown fragment is added only when it is not yet added
     * and no fragment already holds its tag. commitAllowingStateLoss lets the switch go through
     * even after state has been saved, at the cost that the change may not be restored.
     */
    private void switchTab(int hide, int show) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(tabFragments[hide]);
        BaseFragment shownFragment = tabFragments[show];
        if (!shownFragment.isAdded()) {
            if (getSupportFragmentManager().findFragmentByTag(tagPrefix + show) == null) {
                ft.add(R.id.content_layout, shownFragment, tagPrefix + show);

            }
        }
        ft.show(shownFragment).commitAllowingStateLoss();
    }


    @Override
    public void onReceiverNotify(int action, Object obj, int state) {

    }
}
