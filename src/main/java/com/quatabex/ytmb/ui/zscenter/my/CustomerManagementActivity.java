/*
 * Shows six customer-list tabs in a ViewPager linked to a TabLayout, each page being a
 * CustomerManageFragment built from its tab index. A page-change listener keeps the header above
 * the pages in step with the current tab: it rewrites one column title when a page is selected and
 * hides the header layout while the last tab is settled. The adapter's titles array fixes both the
 * page count and the indexes the listener tests.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseTitleActivity;

public class CustomerManagementActivity extends BaseTitleActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private TextView titleView;
    private PercentRelativeLayout percentLayout;

    @Override
    public void init() {
        initView();
    }

    public void initView() {
        tabLayout = getView(R.id.tab_layout_customer_management);
        percentLayout = getView(R.id.pl_customer_management);
        titleView = getView(R.id.tv_customer_management_title_3);
        viewPager = getView(R.id.viewpager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager); // 将TabLayout和ViewPager进行关联
        // Passing the page count (six) keeps every fragment alive, so switching tabs does not
        // recreate a list.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Zero offset and zero pixels mean the pager has come to rest on position rather
                // than being mid-swipe, so the header only toggles once a page has settled.
                if (positionOffset == 0 && positionOffsetPixels == 0) {
                    // Index 5 is the sixth and last tab; the header is hidden only there.
                    percentLayout.setVisibility(position == 5 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Indexes 2, 3 and 4 each get their own column title; 0, 1 and 5 fall through to
                // the shared default.
                if (position == 2) {
                    titleView.setText("评价次数");
                } else if (position == 3) {
                    titleView.setText("预约客户");
                } else if (position == 4) {
                    titleView.setText("订单数量");
                } else {
                    titleView.setText("关注时间");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The titles array doubles as the page count, so the number of titles and the index checks in
     * the page listener must stay consistent.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private String[] titles = new String[]{"首关客户", "收藏客户", "点评客户", "预约客户", "订单客户", "红包客户"};

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return CustomerManageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public int getPageLayout() {
        return R.layout.zacenter_activity_customer_management;
    }

    @Override
    public String getPageTitle() {
        return "客户管理";
    }
}
