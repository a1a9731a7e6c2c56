/*
 * Contacts screen that reads the device address book once READ_CONTACTS is granted and shows it as
 * a list grouped by letter, with a side bar for jumping and a separate search list. init builds
 * the views and adapters first, then requests the permission. On success, getContacts runs on a
 * pool thread to fill contactsEntities and sectionIndex, and the result is handed to the main
 * adapter on the UI thread. The side bar reads sectionIndex to scroll, and search text is matched
 * by filterContacts against the same contactsEntities. Both lists share DataAdapter, which draws
 * header and data rows by view type.
 */
package com.quatabex.ytmb.ui.tool;

import android.Manifest;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.binaryfork.spanny.Spanny;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;
import com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.model.ytmb.ContactModel;
import com.quatabex.ytmb.model.ytmb.ContactsEntity;
import com.quatabex.ytmb.util.KeyboardUtils;
import com.quatabex.ytmb.util.PermissionUtils;
import com.quatabex.ytmb.util.ScreenUtils;
import com.quatabex.ytmb.util.ThreadPoolManager;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.widget.RecyclerListView;
import com.quatabex.ytmb.widget.SideBar;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 通讯录
 */
public class ContactsActivity extends BaseTitleActivity {

    private RecyclerListView contactsList, searchList;
    private SideBar sideBar;
    private TextView sideBarTips, searchTips;
    private EditText searchEdit;
    private View searchHeader;
    private LinearLayout searchLayout;

    /**
     * Maps a section's sortLetters to the adapter position of that section's header; getContacts
     * fills it and the side bar reads it.
     */
    private ArrayMap<String, Integer> sectionIndex;
    private ArrayList<ContactModel> contactModels;
    /**
     * Flat list of header and contact entries in display order; it is null until getContacts runs.
     */
    private List<ContactsEntity> contactsEntities;
    private DataAdapter contactsAdapter, searchAdapter;
    private PinnedHeaderItemDecoration pinnedDecoration;

    @Override
    public void init() {
        initView();
        initData();
    }

    /**
     * 获取通讯录内容
     */
    public void getContacts() {

        // Runs off the UI thread. A header is added for each letter the first time it is met, so
        // each letter gets exactly one header even if the contacts are not grouped by letter.
        contactModels = BusHelper.getContacts(); // 获取联系人

        contactsEntities = new ArrayList<>();

        ArrayList<String> letters = new ArrayList<>();

        for (int i = 0, l = contactModels.size(); i < l; i++) {
            ContactModel model = contactModels.get(i);

            // 判断姓名首字母标题是否存在
            if (!letters.contains(model.sortLetters.toUpperCase())) {
                contactsEntities.add(new ContactsEntity(ContactsEntity.TYPE_HEADER, model.sortLetters, model.number, model.sortKey, model.sortToken));
                letters.add(model.sortLetters.toUpperCase());
                // The size is taken after the header is added, so the value is the header's index
                // plus one. With the one search header view ahead of the data, that is the
                // header's adapter position. Example: the first header sits at index 0, the size
                // becomes 1, and adapter position 1 is that header just below the search bar.
                sectionIndex.put(model.sortLetters, contactsEntities.size());
            }

            contactsEntities.add(new ContactsEntity(ContactsEntity.TYPE_DATA, model.name, model.number, model.sortKey, model.sortToken));
        }
    }

    public void initData() {
        requestContactsPermission();
    }

