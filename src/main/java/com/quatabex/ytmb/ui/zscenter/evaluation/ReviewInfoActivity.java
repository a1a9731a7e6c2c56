/*
 * Shows one user comment from the intent as a list header, with replies loaded from the server
 * below it. The header holds the avatar, name, text, time, approval status and a thumbnail row,
 * and pull-to-refresh reloads the replies. init reads the intent first and returns early when
 * there is no comment, so initView and loadData can rely on userComment being set. loadData fills
 * the reply adapter and sets canReply from a permission check. The header's reply entry stays
 * refused until one load has succeeded. A submitted reply is posted, then autoRefresh runs the
 * refresh listener, which calls loadData again.
 */
package com.quatabex.ytmb.ui.zscenter.evaluation;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.ApiRequests;
import com.quatabex.ytmb.net.request.ResponseCallback;
import com.quatabex.ytmb.net.request.UrlHelper;
import com.quatabex.ytmb.base.BaseEmptyLayout;
import com.quatabex.ytmb.base.BaseTitleActivity;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.zscenter.ImgZoom;
import com.quatabex.ytmb.model.zscenter.UserCommentModel;
import com.quatabex.ytmb.sandbox.busiHelper.PurviewHelper;
import com.quatabex.ytmb.ui.zscenter.CommentReplyAdapter;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.ImageLoaderHelper;
import com.quatabex.ytmb.util.KeyboardUtils;
import com.quatabex.ytmb.util.ScreenUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.util.UiUtils;
import com.quatabex.ytmb.widget.CustomListView;
import com.quatabex.ytmb.widget.RefreshLayouts;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情
 * <p/>
 */

public class ReviewInfoActivity extends BaseTitleActivity {

    private RefreshLayouts refreshLayout;
    private CustomListView listView;
    private CommentReplyAdapter replyAdapter;
    private View headerView;
    private EditText commentInput;
    private UserCommentModel.ResponseDataBean.UserComment userComment;
    /**
     * commentPosted is set when the server accepts a reply and cleared by the next successful
     * load. canReply starts false and is only assigned in loadData's success branch.
     */
    private boolean commentPosted, canReply;

    @Override
    public void init() {

        initIntent();
        // finish() in initIntent does not stop this method, so this return is what keeps initView
        // from dereferencing a null comment.
        if (userComment == null) return;
        initView();
        loadData();
        loadingStart();
    }

    public void initIntent() {
        userComment = (UserCommentModel.ResponseDataBean.UserComment) getIntent().getSerializableExtra("userComment");

        if (userComment == null) {
            finish();
        }
    }

