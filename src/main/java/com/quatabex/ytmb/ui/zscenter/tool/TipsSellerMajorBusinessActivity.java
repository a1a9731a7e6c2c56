/*
 * Shows one of four sets of red-asterisk bullet tips, chosen by the integer "type" extra in the
 * launching intent. init must run initIntent before initView, because tipType picks the branch
 * that builds the texts. initView builds three Spanny texts and sets one on each of the three
 * TextViews. Any other type, including the default 0, leaves all three texts empty.
 */
package com.quatabex.ytmb.ui.zscenter.tool;

import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.binaryfork.spanny.Spanny;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseTitleActivity;

/**
 * 温馨提示及勾选说明
 *
 */
public class TipsSellerMajorBusinessActivity extends BaseTitleActivity {
    /**
     * Each tip type fills three sections: general notes, allowances per merchant level, and the
     * approval rule.
     */
    private TextView tipsView1;
    private TextView tipsView2;
    private TextView tipsView3;

    /**
     * Resolved once from R.color.red and shared by every asterisk span.
     */
    private int tipColor;
    /**
     * 1 is main business, 2 is service features, 3 is service promises and 4 is trade methods; any
     * other value builds empty texts.
     */
    private int tipType;

    private void initIntent() {
        // Falls back to 0 when the extra is missing, which selects no branch.
        tipType = getIntent().getIntExtra("type", 0);
    }

