/*
 * Rebuilds a text view's text, swapping each URLSpan for a subclass at the same range that keeps
 * its url but turns off the underline.
 */
package com.alnovel.android.smoothcam.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

public class ClickUrlSpanUtil {

    /**
     * Draws the links of the text view's text without underline; they keep their url and link
     * colour.
     */
    public static void stripUnderLine(Context context, TextView textView) {
        // Works on a copy whose spans can be removed and added; setText at the end makes the view
        // show the swapped spans.
        SpannableString text = new SpannableString(textView.getText());
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new NoUnderlineUrlSpan(span.getURL()), start, end, 0);
        }
        textView.setText(text);
    }

    private static class NoUnderlineUrlSpan extends URLSpan {
        NoUnderlineUrlSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The parent applies link colour and underline first; only the underline is switched
            // off afterwards.
            ds.setUnderlineText(false);
        }
    }
}
