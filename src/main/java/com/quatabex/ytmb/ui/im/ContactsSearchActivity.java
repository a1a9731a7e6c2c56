/*
 * Searches the locally cached staff contacts as the user types and can start a private chat from a
 * result. init reads the "Action" extra, builds the views and text watcher, then loads allContacts
 * from CacheHelper; ContactsSortTask writes that list. Each text change reruns searchContacts over
 * allContacts and shows the matches in searchAdapter, or a highlighted no-result message. A tapped
 * result starts a chat only when action is 1.
 */
package com.quatabex.ytmb.ui.im;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.binaryfork.spanny.Spanny;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseNoTitleActivity;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.RongCloudEvent;
import com.quatabex.ytmb.model.ems.EMSStaff;
import com.quatabex.ytmb.model.ytmb.ContactsEntity;
import com.quatabex.ytmb.util.ImageLoaderHelper;
import com.quatabex.ytmb.util.KeyboardUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.ScreenUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.widget.RecyclerListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactsSearchActivity extends BaseNoTitleActivity {

    private EditText searchInput;
    private RecyclerListView resultList;
    private ContactsSearchAdapter searchAdapter;
    private TextView emptyTips;
    /**
     * A snapshot read once in initData; searches do not reread the cache, so changes made while
     * the activity is open are not seen.
     */
    private List<ContactsEntity> allContacts;

    //操作类型 1 发起会话
    private int action = 0;

    /**
     * 搜索联系人
     */
    private List<ContactsEntity> searchContacts(String keyword) {
        List<ContactsEntity> localResult = new ArrayList<>();
        // A keyword starting with a digit, '/' or '+' takes the number path: "1001" does, "sam"
        // falls to the text path.
        if (keyword.matches("^([0-9]|[/+]).*")) {
            // Hyphens and whitespace are stripped only for number and code matching: "+86 138-00"
            // becomes "+8613800", while the name test still uses the raw keyword.
            String key = keyword.replaceAll("\\-|\\s", "");
            for (ContactsEntity c : allContacts) {
                // A contact missing its number or name skips this test but can still match on its
                // staff code below.
                if (c.number != null && c.name != null) {
                    if (c.number.contains(key) || c.name.contains(keyword)) {
                        if (!localResult.contains(c)) localResult.add(c);
                    }
                }
                if (c.extra != null) {//判断是否有员工编码
                    EMSStaff staff = (EMSStaff) c.extra;
                    // Matches an employee code containing the stripped key, so typing "100" finds
                    // code 1001.
                    if (staff.UserCode != null && staff.UserCode.contains(key) && !localResult.contains(c))
                        localResult.add(c);
                }
            }
        } else {
            for (ContactsEntity c : allContacts) {
                if (c.number != null && c.name != null) {
                    // Lowercases both sides with the Chinese locale. It also tests the sort key
                    // with spaces removed and both sortToken spellings, so a keyword typed without
                    // spaces can match a spaced key.
                    if (c.name.toLowerCase(Locale.CHINESE)
                            .contains(keyword.toLowerCase(Locale.CHINESE))
                            || c.sortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(keyword.toLowerCase(Locale.CHINESE)) ||
                            c.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE)) ||
                            c.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE))) {
                        if (!localResult.contains(c)) localResult.add(c);
                    }
                }
            }
        }
        return localResult;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public int getPageLayout() {
        return R.layout.activity_contacts_search;
    }

    @Override
    public void init() {
        // initIntent runs first so action is set before any tap handler can read it; initData runs
        // last, filling allContacts before the user can type.
        initIntent();
        initView();
        initData();
    }

    public void initView() {//状态栏设置
        mImmersionBar.barColor(R.color.white);
        mImmersionBar.statusBarDarkFont(true,0.2f);
        mImmersionBar.titleBar(getView(R.id.ll_search_input));
        mImmersionBar.init();
        resultList = getView(R.id.rv_contacts_search_list);
        emptyTips = getView(R.id.tv_contacts_search_tips);
        searchInput = (EditText) getView(R.id.et_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // An empty box clears the results and hides the tip instead of searching.
                if (keyword.length() > 0) {
                    List<ContactsEntity> results = searchContacts(keyword);
                    searchAdapter.replaceData(results);
                    // The tip is shown only when the search found nothing; otherwise it is hidden.
                    emptyTips.setVisibility(results.size() == 0 ? View.VISIBLE : View.GONE);
                    //设置文体颜色
                    if (results.size() == 0) {
                        // Builds the no-result message with the keyword in one colour between
                        // quotes in another.
                        Spanny spanny = new Spanny("没有与“",
                                new ForegroundColorSpan(Color.parseColor("#A5A5A5")));
                        spanny.append(keyword, new ForegroundColorSpan(Color.parseColor("#21AFE3")));
                        spanny.append("”相关的本地结果", new ForegroundColorSpan(Color.parseColor("#A5A5A5")));
                        emptyTips.setText(spanny);
                    }
                } else {
                    searchAdapter.replaceData(new ArrayList<ContactsEntity>());
                    emptyTips.setVisibility(View.GONE);
                }
            }
        });
        searchInput.setWidth(ScreenUtils.getScreenWidth());
        searchInput.setEnabled(true);
        // Waits 500 ms before focusing the field and opening the keyboard, giving the screen time
        // to lay out.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchInput.requestFocus();
                KeyboardUtils.showKeyboard(searchInput);
            }
        }, 500);
        // The watcher refers to searchAdapter. That works because it is assigned here, inside
        // init, before any typing can trigger afterTextChanged.
        searchAdapter = new ContactsSearchAdapter(R.layout.item_contact, new ArrayList<ContactsEntity>());
        resultList.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Results can only be tapped into a chat when the screen was opened with action 1,
                // as the contacts list header does.
                if (action == 1) {
                    try {
                        EMSStaff staff = ((ContactsEntity) adapter.getItem(position)).extra;

                        //判断员工是否开通融云服务
                        if (!StringUtils.isBlank(staff.TPA_RC_UserId)) {
                            RongCloudEvent.getInstance().startPrivateChat(context, staff.TPA_RC_UserId, staff.TPA_RC_UserName + " - 同事伙伴", staff.TPA_RC_UserHeadImageURL);
                        } else {
                            ToastUtils.showLongToast("该员工暂未配置网络客服。");
                        }
                        LogUtils.logObject("测试数A据" + staff);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Unlike the contacts list, a failure here is also shown to the user as an
                        // error toast.
                        showErrorToast(e.getMessage());
                    }
                }
            }
        });
    }

    public void onClick(View v) {
        if (v.getId() == R.id.tv_search_cancel) {
            // The keyboard is hidden before finish so it does not stay open over the previous
            // screen.
            KeyboardUtils.hideKeyboardForView(searchInput);
            finish();
        }
    }

    public void initData() {
        allContacts = CacheHelper.getInstance().getEMSStaffData();
    }

    public void initIntent() {
        action = getIntent().getIntExtra("Action", 0);
    }

    public class ContactsSearchAdapter extends BaseQuickAdapter<ContactsEntity, BaseViewHolder> {
        public ContactsSearchAdapter(int layoutResId, List<ContactsEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ContactsEntity item) {
            // Shows code and name as "1001-Sam". It relies on extra being set, as ContactsSortTask
            // does for every entity it builds.
            helper.setText(R.id.tv_contact_name, item.extra.UserCode + "-" + item.name);
            ImageView photo = helper.getView(R.id.iv_user_avatar);
            ImageLoaderHelper.getInstance().loadCircleImage(context, item.avatarUrl, photo, R.mipmap.ic_user_default);
        }
    }
}
