/*
 * Shows a domain-specific list of function groups in a pull-to-refresh list. When the presenter
 * reports an error or finds no functions, it swaps that list for an embedded web panel. The domain
 * passed to newInstance is handed to the presenter in onCreate. That domain later drives the
 * adapter, the empty-state messages, the BYW-only seller header and the analytics page names. The
 * presenter calls back through setFunctionData, setHeadInfo, showWebError, hideWebError and
 * loadError, and its current web URL is the shared state that decides what webErrorReload reloads.
 */
package com.quatabex.ytmb.ui.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.http.HttpHelper;
import com.quatabex.ytmb.base.BaseEmptyLayout;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.helper.PostedEvent;
import com.quatabex.ytmb.model.ytmb.FunctionGroup;
import com.quatabex.ytmb.model.zscenter.SellersBranchesModel;
import com.quatabex.ytmb.mvp.base.BaseMvpFragment;
import com.quatabex.ytmb.mvp.model.FunctionModel;
import com.quatabex.ytmb.mvp.presenter.FunctionPresenter;
import com.quatabex.ytmb.mvp.view.FunctionView;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.adapter.ytmb.FunctionSectionAdapter;
import com.quatabex.ytmb.ui.web.JsApi;
import com.quatabex.ytmb.ui.web.WebJsApi;
import com.quatabex.ytmb.ui.web.WebRefershLayout;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.ImageLoaderHelper;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.PhoneUtils;
import com.quatabex.ytmb.util.UiUtils;
import com.quatabex.ytmb.widget.CustomRatingBar;
import com.quatabex.ytmb.widget.RecyclerListView;
import com.quatabex.ytmb.widget.RefreshLayouts;

import java.util.List;

public class FunctionFragment extends BaseMvpFragment<FunctionPresenter> implements FunctionView {

    @BindView(R.id.rv_feature_list)
    RecyclerListView featureListView;
    @BindView(R.id.f_refreshLayout)
    RefreshLayouts mFRefreshLayout;

    /**
     * Cast from the host activity in initView; null until then, and getMainActivity returns
     * whatever was stored.
     */
    private MainActivity mainActivity;
    /**
     * Seller header views are found only in initHeadView when the presenter reports BYW; for other
     * domains they stay null, so setHeadInfo would throw and fall into its catch block.
     */
    private ImageView sellerLogoView;
    private TextView sellerNameView, sellerCodeView;
    private ImageView achievementVIcon, achievementHotIcon, achievementRecommendIcon, achievementStarIcon;
    private TextView starVisitView, starTextView;
    private CustomRatingBar starRatingBar;
    private ImageView arrowIcon;
    /**
     * Created lazily by the first showWebError call; the null checks in hideWebError, onPause,
     * onResume, onDestroy and webErrorReload cover fragments that never showed a web page.
     */
    private WebRefershLayout webRefreshLayout;
    private FunctionSectionAdapter sectionAdapter;

    public FunctionFragment() {
    }