    public void initView() {
        refreshLayout = (RefreshLayouts) getView(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);

        listView = (CustomListView) getView(R.id.list_view);

        // The header is inflated without a parent and added to the list, so it scrolls together
        // with the replies.
        headerView = getLayoutInflater().inflate(R.layout.list_item_head_review_info, null);
        listView.addHeaderView(headerView);

        commentInput = (EditText) getView(R.id.et_review_comment);

        ImageView avatarView = (ImageView) headerView.findViewById(R.id.iv_user);
        TextView userNameView = (TextView) headerView.findViewById(R.id.tv_user_name);
        TextView commendView = (TextView) headerView.findViewById(R.id.tv_commend);
        TextView reviewTimeView = (TextView) headerView.findViewById(R.id.tv_review_time);
        TextView reviewCommentView = (TextView) headerView.findViewById(R.id.tv_review_comment);
        LinearLayout imageLayout = (LinearLayout) headerView.findViewById(R.id.ll_review_img);
        TextView statusView = (TextView) headerView.findViewById(R.id.tv_comment_status);


        ImageLoaderHelper.getInstance().loadImage(context, userComment.U_HURL, avatarView);
        userNameView.setText(userComment.U_Name);
        commendView.setText(userComment.C_Detail);
        reviewTimeView.setText(userComment.C_Time);

        statusView.setVisibility(View.VISIBLE);
        // Statuses 0 and 1 show the pending label, and 3 shows the rejected label in red; both
        // hide the reply entry. Status 2 hides the label and shows the reply entry, so replying is
        // only reachable for status 2. Any other value leaves both views as the layout defines
        // them, with the label made visible above.
        switch (userComment.C_Status) {
            case 0:
            case 1:
                statusView.setText("待审批");
                statusView.setTextColor(getColors(R.color.orange_primary));

                reviewCommentView.setVisibility(View.GONE);
                break;
            case 2:
                reviewCommentView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                break;
            case 3:
                statusView.setText("审批未通过");
                statusView.setTextColor(getColors(R.color.primaryRed));

                reviewCommentView.setVisibility(View.GONE);
                break;
        }


        // C_IMG holds image names separated by semicolons. For each name, two URLs are joined from
        // C_IMGPath and the name, one with "s" and one with "" as the third segment. The pair
        // becomes an ImgZoom for the zoom viewer, and the "s" URL is also loaded into the
        // thumbnail row below.
        List<String> imageNames = StringUtils.split(userComment.C_IMG, ";");
        final List<String> imageUrls = new ArrayList<>();
        final ArrayList<ImgZoom> zoomImages = new ArrayList<>();
        for (String imageName : imageNames) {
            imageUrls.add(UrlHelper.joinSegments(userComment.C_IMGPath, imageName, "s"));

            zoomImages.add(new ImgZoom(UrlHelper.joinSegments(userComment.C_IMGPath, imageName, "s")
                    , UrlHelper.joinSegments(userComment.C_IMGPath, imageName, ""), true, ""));
        }
        int len = imageNames.size();
        // Five images fit per row. Each side is the screen width minus dp105, divided by 5; for
        // example, on a 1080 px screen with dp105 at 315 px, each image is (1080 - 315) / 5 = 153
        // px square.
        int imgWidth = (ScreenUtils.getScreenWidth() - DimenUtils.dp105) / 5;

        if (len > 0) {
            imageLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < len; i++) {
                // The anonymous listener needs a final copy of the loop index. That way each
                // thumbnail opens the zoom viewer at its own image.
                final int position = i;
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
                layoutParams.rightMargin = DimenUtils.dp5;

                imageLayout.addView(imageView, layoutParams);

                ImageLoaderHelper.getInstance().loadImageNoContext(UrlHelper.joinSegments(userComment.C_IMGPath, imageNames.get(i), "s"), imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openZoomPicture(context, "产品图片", zoomImages, position);
                    }
                });

            }
        } else {
            // INVISIBLE, unlike GONE, keeps the row's space in the header when there are no
            // images.
            imageLayout.setVisibility(View.INVISIBLE);
        }

        // The adapter starts empty and is only filled by loadData.
        replyAdapter = new CommentReplyAdapter(context, new ArrayList<>());
        listView.setAdapter(replyAdapter);

        reviewCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canReply comes from the last successful loadData. Before that, or if loading
                // failed, tapping shows the no-permission toast instead of the input.
                if (canReply) {
                    UiUtils.setVisible(getView(R.id.rl_review_comment), true);
                    KeyboardUtils.showKeyboard(commentInput);
                } else {
                    showErrorToast("无回复评论的操作权限");
                }
            }
        });

        commentInput.setHint("回复:" + userComment.U_Name);
        commentInput.setImeOptions(EditorInfo.IME_ACTION_SEND);

        getView(R.id.btn_review_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment = commentInput.getText().toString();
                // Blank input only shows a toast, and no request is sent.
                if (!StringUtils.isBlank(comment)) {
                    KeyboardUtils.hideKeyboardForView(commentInput);
                    showLoading("评论中.");
                    ApiRequests.getInstance().replyUserComment(context, userComment.C_ID, userComment.S_Code + "", comment, new ResponseCallback<BaseModel<Object>>(Object.class) {
                        @Override
                        public void onFinish() {
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(BaseModel<Object> model) {
                            // Only an accepted reply triggers the reload and hides the input row;
                            // the typed text is not cleared here. autoRefresh reaches loadData
                            // through the listener set below.
                            if (model.isOk(true)) {
                                commentPosted = true;

                                refreshLayout.autoRefresh();

                                showSuccessToast("评论成功");
                                UiUtils.setVisible(getView(R.id.rl_review_comment), false);
                            }
                        }
                    });
                } else {
                    ToastUtils.showShortPlainToast("评论的内容不能为空");
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });

        KeyboardUtils.adjustContentForKeyboard(this);
    }

    public void loadData() {

        // Replies are fetched by the comment's C_ID. On error, the retry layout is shown and the
        // refresh indicator is stopped, so it does not keep spinning.
        ApiRequests.getInstance().queryUserCommentReplies(context, userComment.C_ID, new ResponseCallback<BaseModel<UserCommentModel>>(UserCommentModel.class) {
            @Override
            public void onError(String error) {
                loadError(error);
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(BaseModel<UserCommentModel> model) {
                if (model.isOk()) {
                    // The typed model is not used here; instead, BaseJson is parsed again into a
                    // UserCommentModel to read DTable.
                    UserCommentModel commentModel = JSON.parseObject(model.BaseJson, UserCommentModel.class);

                    // replaceAll, not addAll, so each refresh shows the current reply list without
                    // duplicates.
                    replyAdapter.replaceAll(commentModel.ResponseData.DTable);

                    if (commentPosted) {
                        commentPosted = false;
                    }

                    // The reply permission is checked again on every successful load.
                    canReply = PurviewHelper.getInstance().IsUserHasPurview("BYW_BYWConfig_EMSUserCommentReply");
                    loadingComplete();
                } else {
                    loadError(model.getMsg());
                }

                // Called after both the ok and not-ok branches, so the pull-to-refresh animation
                // always ends once a response arrives.
                refreshLayout.finishRefresh();
            }
        });
    }

    public void loadError(String error) {
        // The empty-layout retry calls loadData again with the same comment.
        super.loadingError(error, new BaseEmptyLayout.OnEmptyClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public int getPageLayout() {
        return R.layout.activity_review_info;
    }

    @Override
    public String getPageTitle() {
        return "评论详情";
    }
}
