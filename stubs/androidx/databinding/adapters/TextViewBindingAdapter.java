/*
 * Replacement for androidx.databinding.adapters.TextViewBindingAdapter of the data binding adapters
 * (databinding-adapters, not served): the android:text setter the generated bindings call.
 */
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /** Sets the text unless the view already shows the same characters (null counts as empty). */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        CharSequence now = text == null ? "" : text;
        if (!TextUtils.equals(old == null ? "" : old.toString(), now.toString())) {
            view.setText(text);
        }
    }
}
