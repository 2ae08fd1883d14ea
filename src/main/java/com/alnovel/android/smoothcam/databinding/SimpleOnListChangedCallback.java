/*
 * Turns every range notification from an ObservableList into a single onChanged(sender) call and
 * drops positions and counts, so subclasses implement only onChanged.
 */
package com.alnovel.android.smoothcam.databinding;

import androidx.databinding.ObservableList;

public abstract class SimpleOnListChangedCallback<T extends ObservableList> extends ObservableList.OnListChangedCallback<T> {
    @Override
    public abstract void onChanged(T sender);

    /**
     * All four range callbacks forward the same way, so the subclass cannot tell an insert, move,
     * removal or change apart.
     */
    @Override
    public void onItemRangeChanged(T sender, int positionStart, int itemCount) {
        onChanged(sender);
    }

    @Override
    public void onItemRangeInserted(T sender, int positionStart, int itemCount) {
        onChanged(sender);
    }

    @Override
    public void onItemRangeMoved(T sender, int fromPosition, int toPosition, int itemCount) {
        onChanged(sender);
    }

    @Override
    public void onItemRangeRemoved(T sender, int positionStart, int itemCount) {
        onChanged(sender);
    }
}
