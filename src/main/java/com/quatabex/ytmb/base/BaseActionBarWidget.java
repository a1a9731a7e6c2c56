/*
 * Title bar widget that activities find with attach, which looks up R.id.action_bar in the
 * window's decor view, sets the title and turns the left button into a back button that hides the
 * keyboard and finishes the activity. The setters return this, so calls can be chained. The
 * constructor must run to completion before any setter is used, because the setters use the
 * button, title and divider fields it fills. Every button tap goes through this widget's onClick,
 * which forwards it to the listener stored for that button.
 */
package com.quatabex.ytmb.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.util.ActivityStack;
import com.quatabex.ytmb.util.ColorResourceUtils;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.KeyboardUtils;
import com.quatabex.ytmb.widget.AlwaysMarqueeTextView;
import com.quatabex.ytmb.widget.DrawableCenterTextView;

/**
 * Title bar inflated from layout_action_bar, plus a marquee title and a bottom divider built in
 * code. Each button has one listener, and onClick picks it by view id. Buttons other than
 * rightBtn2 stay unclickable until a setter gives them text, an icon or a listener.
 */
public class BaseActionBarWidget extends FrameLayout implements View.OnClickListener {
    /**
     * Listener fields read by onClick at tap time; a null field makes the tap do nothing. They are
     * public, and rightClickListener2 can only be set by assigning it directly.
     */
    public ClickListener leftClickListener;
    public ClickListener rightClickListener;
    public ClickListener rightClickListener2;
    public TextView titleView;
    public DrawableCenterTextView rightBtn;
    public DrawableCenterTextView rightBtn2;
    public TextView leftBtn;
    private View divider;
    /**
     * Id of the most recently tapped button, written before the listener runs, so a listener sees
     * its own button's id here.
     */
    private int lastClickedId;
    /**
     * 48dp value used both as the title's height and as its left and right margins, so the
     * centered title is inset by 48dp on each side.
     */
    private int margin = DimenUtils.dp48;

    public BaseActionBarWidget(Context context) {
        this(context, null);
    }
    /**
     * Hides the soft keyboard first, while the activity's window is still there, then finishes the
     * activity through ActivityStack.
     */
    public static void exitActivity(Activity activity) {
        KeyboardUtils.hideKeyboard(activity);
        ActivityStack.getInstance().finishActivity(activity);
    }

    /**
     * Returns null when the activity's layout has no view with id R.id.action_bar; the title and
     * back button are then left unset and callers must check the result.
     */
    public static BaseActionBarWidget attach(
        AppCompatActivity activity, String title) {

        final BaseActionBarWidget actionBarWidget = activity.getWindow().getDecorView().findViewById(R.id.action_bar);
        if (actionBarWidget != null) {
            actionBarWidget.setTitle(title);
            setupBackButton(actionBarWidget, activity);
        }
        return actionBarWidget;
    }

