/*
 * Shows HTML as text and routes link taps to a listener. setHtml parses the HTML, swaps every
 * URLSpan for a ClickableSpan that reports the span's address to whichever listener is set at tap
 * time, then sets the text.
 */
package com.quatabex.ytmb.widget;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shows HTML; a tap on a link goes to the OnUrlClickListener with the link's
 * address instead of opening it.
 */
public class HtmlTextView extends AppCompatTextView {

    private OnUrlClickListener onUrlClickListener;

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUrlClickListener(OnUrlClickListener onUrlClickListener) {
        this.onUrlClickListener = onUrlClickListener;
    }

    /** A null html shows an empty text. */
    public void setHtml(String html) {
        Spanned spanned = Html.fromHtml(html == null ? "" : html);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        URLSpan[] urlSpans = builder.getSpans(0, builder.length(), URLSpan.class);
        for (final URLSpan urlSpan : urlSpans) {
            int start = builder.getSpanStart(urlSpan);
            int end = builder.getSpanEnd(urlSpan);
            int flags = builder.getSpanFlags(urlSpan);
            // The URLSpan is removed so a tap no longer opens the address itself; the new span
            // keeps its start, end and flags.
            builder.removeSpan(urlSpan);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onUrlClickListener != null) {
                        onUrlClickListener.onClick(urlSpan.getURL());
                    }
                }
            }, start, end, flags);
        }
        setText(builder);
        // The link movement method, which makes ClickableSpans react to taps, is only set when
        // there is at least one link; otherwise the view's movement method is left as it was.
        if (urlSpans.length > 0) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public interface OnUrlClickListener {
        void onClick(String url);
    }
}
