/*
 * Shows a labor platform's name, principal, contacts and logo from the LaborIntermediaryDetails
 * passed under "data", above two tabs of work-listing fragments. The edit button hands the same
 * details to PLaborServicePlatform and closes this screen; after a successful save that form opens
 * a new detail screen with the updated data. This screen registers for no events, so everything
 * comes from the intent.
 */
package com.selraria.nongxin.cn.membership.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.membership.R;
import com.selraria.nongxin.cn.membership.entity.LaborIntermediaryDetails;
import com.selraria.nongxin.route.FindworkRouteUtil;

/**
 * 劳务平台详情
 */
public class PServiceIntermediaryDetail extends BaseActivity {

    /**
     * Static accessor the anonymous edit listener uses to read the details passed in.
     */
    public static LaborIntermediaryDetails getDetails(PServiceIntermediaryDetail detail) {
        return detail.details;
    }
    public TextImageView avatarImage;
    public TextView contactsText;
    public TextView principalText;
    public TextView agencyNameText;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public LaborIntermediaryDetails details;

    public Fragment[] fragments;

    public static Fragment[] getFragments(PServiceIntermediaryDetail detail) {
        return detail.fragments;
    }

    /**
     * Nothing is registered. The data comes only from the intent.
     */
    @Override
    public void addListener() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void onReceiverNotify(int action, Object object, int status) {

    }

    @Override
    public void initArgs(Bundle bundle) {
    }

    @Override
    public void initData() {
        // If the extra is missing, the text views keep their layout contents.
        details=getIntent().getParcelableExtra("data");
        if (details!=null){
            agencyNameText.setText(details.getName());
            principalText.setText(details.getPrincipal());
            contactsText.setText(details.getContacts());
            String logo=details.getLogo();
            // The logo is loaded only when a URL exists.
            if (logo!=null) {
                avatarImage.loadImage(logo, details.getName());
            }
        }
    }

    /**
     * Two-page adapter reading the array built in initView. Item ids stay at their default values
     * because the fragments are created once.
     */
    public class IntermediaryPagerAdapter extends FragmentPagerAdapter{
        public IntermediaryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return getFragments(PServiceIntermediaryDetail.this).length;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragments(PServiceIntermediaryDetail.this)[position];
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is the hiring tab. Every other position gets the job-seeking title.
            if (position==0){
                return "招工";
            }else {
                return "找活";
            }
        }
    }
    @Override
    public void initView() {
        avatarImage=findViewById(R.id.iv_avatar);
        contactsText = findViewById(R.id.contacts);
        principalText=findViewById(R.id.intermediary_name);
        agencyNameText=findViewById(R.id.intermediary_center);

        ActionBar actionBar=findViewById(R.id.actionBar);
        actionBar.showBack(this);
        // Passes the current details so the form opens in edit mode. This screen then closes, and
        // the form opens a new detail screen once the save succeeds.
        actionBar.setRightBtn("修改", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PServiceIntermediaryDetail.this, PLaborServicePlatform.class);
                intent.putExtra("data",getDetails(PServiceIntermediaryDetail.this));
                startActivity(intent);
                exitActivity();
            }
        });

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        // Opens the route for publishing a new listing.
        findViewById(R.id.btnadd).setOnClickListener(v -> FindworkRouteUtil.pubFindwork(this));

        // Both tab fragments come from the same factory with false, and differ only in "1" versus
        // "2".
        fragments=new Fragment[2];
        fragments[0]=FindworkRouteUtil.getFragmentMyWork(false,"1");
        fragments[1]=FindworkRouteUtil.getFragmentMyWork(false,"2");

        // A limit of 2 with two pages keeps both tab fragments alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new IntermediaryPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pservice_intermediary_detail;
    }
}
