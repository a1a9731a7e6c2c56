/*
 * Binds user reviews to rows showing avatar, name, text, reply count, time, an approval status
 * label and a strip of square photo thumbnails. C_IMG holds photo names separated by semicolons.
 * Each name is joined with C_IMGPath into a thumbnail URL (with an s segment) and a full URL. The
 * pairs are collected as ImgZoom entries, so tapping a thumbnail opens the zoom viewer at that
 * photo's index.
 */
package com.quatabex.ytmb.ui.zscenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.zscenter.ImgZoom;
import com.quatabex.ytmb.model.zscenter.UserCommentModel;
import com.quatabex.ytmb.net.request.UrlHelper;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.ImageLoaderHelper;
import com.quatabex.ytmb.util.ScreenUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class ReviewAdapter extends SuperAdapter<UserCommentModel.ResponseDataBean.UserComment> {

    private Context context;
    /**
     * Side of each square thumbnail in pixels, fixed once from the screen width.
     */
    private int imageSize;

    public ReviewAdapter(Context context, List<UserCommentModel.ResponseDataBean.UserComment> data) {
        super(context, data, R.layout.list_item_review);
        this.context = context;
        // Screen width minus DimenUtils.dp105, split five ways; for example, a 1080 px screen with
        // dp105 at 315 px gives 153 px squares.
        this.imageSize = (ScreenUtils.getScreenWidth() - DimenUtils.dp105) / 5;
    }

    @Override
    public void onBind(SuperViewHolder viewHolder, int viewType, int layoutPosition,
                       final UserCommentModel.ResponseDataBean.UserComment comment) {
        ImageLoaderHelper.getInstance().loadImage(context, comment.U_HURL, (ImageView) viewHolder.findViewById(R.id.iv_user));
        viewHolder.setText(R.id.tv_user_name, comment.U_Name);
        viewHolder.setText(R.id.tv_commend, comment.C_Detail);
        viewHolder.setText(R.id.tv_review_count, comment.C_Count4Re + "");
        viewHolder.setText(R.id.tv_review_time, comment.C_Time);
        TextView status = viewHolder.getView(R.id.tv_comment_status);
        // Reset to visible because status 2 hides the label and rows are recycled; statuses
        // outside 0 to 3 keep the previous text and colour.
        status.setVisibility(View.VISIBLE);
        switch (comment.C_Status) {
            case 0:
            case 1:
                status.setText("待审批");
                status.setTextColor(UiUtils.getColor(context, R.color.orange_primary));
                break;
            case 2:
                status.setVisibility(View.GONE);
                break;
            case 3:
                status.setText("审批未通过");
                status.setTextColor(UiUtils.getColor(context, R.color.primaryRed));
                break;
        }
        /*图片*/
        List<String> imgUrls = StringUtils.split(comment.C_IMG, ";");
        LinearLayout llRevieImg = viewHolder.getView(R.id.ll_review_img);
        ArrayList<String> imageUrls = new ArrayList<>();
        final ArrayList<ImgZoom> images = new ArrayList<>();
        for (String imgName : imgUrls) {
            imageUrls.add(UrlHelper.joinSegments(comment.C_IMGPath, imgName, "s"));
            // The thumbnail and full-size URLs differ only in the last segment passed to
            // joinSegments.
            ImgZoom imgZoom = new ImgZoom(UrlHelper.joinSegments(comment.C_IMGPath, imgName, "s"),
                    UrlHelper.joinSegments(comment.C_IMGPath, imgName, ""), true, "");
            images.add(imgZoom);

            Logger.d("评论图片" + imgZoom.imgThumbnailUrl);
        }
        final int len = imgUrls.size();
        // Old thumbnails are removed before new ones are added, so a recycled row shows only this
        // review's photos.
        llRevieImg.removeAllViews();
        if (len > 0) {
            llRevieImg.setVisibility(View.VISIBLE);
            for (int i = 0; i < len; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Copied into a final local so each click listener opens the viewer at its own
                // photo.
                final int index = i;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
                /*最后一位不加margin*/
                if (i != len - 1) {
                    layoutParams.rightMargin = DimenUtils.dp5;
                }
                llRevieImg.addView(imageView, layoutParams);
                // Loads the same thumbnail URL that the loop above stored in images at index i.
                ImageLoaderHelper.getInstance().loadImageNoContext(UrlHelper.joinSegments(comment.C_IMGPath, imgUrls.get(i), "s"), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openZoomPicture(context, "产品图片", images, index);
                    }
                });
            }
        } else {
            // With no photo names, the strip takes up no space.
            llRevieImg.setVisibility(View.GONE);
        }
    }
}
