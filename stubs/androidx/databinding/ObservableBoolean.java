/*
 * Replacement for androidx.databinding.ObservableBoolean of the data binding runtime (not served):
 * a boolean that tells its observers (bindings registered through updateRegistration) when it changes.
 */
package androidx.databinding;

public class ObservableBoolean extends BaseObservable {
    private boolean mValue;

    public ObservableBoolean() {
    }

    public ObservableBoolean(boolean value) {
        mValue = value;
    }

    public boolean get() {
        return mValue;
    }

    public void set(boolean value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
