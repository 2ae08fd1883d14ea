/*
 * Replacement for androidx.databinding.adapters.ImageViewBindingAdapter of the data binding adapters
 * (databinding-adapters, not served): the android:src setter for drawables the generated bindings call.
 */
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewBindingAdapter {
    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
