/*
 * Draws text in a font loaded from an app asset and widens the gaps between characters by putting
 * a horizontally scaled no-break space between each pair. setText keeps the caller's text
 * unchanged in originalText and renders a spaced, spanned copy through the superclass. getText
 * hands back the unspaced text, so callers never see the spacers. Changing the letter spacing
 * rebuilds the spaced copy from originalText. Typefaces are cached in a static map keyed by asset
 * path.
 */
package com.quatabex.ytmb.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.Map;

public class YTIcoTextView extends AppCompatTextView {

    /**
     * Text as the caller supplied it, without spacers; getText returns it and every rebuild of the
     * spaced copy starts from it.
     */
    private CharSequence originalText = "";
    /**
     * Sets only the width of the spacers, as (letterSpacing + 1) / 10 of a normal no-break space;
     * the default 0.2 gives a scale of 0.12.
     */
    private float letterSpacing = LetterSpacing.BIGGEST;

    /**
     * Shared by all instances and keyed by asset path, so each font file is read from assets only
     * once per process.
     */
    public final static Map<String, Typeface> mTypefaces = new HashMap<>();

    private String typefaceAssetPath = "fonts/ytfont.ttf";

    private boolean bold = false;

    public YTIcoTextView(Context context, String typefaceAssetPath, boolean bold) {
        super(context);
        this.typefaceAssetPath = typefaceAssetPath;
        this.bold = bold;
        applyTypeFace();
        applyLetterSpacing();
    }

    public YTIcoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YTIcoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode())
            return;
        // Field initialisers run only after the super constructor returns, so any text stored
        // during it is reset to "". It is re-read from the view here, without the spacers that
        // were already inserted between its characters.
        CharSequence shown = super.getText();
        StringBuilder raw = new StringBuilder();
        // Characters sit at even indices and spacers at odd ones, so stepping by 2 keeps only the
        // characters.
        for (int i = 0; i < shown.length(); i += 2)
            raw.append(shown.charAt(i));
        originalText = raw.toString();
        applyTypeFace();
        getPaint().setFakeBoldText(bold);
        applyLetterSpacing();
        invalidate();
    }

    /**
     * Rebuilds the displayed text, so "abc" becomes "a", spacer, "b", spacer, "c", with no spacer
     * after the last character; it returns without touching the display when originalText is null.
     */
    private void applyLetterSpacing() {
        if (originalText == null)
            return;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < originalText.length(); i++) {
            builder.append("" + originalText.charAt(i));
            if (i + 1 < originalText.length()) {
                builder.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if (builder.toString().length() > 1) {
            // Spacers sit at every odd index, so i runs 1, 3, and so on; a one-character string
            // has no spacer and gets no span.
            for (int i = 1; i < builder.toString().length(); i += 2) {
                finalText.setSpan(new ScaleXSpan((letterSpacing + 1) / 10),
                        i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Goes to the superclass directly, because this class's setText would overwrite
        // originalText with the spaced copy.
        super.setText(finalText, BufferType.SPANNABLE);
    }

    public void applyTypeFace() {
        if (typefaceAssetPath != null) {
            Typeface tf;
            if (mTypefaces.containsKey(typefaceAssetPath)) {
                tf = mTypefaces.get(typefaceAssetPath);
            } else {
                tf = Typeface.createFromAsset(getContext().getAssets(),
                        typefaceAssetPath);
                mTypefaces.put(typefaceAssetPath, tf);
            }
            setTypeface(tf);
        }
    }

    @Override
    public float getLetterSpacing() {
        return letterSpacing;
    }

    /**
     * Returns the unspaced text rather than what the view displays.
     */
    @Override
    public CharSequence getText() {
        return originalText;
    }

    /**
     * Changes only the paint, not the bold field.
     */
    public void setBold(boolean flag) {
        getPaint().setFakeBoldText(flag);
        invalidate();
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        // The platform letter spacing is not set; the value only resizes the spacers.
        this.letterSpacing = letterSpacing;
        applyLetterSpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        applyLetterSpacing();
    }

    /**
     * Preset values for setLetterSpacing; with the formula above, NORMAL scales each spacer to 0.1
     * and BIG to 0.105.
     */
    public class LetterSpacing {
        public final static float NORMAL = 0;
        public final static float NORMAL_BIG = 0.025f;
        public final static float BIG = 0.05f;

        public final static float BIGGEST = 0.2f;
    }
}