    /**
     * Stores the domain under the key that onCreate reads back; a fragment created without
     * arguments gets an empty domain.
     */
    public static FunctionFragment newInstance(String domain) {
        FunctionFragment fragment = new FunctionFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("bundle_domain", domain);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run after sectionAdapter exists, because it attaches the header to it. Tapping the
     * header opens the chain-store picker only when switching shops is allowed; otherwise a chain
     * seller sees a permission dialog and any other seller gets no response.
     */
    public void initHeadView() {
        if (getPresenter().isByw()) {
            View headView = getLayout(R.layout.layout_seller_head);
            sellerLogoView = headView.findViewById(R.id.iv_sellers_logo);
            sellerNameView = headView.findViewById(R.id.tv_sellers_name);
            sellerCodeView = headView.findViewById(R.id.tv_sellers_code);
            achievementVIcon = headView.findViewById(R.id.iv_achievement_v);
            achievementHotIcon = headView.findViewById(R.id.iv_achievement_hot);
            achievementRecommendIcon = headView.findViewById(R.id.iv_achievement_recommend);
            achievementStarIcon = headView.findViewById(R.id.iv_achievement_star);
            starVisitView = headView.findViewById(R.id.star_visit_amount);
            starRatingBar = headView.findViewById(R.id.star_count);
            starTextView = headView.findViewById(R.id.star_text);
            arrowIcon = headView.findViewById(R.id.iv_arrow);
            sectionAdapter.setHeaderView(headView);
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!getPresenter().isCanChangeShop()) {
                        if (getPresenter().isChainSeller()) {
                            DialogUtils.showSingleButtonDialog(context, "您暂无权限切换门店。\n可前往示例管理软件客户端=》权限设置=》扩展=》样例市场（启用切换门店权限）", "确定", new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                }
                            });
                        }
                        return;
                    }
                    // Passes the shop code that setHeadInfo cached.
                    Navigator.openMyChainStore(context, CacheHelper.getInstance().getZsSellerShopCode(), getPresenter().isCanChangeShop());
                }
            });
        }
    }

    @Override
    public void finishPullRefresh() {
        try {
            if (null != mFRefreshLayout) {
                mFRefreshLayout.finishRefresh();
            }
            // Resets the empty-state margins to 8dp on each side after every refresh, as
            // setFunctionData and loadError also do.
            setEmptyMargin(DimenUtils.dp8, DimenUtils.dp8, DimenUtils.dp8, DimenUtils.dp8);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public FunctionPresenter obtainPresenter() {
        return new FunctionPresenter(new FunctionModel(), this);
    }

    @Override
    public MainActivity getMainActivity() {
        return mainActivity;
    }

    @Override
    public void hideWebError() {
        // Brings the native list back and blanks the web view before hiding it; clearing the
        // current URL turns later webErrorReload calls into no-ops.
        mFRefreshLayout.setVisibility(View.VISIBLE);
        if (webRefreshLayout != null) {
            webRefreshLayout.getWebView().loadEmpty();
            webRefreshLayout.setVisibility(View.GONE);
        }
        getPresenter().setCurWebUrl(null);
    }

    @Override
    public void initData() {
        getPresenter().loadData();
    }

    /**
     * Disables load-more, so the list refreshes only by pulling, which reruns the presenter's
     * loadData. The adapter is built with the domain set in onCreate, then the list and a loading
     * state are shown before the header is added.
     */
    public void initView() {
        mainActivity = (MainActivity) getActivity();
        mFRefreshLayout.setEnableLoadMore(false);
        mFRefreshLayout.setEnableAutoLoadMore(false);
        mFRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getPresenter().loadData();
            }
        });
        sectionAdapter = new FunctionSectionAdapter(getContext(), getPresenter().getDomain());
        View footerView = getLayout(R.layout.layout_function_footer);
        sectionAdapter.setFooterView(footerView);

        featureListView.setItemDivider(DimenUtils.dp2px(8), R.color.bgColor);
        featureListView.setDefaultAnimator();
        featureListView.setAdapter(sectionAdapter);
        loadingStart().setMargin(DimenUtils.dp8);

        initHeadView();
    }

    /**
     * Picks the empty state from the domain and the item count. EMS gets the first permission
     * message and NBS the second, both with the image shifted up 100dp. BYW with zero items asks
     * the presenter for the seller's index page instead of showing an empty list, and BYW with
     * items just ends loading. Other domains get no action here.
     */
    @Override
    public void judgeEmptyFunction(int viewSize) {
        BusHelper.isAppStoreReview();
        String domain = getPresenter().getDomain();
        if ("EMS".equals(domain)) {
            JudgeEmpty(viewSize, R.mipmap.ic_error_uballowed, "您暂无权限查看功能项目。\n可前往示例管理软件客户端=》权限设置=》扩展=》（启用需要使用的功能项目）").setNullImageTopMargin(-DimenUtils.dp2px(100));
        } else if ("EMS".equals(domain) || "NBS".equals(domain)) {
            JudgeEmpty(viewSize, R.mipmap.ic_error_uballowed, "您暂无权限查看功能项目。\n可前往示例管理软件客户端=》权限设置=》扩展=》印品商城（启用需要使用的云端功能项目）").setNullImageTopMargin(-DimenUtils.dp2px(100));
        } else if ("BYW".equals(domain)) {
            LogUtils.logObject("功能数量A" + viewSize);
            if (viewSize <= 0) {
                LogUtils.logObject("功能数量B" + viewSize);
                getPresenter().getSellerIndexUrl();
            } else {
                loadingComplete();
            }
        }
    }

    /**
     * Empties the list before showing the error, so stale functions do not remain behind it;
     * tapping the error view reruns initData, that is the presenter's loadData.
     */
    @Override
    public void loadError(String errorMsg) {
        try {
            if (null != sectionAdapter) {
                sectionAdapter.getData().clear();
                sectionAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingError(errorMsg, new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        setEmptyMargin(DimenUtils.dp8, DimenUtils.dp8, DimenUtils.dp8, DimenUtils.dp8);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before viewCreated, so the domain is set before initView builds the adapter with
        // it; missing arguments give an empty domain.
        getPresenter().setDomain(getArguments() != null ? getArguments().getString("bundle_domain", "") : "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webRefreshLayout != null) {
            // Only a panel created by showWebError has a web view to recycle here.
            webRefreshLayout.getWebView().recycler();
        }
    }

    /**
     * Forwards each PostedEvent to the presenter unchanged.
     */
    public void onEventMainThread(PostedEvent event) {
        getPresenter().onEventMainThread(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webRefreshLayout != null) {
            webRefreshLayout.getWebView().onPause();
        }
        // The page name is the upper-cased domain plus the class name, so domain "byw" gives
        // "BYWFunctionFragment"; onResume starts the page under the same name.
        MobclickAgent.onPageEnd(getPresenter().getDomain().toUpperCase() + "FunctionFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webRefreshLayout != null) {
            webRefreshLayout.getWebView().onResume();
        }
        MobclickAgent.onPageStart(getPresenter().getDomain().toUpperCase() + "FunctionFragment");
    }

    @Override
    public void setFunctionData(List<FunctionGroup.FunctionGroupItem> functionItemList) {
        // Replaces the whole list, then checks emptiness with the adapter's own count, so the BYW
        // fallback and the permission messages judge what is actually shown.
        sectionAdapter.replaceData(functionItemList);
        judgeEmptyFunction(sectionAdapter.getData().size());
        setEmptyMargin(DimenUtils.dp8, DimenUtils.dp8, DimenUtils.dp8, DimenUtils.dp8);
    }

    @Override
    public void setHeadInfo(final SellersBranchesModel.ResponseDataBean.SellersInfo sellersInfo) {
        try {
            // Caches the shop code and seller before touching any views; the header click and the
            // web-error URLs later read this code.
            CacheHelper.getInstance().setZsSellerShopCode(sellersInfo.S_C);
            CacheHelper.getInstance().setZsSellerShop(sellersInfo);
            final String sellerName = sellersInfo.S_SN;
            String sellerCode = "" + sellersInfo.S_C;
            int sellerV = sellersInfo.S_V;
            int sellerHot = sellersInfo.O_H;
            int sellerRecommend = sellersInfo.O_R;
            int sellerStar = sellersInfo.O_S;
            // The logo opens the seller's shareable info page with its name, address and logo.
            sellerLogoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openZsCenterWebWithShare(context, sellersInfo.getSellerInfoUrl(), true, sellerName
                            , sellersInfo.getAddressStr(), sellersInfo.IMG_S_Logo);
                }
            });
            ImageLoaderHelper.getInstance().loadImageNoContext(sellersInfo.IMG_S_Logo, sellerLogoView);
            sellerNameView.setText(sellerName);
            sellerCodeView.setText(String.valueOf(sellerCode));
            starVisitView.setText(String.format("浏览：%s次", sellersInfo.P_CB));
            // The first three badges use the _01 icon when their flag is 1 and the _02 icon for
            // any other value; the star badge uses _01 only when the rating is above 1.
            achievementVIcon.setImageResource(sellerV == 1 ? R.mipmap.ic_shop_v_01 : R.mipmap.ic_shop_v_02);
            achievementHotIcon.setImageResource(sellerHot == 1 ? R.mipmap.ic_shop_hot_01 : R.mipmap.ic_shop_hot_02);
            achievementRecommendIcon.setImageResource(sellerRecommend == 1 ? R.mipmap.ic_shop_great_01 : R.mipmap.ic_shop_great_02);
            achievementStarIcon.setImageResource(sellerStar > 1 ? R.mipmap.ic_shop_stars_01 : R.mipmap.ic_shop_stars_02);

            // Ratings 1 to 5 map to a label; any other value, such as 0, leaves it empty, which
            // hides the label below.
            String starLevel = "";
            switch (sellerStar) {
                case 1:
                    starLevel = "一星级";
                    break;
                case 2:
                    starLevel = "二星级";
                    break;
                case 3:
                    starLevel = "三星级";
                    break;
                case 4:
                    starLevel = "四星级";
                    break;
                case 5:
                    starLevel = "五星级";
                    break;
            }
            starTextView.setText(starLevel);
            // The rating bar is always hidden. The visit count shows only when positive, and the
            // arrow only when the shop can be switched, matching the header click rule.
            UiUtils.setVisible(starRatingBar, false);
            UiUtils.setVisible(starVisitView, sellersInfo.P_CB > 0);
            UiUtils.setVisible(starTextView, !isEmpty(starLevel));
            UiUtils.setVisible(arrowIcon, getPresenter().isCanChangeShop());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showEmsVersionLow() {
        // Shows a full empty state whose button dials the support line instead of retrying.
        JudgeEmpty(false, 0,
                R.mipmap.ic_error_building, "您当前管理软件版本过低\n请联系客服升级管理软件\n或电脑打开示例软件官网（http://www.vendor.example/Download.aspx）," +
                        "下载安装包进行更新", "联系客服",
                new BaseEmptyLayout.OnEmptyClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneUtils.dialPhone("4001234567");
                    }
                });
    }

    /**
     * Maps the error type to a padding and a page. The no-permission page (replaced by errorInfo
     * when that is non-empty), the not-docked page and the not-opened page each get a URL.
     * ems_version_low only sets the padding, and an unknown type leaves padding 0 and no URL.
     */
    @Override
    public void showWebError(String errorType, String errorInfo) {
        loadingComplete();
        String webUrl = "";
        int webPadding = 0;
        if ("byw_no_permission".equals(errorType)) {
            webPadding = DimenUtils.dp8;
            webUrl = "https://app.vendor.example/pages/subpart/nopurview?sellerCode=" + CacheHelper.getInstance().getZsSellerShopCode();
            webUrl = isEmpty(errorInfo) ? webUrl : errorInfo;
        } else if ("byw_no_docking".equals(errorType)) {
            webPadding = DimenUtils.dp8;
            webUrl = "https://app.vendor.example/pages/subpart/nojoinbyw?sellerCode=" + CacheHelper.getInstance().getZsSellerShopCode();
        } else if ("ems_version_low".equals(errorType)) {
            webPadding = DimenUtils.dp8;
        } else if ("nbs_no_open".equals(errorType)) {
            webPadding = DimenUtils.dp8;
            webUrl = "https://app.vendor.example/pages/subpart/noopennbs/";
        }
        if (webRefreshLayout == null) {
            // the web panel is shown and set up on first use
            UiUtils.setVisible(getView(R.id.vs_web_panel), true);
            webRefreshLayout = (WebRefershLayout) getView(R.id.web_refersh_layout);
            // The JS bridge receives the presenter's URL as it stands before this call stores the
            // new one below.
            webRefreshLayout.setWebJsApi(new WebJsApi(getActivity(), webRefreshLayout, getPresenter().getCurWebUrl()));
            webRefreshLayout.setJsApi(new JsApi(getActivity(), webRefreshLayout, webRefreshLayout.hashCode()));
            webRefreshLayout.setBrowserOpen(getPresenter().isByw());
            webRefreshLayout.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // indexOf > 0 disables pull-to-refresh only when the nearby-page marker
                    // appears after index 0; a missing marker (-1) or one at the very start (0)
                    // keeps refresh enabled.
                    boolean isMyCard = (url.indexOf("www.market.example/mf/nearby") > 0);
                    webRefreshLayout.getSwipeRefresh().setEnabled(!isMyCard);
                }
            });
        }
        // Only a non-empty URL swaps the list for the web panel and is remembered for
        // webErrorReload; the page loads with the shared HTTP headers.
        if (!isEmpty(webUrl)) {
            getPresenter().setCurWebUrl(webUrl);
            mFRefreshLayout.setVisibility(View.GONE);
            webRefreshLayout.setVisibility(View.VISIBLE);
            webRefreshLayout.getWebView().loadUrl(webUrl, HttpHelper.getHeaderMap());
        }
        // Margins are applied even when nothing loads, so ems_version_low still gives the newly
        // created panel 8dp.
        UiUtils.setMargins(webRefreshLayout, webPadding);
    }

    @Override
    public void viewCreated() {
        useEventBus();
        initView();
    }

    @Override
    public void webErrorReload() {
        // Reloads only while the web panel is visible and a URL is remembered, so it does nothing
        // after hideWebError.
        if (webRefreshLayout != null && webRefreshLayout.getVisibility() == View.VISIBLE
                && !isEmpty(getPresenter().getCurWebUrl())) {
            webRefreshLayout.getWebView().loadUrl(getPresenter().getCurWebUrl(), HttpHelper.getHeaderMap());
        }
    }

    @Override
    public int getPageLayout() {
        // This layout must also hold the vs_web_panel and web_refersh_layout ids that showWebError
        // looks up.
        return R.layout.fragment_ems;
    }
}
