/*
 * Builds a two-tab review screen, with each tab holding a ReviewListFragment. The first tab's
 * fragment is created with domain 1 and the second with domain 0, and a TabLayout takes its labels
 * from the pager adapter. init calls initView, which fills the fragments array before the adapter
 * is attached, because the adapter reads that array on demand. The pager and tab fields are
 * public, and ReviewListFragment uses viewPager to move to the second tab.
 */
package com.quatabex.ytmb.ui.zscenter.evaluation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseTitleActivity;

/**
 * 用户评价
 */

public class EvaluationActivity extends BaseTitleActivity {

    private TabLayout tabLayout;
    public ViewPager viewPager;
    private Fragment[] fragments;
    private TabPagerAdapter pagerAdapter;

    private ReviewListFragment waitingReplyFragment;
    private ReviewListFragment allReviewsFragment;

    public TabLayout.Tab waitingReplyTab;
    public TabLayout.Tab allReviewsTab;


    @Override
    public int getPageLayout() {
        return R.layout.activity_evaluation;
    }

    @Override
    public void init() {

        initView();
    }

    @Override
    public String getPageTitle() {
        return "用户评价";
    }

    public void initView() {
        tabLayout = (TabLayout) getView(R.id.tab_layout_my_review);
        viewPager = (ViewPager) getView(R.id.viewpager);

        waitingReplyFragment = ReviewListFragment.newInstance(1);

        allReviewsFragment = ReviewListFragment.newInstance(0);

        fragments = new Fragment[]{waitingReplyFragment, allReviewsFragment};

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        // There are only two pages, so a limit of 2 keeps both fragments attached, not just the
        // visible one and its neighbour.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from getCount and getPageTitle. That is why getTabAt
        // can only return them after this call.
        tabLayout.setupWithViewPager(viewPager);
        waitingReplyTab = tabLayout.getTabAt(0);
        allReviewsTab = tabLayout.getTabAt(1);

    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * These titles are indexed by the same position as fragments. Both arrays must keep the
         * same order and length, or getPageTitle throws for the extra position.
         */
        private String[] titles = {"等待回复", "全部评价"};

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }
}