    public static void setupBackButton(BaseActionBarWidget actionBarWidget, final Activity activity) {
        // setLeftButton makes the left button visible and clickable and stores the listener; the
        // single-space text keeps the text slot non-empty beside the back icon.
        actionBarWidget.setLeftButton(" ", new ClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity(activity);
            }
        });
        actionBarWidget.setLeftIcon(R.mipmap.ic_back);
        actionBarWidget.setLeftPadding(DimenUtils.dp2px(5.0F));
        actionBarWidget.setLeftTextColor(Color.WHITE);
    }

    /**
     * Builds a 1px tall grey line pinned to the bottom edge of the bar; the constructor adds it
     * last, so it is drawn over the other children.
     */
    public View createDivider(Context context) {
        View view = new View(context);
        view.setBackgroundColor(Color.parseColor("#DDDDDD"));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            1);
        lp.gravity = Gravity.BOTTOM;
        view.setLayoutParams(lp);

        return view;
    }

    public AlwaysMarqueeTextView createTitleView(Context context) {
        AlwaysMarqueeTextView titleView = new AlwaysMarqueeTextView(
            context);

        // -1 is MATCH_PARENT, so the title spans the full width minus the 48dp margins on each
        // side.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1,
            margin);
        lp.leftMargin = lp.rightMargin = margin;
        titleView.setLayoutParams(lp);

        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);

        return titleView;
    }

    public BaseActionBarWidget setBarColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    /**
     * Stores the listener and makes the left button visible and tappable but leaves its text
     * unchanged, unlike setLeftButton.
     */
    public BaseActionBarWidget setLeftClickListener(ClickListener listener) {
        leftBtn.setClickable(true);
        leftBtn.setVisibility(View.VISIBLE);
        this.leftClickListener = listener;
        return this;
    }

    public TextView getRightBtn() {
        return rightBtn;
    }

    public BaseActionBarWidget setLeftButton(String text, ClickListener listener) {
        leftBtn.setClickable(true);
        leftBtn.setText(text);
        leftBtn.setVisibility(View.VISIBLE);
        this.leftClickListener = listener;
        return this;
    }

    public BaseActionBarWidget setLeftPadding(int padding) {
        leftBtn.setCompoundDrawablePadding(padding);
        return this;
    }

    public BaseActionBarWidget setLeftIcon(int res) {
        // Passing 0 clears the icon; the top, right and bottom drawables are always cleared as
        // well.
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(
            res == 0 ? null : ContextCompat.getDrawable(getContext(), res),
            null, null, null);

        return this;
    }

    public BaseActionBarWidget setLeftTextColor(@ColorInt int color) {
        leftBtn.setTextColor(color);
        return this;
    }

    public BaseActionBarWidget setRightButton(String text, ClickListener listener) {
        rightBtn.setClickable(true);
        rightBtn.setText(text);
        rightBtn.setVisibility(View.VISIBLE);
        this.rightClickListener = listener;
        return this;
    }

    public BaseActionBarWidget setRightPadding(int padding) {
        rightBtn.setCompoundDrawablePadding(padding);
        return this;
    }

    public BaseActionBarWidget setRightIcon(int res,ClickListener listener) {
        // The right icon replaces all four compound drawables of rightBtn, so any left, top or
        // bottom drawable set earlier is removed.
        Drawable rightDrawable = ContextCompat.getDrawable(getContext(), res);
        rightBtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
            rightDrawable, null);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setClickable(true);
        this.rightClickListener = listener;
        return this;
    }

    public BaseActionBarWidget setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    @Override
    public void onClick(View v) {
        lastClickedId = v.getId();
        if (lastClickedId==R.id.actionbar_left_btn){
            if (leftClickListener != null) {
                leftClickListener.onClick(v);
            }
        }else if (lastClickedId==R.id.actionbar_right_btn){
            if (rightClickListener != null) {
                rightClickListener.onClick(v);
            }
        }else if (lastClickedId==R.id.actionbar_right_btn_2){
            if (rightClickListener2 != null) {
                rightClickListener2.onClick(v);
            }
        }

    }

    public BaseActionBarWidget setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public BaseActionBarWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseActionBarWidget(Context context, AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates layout_action_bar directly into this FrameLayout, so the findViewById calls
        // below find the three buttons among its children.
        FrameLayout.inflate(context, R.layout.layout_action_bar, this);

        // In the layout editor preview the constructor stops here, so the title, divider and
        // button fields stay null and only the inflated layout is shown.
        if (isInEditMode())
            return;

        divider = createDivider(context);

        titleView = createTitleView(context);
        rightBtn = findViewById(R.id.actionbar_right_btn);
        rightBtn2 = findViewById(R.id.actionbar_right_btn_2);
        leftBtn = findViewById(R.id.actionbar_left_btn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        rightBtn2.setOnClickListener(this);
        // Listeners are attached above, but left and right clickability stays off until setLeftButton,
        // setRightButton, setRightIcon or setLeftClickListener turns it on. rightBtn2 has no setter,
        // so it stays clickable and relies on its public listener field.
        leftBtn.setClickable(false);
        rightBtn.setClickable(false);
        rightBtn2.setClickable(true);
        setTag("");


        // Added after the inflated children, so the title is drawn above them and the divider
        // above everything.
        addView(titleView);
        addView(divider);
        // Default bar color; callers can override it with setBarColor.
        setBarColor(ColorResourceUtils.getBluePrimaryColor());
    }

    /**
     * Single-method listener that onClick calls with the tapped button view.
     */
    public interface ClickListener {
        void onClick(View v);
    }
}
