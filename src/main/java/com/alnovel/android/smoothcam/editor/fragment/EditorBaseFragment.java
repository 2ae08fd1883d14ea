/*
 * Shared base for the editor fragments: each subclass supplies a layout id, which onCreateView
 * inflates without attaching it to the container and keeps in mContentView. The findViewById here
 * searches the host activity's view tree rather than this fragment's own view.
 */
package com.alnovel.android.smoothcam.editor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class EditorBaseFragment extends Fragment {

    public View mContentView;

    protected abstract int getLayoutId();

    /**
     * getActivity() is null once the fragment is detached, so call this only while it is attached.
     */
    public <T extends View> T findViewById(int viewId) {
        return getActivity().findViewById(viewId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(getLayoutId(), container, false);
        return mContentView;
    }
}
