/*
 * Image view that can force its size to a width-to-height ratio read from the ProportionalView
 * attributes and can paint a red badge with a short label over its top-left area. onMeasure
 * derives the missing dimension from the known one. setModel and setApproval turn the badge on or
 * off and trigger a redraw. The other public fields hold values stored through simple setters.
 */
package com.quatabex.ytmb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.model.zscenter.SellersPhotoModel;
import com.quatabex.ytmb.util.DimenUtils;

public class ProportionalImageView extends AppCompatImageView {

    //宽高比0表示不起作用,默认不影响ImageView的自适应计算.
    private float ratio = 0;
    public String type;
    public Uri uri;
    public int index;
    public int width;
    public int height;
    public int width2;
    public int height2;
    public int width3;
    public int height3;
    public SellersPhotoModel.ResponseDataBean.ShowPicturesBean model;
    private Paint mPaintTxt;
    private Paint mPaintRect;
    public boolean approval;
    private float approvalWidth, approvalHeight;
    private String text = "审批中";

    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ProportionalView, defStyleAttr, 0);
        // Reads index 0 of the styleable; if the attribute is absent the result is 0, which
        // disables the ratio.
        ratio = array.getFloat(0, 0);
        array.recycle();
        initPaint();
    }

    private void initPaint() {
        // Skipped in the layout editor, so the paints stay null there until setApproval creates
        // them.
        if (!isInEditMode()) {
            mPaintTxt = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaintTxt.setColor(Color.WHITE);
            mPaintTxt.setTextSize(DimenUtils.dp2px(12));
            mPaintRect = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaintRect.setColor(Color.parseColor("#ff0000"));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (approval) {
            float textWidth = mPaintTxt.measureText(text);
            // The badge runs from 10dp to 30dp down and is as wide as the text plus 10dp, leaving
            // 5dp on each side of the label, whose baseline sits at 25dp.
            canvas.drawRect(0, DimenUtils.dp2px(10), textWidth + DimenUtils.dp2px(10), DimenUtils.dp2px(30), mPaintRect);
            canvas.drawText(text, DimenUtils.dp2px(5), DimenUtils.dp2px(25), mPaintTxt);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        //当宽确定,高不确定的时候.
        if (modeWidth == MeasureSpec.EXACTLY && modeHeight != MeasureSpec.EXACTLY && ratio != 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (sizeWidth / ratio + 0.5f) + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        //当宽不确定,高确定
        else if (modeWidth != MeasureSpec.EXACTLY && modeHeight == MeasureSpec.EXACTLY && ratio != 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (sizeHeight * ratio + 0.5f) + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        approvalWidth = getWidth();
        approvalHeight = getHeight();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setWidthHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setWidthHeight2(int width2, int height2) {
        this.width2 = width2;
        this.height2 = height2;
    }

    public void setWidthHeight3(int width3, int height3) {
        this.width3 = width3;
        this.height3 = height3;
    }

    public void setImgUri(Uri uri) {
        this.uri = uri;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setApproval(boolean approval) {
        this.approval = approval;
        // Covers the one-argument constructor, which never creates the paints.
        if (mPaintTxt == null) {
            initPaint();
        }
        invalidate();
    }

    public void setModel(SellersPhotoModel.ResponseDataBean.ShowPicturesBean model) {
        this.model = model;
        // A null model shows the default upload image without a badge; a model with
        // ReserveIsInChecking equal to 1 shows the badge, and any other value hides it.
        if (model == null) {
            setApproval(false);
            setImageResource(R.mipmap.ic_sellers_upload_photo_default);

        } else if (model.ReserveIsInChecking == 1) {
            setApproval(true);
        } else {
            setApproval(false);
        }
    }
}