    public void initView() {
        // The decoration pins header-type rows while scrolling; it is told below how many header
        // views come before the data.
        pinnedDecoration = new PinnedHeaderItemDecoration.Builder(ContactsEntity.TYPE_HEADER).create();
        contactsList = (RecyclerListView) getView(R.id.rv_contacts_list); // 通讯录列表
        searchList = (RecyclerListView) getView(R.id.rv_contacts_search_list); // 搜索列表

        sideBar = (SideBar) getView(R.id.side_bar);
        sideBarTips = (TextView) getView(R.id.side_bar_tips);

        searchLayout = (LinearLayout) getView(R.id.ll_search_layout);
        searchHeader = getLayout(R.layout.layout_head_search);
        searchEdit = (EditText) getView(R.id.et_search);
        searchTips = (TextView) getView(R.id.tv_contacts_search_tips);

        contactsList.addItemDecoration(pinnedDecoration);
        // 搜索头部
        contactsAdapter = new DataAdapter(contactsEntities);
        contactsAdapter.addHeaderView(searchHeader);
        // Offsets the pinned-header calculation by the search header view so that data positions
        // line up.
        pinnedDecoration.setDataPositionOffset(contactsAdapter.getHeaderLayoutCount());
        contactsList.setAdapter(contactsAdapter);

        sideBar.setTextView(sideBarTips);
        // Created before the permission request so that getContacts can write into it.
        sectionIndex = new ArrayMap<>();
        contactModels = new ArrayList<>();

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                int position;
                try {
                    // For a letter with no section, get returns null and unboxing it throws; the
                    // catch turns that into -1 so no scroll happens.
                    position = (Integer) sectionIndex.get(letter);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    position = -1;
                }
                // Position 0 is the search header, which no section maps to, so only positive
                // positions scroll; an offset of 0 puts the section header at the top.
                if (position > 0) {
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) contactsList.getLayoutManager();
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        // 搜索
        searchHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearchContacts(true);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String result = s.toString();

                // Non-empty text runs a full filter over all entries on every change; empty text
                // clears the results and the hint.
                if (result.length() > 0) {
                    List<ContactsEntity> filterList = filterContacts(result);
                    searchAdapter.replaceData(filterList);
                    searchTips.setVisibility(filterList.size() == 0 ? View.VISIBLE : View.GONE);

                    if (filterList.size() == 0) {
                        // The no-result hint shows the typed text in a highlight colour between
                        // two grey fragments.
                        Spanny spanny = new Spanny("没有与“", new ForegroundColorSpan(Color.parseColor("#A5A5A5")));
                        spanny.append(result, new ForegroundColorSpan(Color.parseColor("#21AFE3")));
                        spanny.append("”相关的本地结果", new ForegroundColorSpan(Color.parseColor("#A5A5A5")));

                        searchTips.setText(spanny);
                    }
                } else {
                    searchAdapter.replaceData(new ArrayList<ContactsEntity>());
                    searchTips.setVisibility(View.GONE);
                }
            }
        });

        searchEdit.setWidth(ScreenUtils.getScreenWidth());
        searchEdit.setEnabled(true);

        // Created after the text watcher is registered; the watcher fires only on later text
        // changes, and by then this field is set.
        searchAdapter = new DataAdapter(new ArrayList<ContactsEntity>());
        searchList.setAdapter(searchAdapter);
    }

    /**
     * Only the cancel button is handled here; it hides the search panel.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_cancel:
                toggleSearchContacts(false);
                break;
        }
    }

    /**
     * 过滤联系人
     */
    private List<ContactsEntity> filterContacts(String keyStr) {
        List<ContactsEntity> filterList = new ArrayList<>();
        // Before the contacts have loaded, every search returns an empty list.
        if (contactsEntities == null) {
            return filterList;
        }

        // Text starting with a digit, '/' or '+' is treated as a phone number search.
        if (keyStr.matches("^([0-9]|[/+]).*")) {
            // Hyphens and whitespace are removed only from the key used against numbers, so
            // '138-00 1' becomes '138001'; the name is still matched with the raw text.
            String numberKey = keyStr.replaceAll("\\-|\\s", "");

            for (ContactsEntity contactsEntity : contactsEntities) {
                // Header entries, and entries missing a name or a number, never match.
                if (contactsEntity.number == null || contactsEntity.name == null || contactsEntity.getItemType() == ContactsEntity.TYPE_HEADER) {
                    continue;
                }

                if (!contactsEntity.number.contains(numberKey) && !contactsEntity.name.contains(keyStr)) {
                    continue;
                }
                // contains uses equals, so an entry already in the list is not added again.
                if (!filterList.contains(contactsEntity))
                    filterList.add(contactsEntity);
            }
        } else {
            for (ContactsEntity contactsEntity : contactsEntities) {
                if (contactsEntity.number == null || contactsEntity.name == null || contactsEntity.getItemType() == ContactsEntity.TYPE_HEADER) {
                    continue;
                }

                // 姓名
                boolean nameMatches = contactsEntity.name.toLowerCase(Locale.CHINESE).contains(keyStr.toLowerCase(Locale.CHINESE));
                // 排序关键字
                boolean sortKeyMatches = contactsEntity.sortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(keyStr.toLowerCase(Locale.CHINESE));
                // 简单拼音
                boolean simpleSpellMatches = contactsEntity.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(keyStr.toLowerCase(Locale.CHINESE));
                // 全拼
                boolean wholeSpellMatches = contactsEntity.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(keyStr.toLowerCase(Locale.CHINESE));

                // A contact matches if any one of the four fields contains the text.
                if (!(nameMatches || sortKeyMatches || simpleSpellMatches || wholeSpellMatches)) {
                    continue;
                }

                if (!filterList.contains(contactsEntity))
                    filterList.add(contactsEntity);
            }
        }
        return filterList;
    }

    /**
     * 申请通讯录权限
     */
    public void requestContactsPermission() {
        PermissionUtils.requestPermission(context, Manifest.permission.READ_CONTACTS, new PermissionUtils.PermissionCallback() {
            @Override
            public void onSuccess() {
                // The loading dialog covers the background load and is hidden on the UI thread
                // once the adapter has the data.
                showLoading("正在努力请求中...");
                ThreadPoolManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Fills contactsEntities and sectionIndex on the pool thread; the adapter
                        // is touched only after switching back to the UI thread.
                        getContacts();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                contactsAdapter.replaceData(contactsEntities);
                                hideLoading();
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail() {
                // If the permission is denied, the list stays empty.
                ToastUtils.showLongToast("获取通讯录权限失败，请检查后重试");
            }
        });
    }

    /**
     * Toggle search contacts
     */
    public void toggleSearchContacts(boolean show) {
        if (show) {
            // Clearing the text on open also fires afterTextChanged with empty text, which removes
            // any earlier results.
            searchEdit.setText("");
            searchEdit.requestFocus();
        }

        // The keyboard is toggled rather than shown or hidden, on both open and close.
        KeyboardUtils.toggleKeyboard();
        searchLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * View type TYPE_HEADER (1) is a section header and TYPE_DATA (2) a contact row. These must
     * match the types created in getContacts and the header type given to the pinned-section
     * helpers.
     */
    public class DataAdapter extends BaseMultiItemQuickAdapter<ContactsEntity, BaseViewHolder> {
        /**
         * Both the main list and the search list use this adapter; search results hold only data
         * rows because filterContacts drops the headers.
         */
        public DataAdapter(List<ContactsEntity> data) {
            super(data);
            addItemType(ContactsEntity.TYPE_HEADER, R.layout.item_contact_header);
            addItemType(ContactsEntity.TYPE_DATA, R.layout.item_contact_data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ContactsEntity item) {
            switch (baseViewHolder.getItemViewType()) {
                case ContactsEntity.TYPE_HEADER:
                    // Header entries carry their letter in name, because getContacts builds them
                    // with sortLetters in the slot where data rows put the contact's name.
                    baseViewHolder.setText(R.id.tv_header, item.name);
                    break;
                case ContactsEntity.TYPE_DATA:
                    baseViewHolder.setText(R.id.tv_data, item.name);
                    break;
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Passes the header type so that header rows get the full span when the list uses a
            // grid or staggered grid layout.
            FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, ContactsEntity.TYPE_HEADER);
        }

        @Override
        public void onViewAttachedToWindow(BaseViewHolder holder) {
            super.onViewAttachedToWindow(holder);

            FullSpanUtil.onViewAttachedToWindow(holder, this, ContactsEntity.TYPE_HEADER);
        }
    }

    @Override
    public int getPageLayout() {
        return R.layout.activity_contacts;
    }

    @Override
    public String getPageTitle() {
        return "通讯录";
    }
}
