/*
 * Single-line text input with a clear button and a drop-down list of history strings. The EditText
 * fills the remaining width, followed by a clear icon and an arrow icon. The clear icon tracks
 * focus and text changes and shows only while the field is focused and not empty. History entries
 * live in mSpinnerDatas and DataAdapter shows them in a PopupWindow opened by the arrow. Picking
 * or deleting an entry closes the popup and reports to the OnSelectListener. The host context must
 * be an Activity, since the popup view is inflated through one.
 */
package com.quatabex.ytmb.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class SpinnerEditText extends LinearLayout implements View.OnFocusChangeListener, TextWatcher, View.OnClickListener {

    private ImageView mImageViewArrow;
    private AppCompatEditText mEditText;
    private ListView mListView;
    private DataAdapter mArrayAdapter;
    private ImageView mImageViewClear;

    /**
     * List read by DataAdapter; addHistoryData refills it in place.
     */
    private List<String> mSpinnerDatas;
    private PopupWindow mPopupWindow;
    private Context mContext;

    /**
     * Focus state from the last onFocusChange; text changes update the clear icon only while it is
     * true.
     */
    private boolean hasFocus;
    /**
     * Whether the arrow may open the popup; set by setShowHistory, which DataAdapter.remove also
     * calls.
     */
    private boolean isShowHistory;

    /**
     * Receives both onSelect and onDelete, despite its name.
     */
    private OnSelectListener mOnDeleteClickListener;

    public interface OnSelectListener {
        void onSelect(int index, String value);

        void onDelete(int index, String value);
    }

    public void setOnSpinnerDeleteListener(OnSelectListener l) {
        mOnDeleteClickListener = l;
    }

    public SpinnerEditText(Context context) {
        this(context, null);
    }

    public SpinnerEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinnerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        mContext = getContext();

        mEditText = new AppCompatEditText(mContext);
        mEditText.setGravity(Gravity.CENTER_VERTICAL);

        mEditText.setBackground(null);
        mEditText.setSingleLine();
        mEditText.setHintTextColor(Color.GRAY);

        // -1 is MATCH_PARENT, and weight 1 lets the EditText take all the width the two icons
        // leave.
        LayoutParams lp = new LayoutParams(-1, -1);
        lp.weight = 1;
        addView(mEditText, lp);

        mImageViewClear = new ImageView(mContext);
        mImageViewClear.setScaleType(ImageView.ScaleType.CENTER);
        mImageViewClear.setOnClickListener(this);
        mImageViewClear.setImageResource(R.mipmap.ic_input_clear);
        mImageViewClear.setPadding(DimenUtils.dp8, DimenUtils.dp8, 0, DimenUtils.dp8);

        mImageViewArrow = new ImageView(mContext);
        mImageViewArrow.setOnClickListener(this);
        mImageViewArrow.setScaleType(ImageView.ScaleType.FIT_START);
        mImageViewArrow.setImageResource(R.mipmap.ic_input_arrow);
        mImageViewArrow.setPadding(DimenUtils.dp15, DimenUtils.dp8, DimenUtils.dp2px(30), DimenUtils.dp8);

        addView(mImageViewClear);
        addView(mImageViewArrow);

        // The list and adapter must exist before setSpinnerPop, which binds the adapter to the
        // popup's ListView.
        mSpinnerDatas = new ArrayList<String>();
        mArrayAdapter = new DataAdapter();
        mEditText.setOnFocusChangeListener(this);
        mEditText.addTextChangedListener(this);

        setSpinnerPop();
        // Starts with the clear icon hidden and the arrow invisible with no right padding, so
        // history stays off until setShowHistory(true).
        setClearIconVisible(false);
        setShowHistory(false);
    }

    public void setSpinnerPop() {
        Activity activity = (Activity) mContext;
        View popView = activity.getLayoutInflater().inflate(R.layout.pop_edittext_spinner, null);
        // -2 is WRAP_CONTENT; onMeasure later replaces the width.
        mPopupWindow = new PopupWindow(popView, -2, -2);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        // A transparent but non-null background, together with outside-touchable, lets a tap
        // outside dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mListView = (ListView) popView.findViewById(R.id.list_view);
        mListView.setAdapter(mArrayAdapter);
    }


    public void setMaxLength(int maxLength) {
        mEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)});
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    public void setImeOptions(int imeOptions) {
        mEditText.setImeOptions(imeOptions);
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void onFocusChange(View view, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            // On gaining focus the icon reflects any existing text; losing focus always hides it.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (this.hasFocus) {
            setClearIconVisible(text.length() > 0);
        }
    }

    public void afterTextChanged(Editable editable) {
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the popup narrower than the field by dp2px(30): if that returns 90, a 600 px wide
        // view gives a 510 px popup; passes where the width is still zero are skipped.
        if (getMeasuredWidth() > 0 && this.mPopupWindow != null) {
            this.mPopupWindow.setWidth(getMeasuredWidth() - DimenUtils.dp2px(30));
            this.mPopupWindow.update();
        }
    }

    public void setClearIconVisible(boolean show) {
        this.mImageViewClear.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        this.mEditText.setOnEditorActionListener(listener);
    }

    /**
     * Replaces all entries rather than appending, and does not enable the arrow, so callers also
     * need setShowHistory(true).
     */
    public void addHistoryData(List<String> datas) {
        this.mSpinnerDatas.clear();
        this.mSpinnerDatas.addAll(datas);
        this.mArrayAdapter.notifyDataSetChanged();

    }

    public void dismissSpinner() {
        this.mPopupWindow.dismiss();
    }

    public class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSpinnerDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mSpinnerDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // A row is inflated only when the ListView has no recycled view to reuse; the
                // holder caches the name and delete views in the tag.
                convertView = View.inflate(mContext, R.layout.item_edittext_spinner, null);

                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(android.R.id.text1);
                viewHolder.delete = (ImageView) convertView.findViewById(R.id.ic_delete);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final String content = mSpinnerDatas.get(index);
            viewHolder.name.setText(content);

            // Listeners are rebound on every getView, so a recycled row reports its current index
            // and text, not those of the row it showed before.
            viewHolder.name.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dismissSpinner();
                    mEditText.setText(content);
                    mEditText.setSelection(content.length());
                    if (mOnDeleteClickListener != null) {
                        mOnDeleteClickListener.onSelect(index, content);
                    }
                }
            });

            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dismissSpinner();
                    // remove runs before onDelete, so the listener gets the index the entry had
                    // before removal: with entries A, B, C, deleting B passes index 1 and value B
                    // while the list is already A, C.
                    remove(index);
                    if (mOnDeleteClickListener != null) {
                        mOnDeleteClickListener.onDelete(index, content);
                    }
                }
            });

            return convertView;
        }

        public void remove(int index) {
            mSpinnerDatas.remove(index);
            notifyDataSetChanged();
            // Turns history off when the last entry goes, which hides the arrow; a non-empty list
            // sets it to true.
            setShowHistory(getCount() > 0);
        }

        class ViewHolder {
            TextView name;
            ImageView delete;
        }
    }

    public void onClick(View view) {
        if (view == mImageViewClear) {
            // Clearing the text fires onTextChanged, which hides the clear icon while focused.
            setText("");
        } else if (view == mImageViewArrow) {
            // The popup opens only with history on and at least one entry; it appears below this
            // whole view, shifted right by dp2px(5).
            if (isShowHistory && mArrayAdapter.getCount() > 0) {
                mPopupWindow.showAsDropDown(this, DimenUtils.dp2px(5), 0);
            }
        }
    }

    public void setShowHistory(boolean showHistory) {
        this.isShowHistory = showHistory;
        // INVISIBLE keeps the arrow's slot in the layout; the right padding drops from dp2px(30)
        // to 0 when hidden, so that slot narrows.
        this.mImageViewArrow.setVisibility(showHistory ? VISIBLE : INVISIBLE);
        mImageViewArrow.setPadding(DimenUtils.dp15, DimenUtils.dp8, DimenUtils.dp2px(showHistory ? 30 : 0), DimenUtils.dp8);
    }

}
