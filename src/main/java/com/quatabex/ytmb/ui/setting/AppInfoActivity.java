/*
 * Shows a read-only list of diagnostic lines about the app, device, session, server and push
 * registration. init runs initView, which binds the list to an adapter over an empty list. It then
 * collects one "label：value" line per item into infoItems and hands them all to the adapter at
 * once. The adapter renders each line in one text view that the user can select and copy.
 */
package com.quatabex.ytmb.ui.setting;

import android.content.Context;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushConfig;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.model.ytmb.LoginUser;
import com.quatabex.ytmb.sandbox.core.SandBoxInfoHelper;
import com.quatabex.ytmb.util.DeviceInfoUtils;
import com.quatabex.ytmb.util.NetworkUtil;
import com.quatabex.ytmb.util.PhoneUtils;
import com.quatabex.ytmb.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class AppInfoActivity extends BaseTitleActivity {
    private CustomListView listView;//信息列表
    private InfoAdapter adapter; //信息适配器

    @Override
    public int getPageLayout() {
        return R.layout.activity_app_info;
    }

    @Override
    public String getPageTitle() {
        return "APP信息";
    }

    @Override
    public void init() {
        initView();
    }

    public void initView(){
        initActionBar("APP信息");

        // The user id line is added only when a logged-in user is cached; every other line is
        // added either way.
        LoginUser user = CacheHelper.getInstance().getLoginUser();

        listView = (CustomListView) getView(R.id.list_view);

        // The adapter starts on its own empty list and gets the lines only through addAll at the
        // end.
        adapter = new InfoAdapter(context,new ArrayList<>(),android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);

        if (user != null) {
            infoItems.add("EMSUID："+user.EMSUser.EMSUID);
        }
        infoItems.add("AppVersion："+SandBoxInfoHelper.AppVersion());
        infoItems.add("APPVersionCode："+DeviceInfoUtils.getVersionCode());
        infoItems.add("Devices："+DeviceInfoUtils.getUtdid());
        infoItems.add("MainPhone："+ PhoneUtils.getPhoneNumber());
        infoItems.add("ClientIp："+NetworkUtil.getIpAddress(true));
        infoItems.add("PlatformVersion："+SandBoxInfoHelper.PlatformVersion());
        // These lines and the ones below read fields of the session object and its server record
        // directly, with one getter call per line.
        infoItems.add("SecurityId："+SandBoxInfoHelper.EMS.Value4CallContext4Shop().SecurityId);
        infoItems.add("SessionId："+SandBoxInfoHelper.EMS.SessionId);
        infoItems.add("ClientAppVersionString："+SandBoxInfoHelper.EMS.Value4CallContext4Shop().ClientAppVersionString);
        infoItems.add("ShopCode："+SandBoxInfoHelper.EMS.getEMSNServer().ShopCode);
        infoItems.add("NetAddress："+SandBoxInfoHelper.EMS.getEMSNServer().NetAddress);
        infoItems.add("NetHttpPort："+SandBoxInfoHelper.EMS.getEMSNServer().NetPort);
        infoItems.add("AppVersion："+SandBoxInfoHelper.EMS.getEMSNServer().AppVersion);
        infoItems.add("MaxOnlineUser："+SandBoxInfoHelper.EMS.getEMSNServer().MaxUserOnline);
        infoItems.add("ProductSN："+SandBoxInfoHelper.EMS.getEMSNServer().ProductSN);
        infoItems.add("OutOfServiceTimeUTC："+SandBoxInfoHelper.EMS.getEMSNServer().OutOfServiceTimeUTC);
        infoItems.add("PushToken："+XGPushConfig.getToken(context));

        // All collected lines go to the adapter in one call, in the order they were added above.
        adapter.addAll(infoItems);
    }

    /**
     * 信息列表
     */
    private List<String> infoItems = new ArrayList<>();

    /**
     * 信息列表适配器
     */
    public class InfoAdapter extends SuperAdapter<String> {
        public InfoAdapter(Context context, List<String> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, String item) {
            // Sets the line text, then makes it selectable so values such as ids and tokens can be
            // copied from the list.
            holder.setText(android.R.id.text1, item);
            TextView textView = holder.findViewById(android.R.id.text1);
            textView.setTextIsSelectable(true);
        }

    }
}
