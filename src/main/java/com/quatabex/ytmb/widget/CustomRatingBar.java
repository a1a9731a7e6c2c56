/*
 * Draws a horizontal row of star images and keeps count of how many are selected, showing that
 * many stars as pressed. The constructor reads the star count, spacing, indicator flag and both
 * drawables from XML attributes, then initView builds one ImageView per star and tags it with its
 * 1-based position. A click on a star parses that tag into positionTag, repaints through setPress
 * and notifies the listener. Each setter rebuilds the children through initView, which shows every
 * star unpressed but keeps positionTag, so call SettingDisplay or setPress afterwards to show the
 * selection again.
 */
package com.quatabex.ytmb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.orhanobut.logger.Logger;
import com.quatabex.ytmb.R;

/**
 * 自定义评论控件
 */

public class CustomRatingBar extends LinearLayout implements View.OnClickListener {
    /**
     * Loaded when the fields are initialized, before the constructor body runs; the starPress and
     * starUnPressed XML attributes replace them only when present.
     */
    private Drawable starPress = getResources().getDrawable(R.mipmap.ic_start_press);
    private Drawable starUnPress = getResources().getDrawable(R.mipmap.ic_start_unpress);
    private int starNum = 5;
    private boolean isIndicator = false;
    private boolean isReview = false;
    /**
     * Holds pixels once construction is done: the default 5 is taken as dp and converted through
     * dp2px when no attribute is given.
     */
    private int paddingStart = 5;  //start间距
    /**
     * Number of highlighted stars, counted from 1; 0 highlights none, and 3 highlights the first
     * three.
     */
    private int positionTag = 0;  //选中的start索引

    public OnRatingBarChangeListener onRatingBarChangeListener;       // 监听Listener

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomRatingBar, defStyleAttr, 0);

        starNum = attributes.getInteger(R.styleable.CustomRatingBar_starNum, starNum);
        isIndicator = attributes.getBoolean(R.styleable.CustomRatingBar_isIndicator, isIndicator);
        isReview = attributes.getBoolean(R.styleable.CustomRatingBar_isReview, isReview);
        // Without the attribute this is 5 dp, which is 10 px at density 2.0.
        paddingStart = attributes.getDimensionPixelSize(R.styleable.CustomRatingBar_starPaddingStart, dp2px(getContext(), paddingStart));

        // Walks only the attributes actually set in XML, so an absent drawable keeps its field
        // default.
        int count = attributes.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = attributes.getIndex(i);
            if (index == R.styleable.CustomRatingBar_starPress) {
                starPress = attributes.getDrawable(R.styleable.CustomRatingBar_starPress);
            } else if (index == R.styleable.CustomRatingBar_starUnPressed) {
                starUnPress = attributes.getDrawable(R.styleable.CustomRatingBar_starUnPressed);
            }
        }
        // The TypedArray must not be read after recycle, so all values are copied out above.
        attributes.recycle();
        initView(context);
    }

    /**
     * 设置控件初始图片
     *
     * @param context
     */
    private void initView(Context context) {
        // Clears old children so that repeated calls from the setters replace the stars instead of
        // appending more.
        removeAllViews();
        for (int i = 1; i <= starNum; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(starUnPress);
            // Top, right and bottom padding only, with zero on the left, so the first star sits
            // flush and the gap between stars equals paddingStart.
            imageView.setPadding(0, paddingStart, paddingStart, paddingStart);
            // This 1-based Integer tag is what onClick reads back as the selected count.
            imageView.setTag(i);
            addView(imageView);
            // In indicator mode no star gets a click listener, so the bar only displays a value.
            if (isIndicator) {
                imageView.setOnClickListener(null);
            } else {
                imageView.setOnClickListener(this);
            }
        }
    }

    /**
     * 接口积分显示
     *
     * @param tag
     */
    public void SettingDisplay(int tag) {
        // There is no range check: a value above the star count highlights every star, and zero or
        // a negative value highlights none.
        positionTag = tag;
        setPress();
    }

    /**
     * dp转px
     *
     * @param context
     * @param dip
     * @return
     */
    public int dp2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 5 dp at density 1.5 gives
        // 7.5 + 0.5 = 8.
        return (int) (dip * density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        try {
            // Any failure while reading the tag is logged, and then neither the repaint nor the
            // listener call happens.
            positionTag = Integer.parseInt(v.getTag().toString());
            setPress();

            if (onRatingBarChangeListener != null) {
                // The listener gets the 1-based position of the clicked star, which is also the
                // new selected count.
                onRatingBarChangeListener.onRatingChanged(this, positionTag);
            }

        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
    }

    public void setIsIndicator(boolean isIndicator) {
        this.isIndicator = isIndicator;
        // Rebuilding is what attaches or removes the per-star click listeners.
        initView(getContext());
    }

    /**
     * 外部调用接口，点击图片之后的回调
     *
     * @param onRatingBarChangeListener
     */
    public void setOnRatingBarChangeListener(OnRatingBarChangeListener onRatingBarChangeListener) {
        this.onRatingBarChangeListener = onRatingBarChangeListener;

    }

    /**
     * 设置图片之间的padding值
     *
     * @param paddingStart
     */
    public void setPaddingStart(int paddingStart) {
        // Unlike the XML default, this value is used as raw pixels with no dp conversion.
        this.paddingStart = paddingStart;
        initView(getContext());
    }

    /**
     * 设置点击之后的图片
     */
    public void setPress() {
        // Child i - 1 is star i; the cast relies on every child being an ImageView created by
        // initView.
        for (int i = 1; i <= getChildCount(); i++) {
            ImageView imageView = (ImageView) getChildAt(i - 1);
            if (i <= positionTag) {
                imageView.setImageDrawable(starPress);
            } else {
                imageView.setImageDrawable(starUnPress);
            }
        }
    }

    public void setReview(boolean review) {
        isReview = review;
        initView(getContext());
    }

    /**
     * 设置显示的星星数量
     *
     * @param starNum
     */
    public void setStarNum(int starNum) {
        this.starNum = starNum;
        initView(getContext());
    }

    /**
     * 设置点击之后的图片
     *
     * @param starPress
     */
    public void setStarPress(Drawable starPress) {
        this.starPress = starPress;
        initView(getContext());
    }

    public void setStarUnPress(Drawable starUnPress) {
        this.starUnPress = starUnPress;
        initView(getContext());
    }

    /**
     * 自定义监听器接口
     */
    public interface OnRatingBarChangeListener {
        /**
         * 点击start后的回调
         *
         * @param customRatingBar 传入的控件
         * @param starNum         设置点击的start数量
         */
        void onRatingChanged(View customRatingBar, int starNum);
    }
}
