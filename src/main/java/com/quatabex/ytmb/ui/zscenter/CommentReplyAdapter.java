/*
 * Binds reply comments to rows showing the user's avatar, name, text and time, plus a review
 * status label whose text, colour and visibility depend on C_Status.
 */
package com.quatabex.ytmb.ui.zscenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.model.zscenter.UserCommentModel;
import com.quatabex.ytmb.util.ImageLoaderHelper;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

/**
 * <pre>
 *     des   评论回复适配器
 * </pre>
 *
 */
public class CommentReplyAdapter extends SuperAdapter<UserCommentModel.ResponseDataBean.UserComment> {

    private Context context;

    public CommentReplyAdapter(Context context, List<UserCommentModel.ResponseDataBean.UserComment> data) {
        super(context, data, R.layout.list_item_more_soter_commend_reply);
        this.context = context;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final UserCommentModel.ResponseDataBean.UserComment userComment) {
        ImageLoaderHelper.getInstance().loadImage(context, userComment.U_HURL, (ImageView) holder.getView(R.id.iv_user));
        holder.setText(R.id.tv_user_name, userComment.U_Name);
        holder.setText(R.id.tv_commend, userComment.C_Detail);
        holder.setText(R.id.tv_review_time, userComment.C_Time);
        TextView status = holder.getView(R.id.tv_reply_comment_status);
        // Made visible first because status 2 hides the label and the row may be recycled; for any
        // status outside 0 to 3 the label stays visible with whatever text and colour it held
        // before.
        status.setVisibility(View.VISIBLE);
        switch (userComment.C_Status) {
            // Statuses 0 and 1 both show the pending-approval label in orange, 2 means approved
            // and shows nothing, and 3 shows the rejected label in red.
            case 0:
            case 1:
                status.setText("待审批");
                status.setTextColor(context.getResources().getColor(R.color.orange_primary));
                break;
            case 2:
                status.setVisibility(View.GONE);
                break;
            case 3:
                status.setText("审批未通过");
                status.setTextColor(context.getResources().getColor(R.color.primaryRed));
                break;
        }
    }
}