    private void initView() {
        tipColor = getColors(R.color.red);
        tipsView1 = getView(R.id.tv_tips_1);
        tipsView2 = getView(R.id.tv_tips_2);
        tipsView3 = getView(R.id.tv_tips_3);
        // These empty starting values keep setText from receiving null when tipType matches no
        // branch.
        Spanny tip1 = new Spanny();
        Spanny tip2 = new Spanny();
        Spanny tip3 = new Spanny();
        if (tipType == 1) {
            // Each bullet is built the same way. The Spanny constructor or append with a span adds
            // a red "*", and append with a string alone adds plain text. A "\n" inside the text
            // separates one bullet from the next.
            tip1 = new Spanny("*", new ForegroundColorSpan(tipColor));
            tip1.append("勾选经营业务有助于向客户表明您的专长与优势。 \n");
            tip1.append("*", new ForegroundColorSpan(tipColor));
            tip1.append("限定可以勾选的数量有助于明确真正的业务专长。\n");
            tip1.append("*", new ForegroundColorSpan(tipColor));
            tip1.append("调整【重要指数】可以调整贵公司详情页面的主营业务的显示顺序，数字越大，显示越靠前。");
            tip2 = new Spanny("*", new ForegroundColorSpan(tipColor));
            // Allowances rise with merchant level. Main-business picks go 1, 2, 3, 4, 5 across the
            // five tiers. Extra picks go 1, 2, 3, then one more per member level, then no limit.
            tip2.append("任何已开放商家。可勾选【１】项“主要的”业务，可勾选【１】项“更多的”业务。 \n");
            tip2.append("*", new ForegroundColorSpan(tipColor));
            tip2.append("加 V 认证的商家。可勾选【２】项“主要的”业务，可勾选【２】项“更多的”业务。 \n");
            tip2.append("*", new ForegroundColorSpan(tipColor));
            tip2.append("启航三代的商家。可勾选【３】项“主要的”业务，可勾选【３】项“更多的”业务。\n");
            tip2.append("*", new ForegroundColorSpan(tipColor));
            tip2.append("会员计划的商家。可勾选【４】项“主要的”业务，会员级别每增加【１】级可多勾选【１】项“更多的”业务。 \n");
            tip2.append("*", new ForegroundColorSpan(tipColor));
            tip2.append("五星级别的商家。可勾选【５】项“主要的”业务，“更多的”业务勾选无限制。 \n");
            tip2.append("*", new ForegroundColorSpan(tipColor));
            tip2.append("如果要变更重要指数，请先取消勾选，设置新的重要指数后再次勾选。\n");
            tip3 = new Spanny("*", new ForegroundColorSpan(tipColor));
            tip3.append("任何经营业务的勾选和取消勾选，均需云铺审批通过才能生效。 \n");
            tip3.append("*", new ForegroundColorSpan(tipColor));
            tip3.append("审批不通过会有短信提醒。审批通过后会在24小时内在网页显示中生效。");
        } else if (tipType == 2) {
            tip1 = new Spanny("*", new ForegroundColorSpan(tipColor));
            tip1.append("用户可以通过服务特征快速过滤定位到您的企业。  \n");
            tip1.append("*", new ForegroundColorSpan(tipColor));
            tip1.append("请根据实际情况如实勾选，虚假的设置很可能引起客户不满，进而产生会有不良影响的评价和投诉。\n");
            tip2 = new Spanny("*", new ForegroundColorSpan(tipColor));
            tip2.append("非【加 V 认证】商家，不支持勾选。  \n");
            tip2.append("*", new ForegroundColorSpan(tipColor));
            tip2.append("非启航三代管理软件商家，最多可勾选【３】项。  \n");
            tip2.append("*", new ForegroundColorSpan(tipColor));
            tip2.append("启航三代的商家，最多可勾选【４】项。 \n");
            tip2.append("*", new ForegroundColorSpan(tipColor));
            tip2.append("会员计划的商家，最多允许勾选【５】项。  \n");
            tip2.append("*", new ForegroundColorSpan(tipColor));
            tip2.append("三星及以上商家，勾选数量无限制。  \n");
            tip2.append("*", new ForegroundColorSpan(tipColor));
            tip2.append("非启航三代管理软件商家，不可以勾选【办卡优惠】一项。\n");
            tip3 = new Spanny("*", new ForegroundColorSpan(tipColor));
            tip3.append("任何服务特征的勾选和取消勾选，均需云铺审批通过才能生效。  \n");
            tip3.append("*", new ForegroundColorSpan(tipColor));
            tip3.append("审批不通过会有短信提醒。审批通过后会在24小时内在网页显示中生效。");
        } else if (tipType == 3) {
            tip1 = new Spanny("*", new ForegroundColorSpan(tipColor));
            tip1.append("坚定的服务承诺是吸引客户的利器。  \n");
            tip1.append("*", new ForegroundColorSpan(tipColor));
            tip1.append("请如实勾选，云铺用户前往您的门店，而您不履行承诺的话，一经证实，云铺有权永久禁止您再次使用此项功能。 \n");
            tip1.append("*", new ForegroundColorSpan(tipColor));
            tip1.append("每一个服务承诺均填写有详细的统一的说明，请认真阅读。请确认，您是在您认可详细说明的约定，并确认您可以遵照执行的前提下，才进行勾选操作。  \n");
            tip1.append("*", new ForegroundColorSpan(tipColor));
            tip1.append("您可以设置每一个服务承诺适用的【会员级别】，默认是对任何【注册用户】都有效。\n");
            tip2 = new Spanny("*", new ForegroundColorSpan(tipColor));
            tip2.append("非【加 V 认证】商家，不支持勾选。  \n");
            tip2.append("*", new ForegroundColorSpan(tipColor));
            tip2.append("非启航三代管理软件商家，不支持勾选。   \n");
            tip2.append("*", new ForegroundColorSpan(tipColor));
            tip2.append("启航三代的商家，最多可勾选【3】项。  \n");
            tip2.append("*", new ForegroundColorSpan(tipColor));
            tip2.append("会员计划的商家，最多允许勾选【4】项。  \n");
            tip2.append("*", new ForegroundColorSpan(tipColor));
            tip2.append("三星及以上商家，勾选数量无限制。 \n");
            tip3 = new Spanny("*", new ForegroundColorSpan(tipColor));
            tip3.append("任何服务承诺的勾选和取消勾选，均需云铺审批通过才能生效。   \n");
            tip3.append("*", new ForegroundColorSpan(tipColor));
            tip3.append("审批不通过会有短信提醒。审批通过后会在24小时内在网页显示中生效。");
        } else if (tipType == 4) {
            tip1 = new Spanny("*", new ForegroundColorSpan(tipColor));
            tip1.append("开通各项交易方式，才可以获得平台订单。  \n");
            tip1.append("*", new ForegroundColorSpan(tipColor));
            tip1.append("云铺网站会将客户订单直接推送至商家端的启航管理软件客户端，因此，开通交易的需要商家有购置启航三代管理软件。 \n");
            tip1.append("*", new ForegroundColorSpan(tipColor));
            tip1.append("请根据不同的交易方式设置不同的负责人的手机号码，如果客户下了订单，而商家前台没有及时确认订单，云铺网站平台会发送短信到指定的手机号码提醒。   \n");
            tip1.append("*", new ForegroundColorSpan(tipColor));
            tip1.append("建议设置店长或业务主管的手机号码。 \n");
            tip1.append("*", new ForegroundColorSpan(tipColor));
            tip1.append("手机号码若需做变更，请先执行关闭交易，再填写新的手机号码，再次申请开通交易。\n");
            tip2 = new Spanny("*", new ForegroundColorSpan(tipColor));
            tip2.append("非【加 V 认证】商家，不支持开通交易。   \n");
            tip2.append("*", new ForegroundColorSpan(tipColor));
            tip2.append("非启航三代管理软件商家，不支持开通交易。    \n");
            tip2.append("*", new ForegroundColorSpan(tipColor));
            tip2.append("要开通交易，服务承诺中的“享8折优惠”必须勾选。   \n");
            tip2.append("*", new ForegroundColorSpan(tipColor));
            tip2.append("启航三代的商家，开通交易无限制。\n");
            tip3 = new Spanny("*", new ForegroundColorSpan(tipColor));
            tip3.append("任何服务承诺的勾选和取消勾选，均需云铺审批通过才能生效。   \n");
            tip3.append("*", new ForegroundColorSpan(tipColor));
            tip3.append("审批不通过会有短信提醒。审批通过后会在24小时内在网页显示中生效。");
        }
        // Spanny builds on SpannableStringBuilder, so setText keeps the red spans on the
        // asterisks.
        tipsView1.setText(tip1);
        tipsView2.setText(tip2);
        tipsView3.setText(tip3);
    }

    @Override
    public void init() {
        // This order is required: initView reads tipType, which is still 0 until initIntent sets
        // it.
        initIntent();
        initView();
    }

    @Override
    public int getPageLayout() {
        return R.layout.activity_tips_seller_major_business;
    }

    @Override
    public String getPageTitle() {
        // The title is the same for every tip type; only the three bodies change.
        return "温馨提示及勾选说明";
    }

}
