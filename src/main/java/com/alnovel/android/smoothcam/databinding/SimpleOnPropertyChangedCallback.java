/*
 * Leaves onPropertyChanged abstract, so subclasses supply only that handler.
 */
package com.alnovel.android.smoothcam.databinding;

import androidx.databinding.Observable;

public abstract class SimpleOnPropertyChangedCallback extends Observable.OnPropertyChangedCallback {
    @Override
    public abstract void onPropertyChanged(Observable sender, int propertyId);
}
