/*
 * Shows the staff of the same shop as a pull-to-refresh list and opens a private chat when a
 * colleague is tapped. initData sends the request with a ContactsLoadCallback. That callback hands
 * an ok response to ContactsSortTask on a worker thread, which posts ContactsListUpdater back to
 * the UI thread to fill contactsAdapter. Pull-to-refresh, the error view and the empty view all
 * retry through initData. refreshLayout and contactsAdapter are package-visible because those
 * helper classes reach into them.
 */
package com.quatabex.ytmb.ui.im;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.base.BaseEmptyLayout;
import com.quatabex.ytmb.base.BaseFragment;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.helper.RongCloudEvent;
import com.quatabex.ytmb.model.ems.EMSStaff;
import com.quatabex.ytmb.model.ems.EMSStaffList;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.ImageLoaderHelper;
import com.quatabex.ytmb.util.ImageUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.widget.PopMainMenu;
import com.quatabex.ytmb.widget.RecyclerListView;
import com.quatabex.ytmb.widget.RefreshLayouts;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends BaseFragment {

    /**
     * ContactsLoadCallback.onFinish reads this to stop the refresh animation, and null-checks it
     * because it is only set in viewCreated.
     */
    RefreshLayouts refreshLayout;
    private RecyclerListView contactsList;
    private View searchHeader;
    /**
     * ContactsListUpdater replaces this adapter's data once sorting finishes.
     */
    ContactsAdapter contactsAdapter;

    /**
     * Returns 0 until viewCreated has built the adapter. Otherwise it counts only the data items:
     * the search header added with addHeaderView is not part of getData.
     */
    public int getContactCount() {
        if (contactsAdapter != null) {
            return contactsAdapter.getData().size();
        } else {
            return 0;
        }
    }

    @Override
    protected int getPageLayout() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected void initData() {
        UserApi.getInstance().queryEmsUsersSameShop(context, new ContactsLoadCallback(this, EMSStaffList.class));
    }

    public void loadError(String error) {
        // The error view's click listener reruns the same request, so the user can retry from the
        // error screen.
        loadingError(error, new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    protected void viewCreated() {
        refreshLayout = getView(R.id.refreshLayout);
        // Load-more is off because the whole staff list arrives in one response.
        refreshLayout.setEnableLoadMore(false);
        contactsList = getView(R.id.rv_contacts_list);
        // The search header is inflated separately and added to the adapter as a header row.
        searchHeader = getLayout(R.layout.layout_head_search);

        contactsAdapter = new ContactsAdapter(R.layout.item_contact, new ArrayList<EMSStaff>());
        contactsAdapter.addHeaderView(searchHeader);

        contactsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A bad cast or a failure while starting the chat is printed and swallowed, so a
                // tap never crashes the list.
                try {
                    EMSStaff staff = (EMSStaff) adapter.getItem(position);
                    //判断员工是否开通融云服务
                    if (!StringUtils.isBlank(staff.TPA_RC_UserToken)) {
                        // The chat uses the staff's chat user id, name and avatar, with " - 同事伙伴"
                        // appended to the name as the conversation title.
                        RongCloudEvent.getInstance().startPrivateChat(context, staff.TPA_RC_UserId, staff.TPA_RC_UserName + " - 同事伙伴", staff.TPA_RC_UserHeadImageURL);
                    } else {//未开通
                        ToastUtils.showLongToast("员工:" + staff.UserName + " 未配置网络客服功能，请配置后重试。");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        contactsList.setItemDivider();
        contactsList.setAdapter(contactsAdapter);

        searchHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action 1 tells ContactsSearchActivity to start a chat when a result is tapped.
                Navigator.openContactsSearch(context, 1);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });

        // The loading state stays until the callback reports data, empty or error.
        loadingStart();
        // Records use of this function under the code "com_contacts".
        BusHelper.sysFunctionUsingInsertEnCode(context, "com_contacts");
    }

    /**
     * Binds EMSStaff rows into item_contact. A popup menu 130 dp wide, with isUpcoming set, is
     * built once per adapter.
     */
    public class ContactsAdapter extends BaseQuickAdapter<EMSStaff, BaseViewHolder> {

       private PopMainMenu popMainMenu;

        public ContactsAdapter(int layoutResId, List<EMSStaff> data) {
            super(layoutResId, data);
            popMainMenu = new PopMainMenu(context, DimenUtils.dp2px(130f));
            popMainMenu.isUpcoming=true;
        }

        @Override
        protected void convert(BaseViewHolder helper, EMSStaff item) {
            // A staff member with code 1001 and name Sam is shown as "1001-Sam".
            helper.setText(R.id.tv_contact_name, item.UserCode + "-" + item.UserName);
            ImageView photo = helper.getView(R.id.iv_user_avatar);
            ImageLoaderHelper.getInstance().loadCircleImage(context, item.TPA_RC_UserHeadImageURL, photo, R.mipmap.ic_user_default);
            //如果没有开通网络客服功能置灰
            ImageUtils.setImageSaturation(photo, !StringUtils.isBlank(item.TPA_RC_UserToken));
        }
    }
}
