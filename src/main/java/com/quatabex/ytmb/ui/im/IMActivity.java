/*
 * Builds both fragments once in init and hands out those same instances from the pager adapter, so
 * the activity can ask contactsFragment for its count whenever the staff title is needed.
 * TabLayout takes the first tab titles from the adapter's getPageTitle, and setContactsTitle
 * rewrites the staff tab's text later.
 */
package com.quatabex.ytmb.ui.im;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseTitleActivity;

/**
 * The IM screen: the conversation list and the same-shop staff in two tabs. The intent extra
 * "Action" picks the tab shown first (0 conversations, 1 staff); the staff tab's title carries the
 * staff count once the list has loaded.
 */
public class IMActivity extends BaseTitleActivity {
    private static final int TAB_CONVERSATIONS = 0;
    private static final int TAB_CONTACTS = 1;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ConversationListFragment conversationListFragment;
    private ContactsFragment contactsFragment;

    @Override
    public int getPageLayout() {
        return R.layout.activity_im;
    }

    @Override
    public String getPageTitle() {
        return "消息";
    }

    @Override
    public void init() {
        conversationListFragment = new ConversationListFragment();
        contactsFragment = new ContactsFragment();
        viewPager = getView(R.id.vp_im);
        tabLayout = getView(R.id.tab_im);
        viewPager.setAdapter(new IMPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        int action = getIntent().getIntExtra("Action", TAB_CONVERSATIONS);
        // Any value other than 1, for example 5, opens the conversation tab.
        viewPager.setCurrentItem(action == TAB_CONTACTS ? TAB_CONTACTS : TAB_CONVERSATIONS);
    }

    /**
     * Called by the staff list when it has loaded.
     */
    public void setContactsTitle() {
        // getTabAt gives null for a missing position, in which case the title stays as it is.
        TabLayout.Tab tab = tabLayout.getTabAt(TAB_CONTACTS);
        if (tab != null) {
            tab.setText(contactsTitle());
        }
    }

    private String contactsTitle() {
        int count = contactsFragment.getContactCount();
        // A count of 0 gives "同事"; 12 gives "同事(12)".
        return count > 0 ? "同事(" + count + ")" : "同事";
    }

    private class IMPagerAdapter extends FragmentPagerAdapter {

        IMPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position other than 1 maps to the conversation list.
            return position == TAB_CONTACTS ? contactsFragment : conversationListFragment;
        }

        @Override
        public int getCount() {
            // Two pages, one for each TAB_ constant.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == TAB_CONTACTS ? contactsTitle() : "会话";
        }
    }
}
