/*
 * Replacement for androidx.databinding.adapters.CompoundButtonBindingAdapter of the data binding
 * adapters (databinding-adapters, not served): the android:checked setter the generated bindings call.
 */
package androidx.databinding.adapters;

import android.widget.CompoundButton;

public class CompoundButtonBindingAdapter {
    /** Changes the state only when it differs, so no change listener fires for a rebind of the same value. */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}
