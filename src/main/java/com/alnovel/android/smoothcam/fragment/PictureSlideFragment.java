/*
 * Shows one image, loaded by URL with Glide, in a PhotoView. The URL goes in through the arguments
 * Bundle in newInstance and is read back in onCreate, before onCreateView starts the load.
 */
package com.alnovel.android.smoothcam.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.alnovel.android.smoothcam.R;

/**
 * 图片详情 Fragment
 */

public class PictureSlideFragment extends Fragment {
    private String url;
    private PhotoView imageView;

    /**
     * Putting the URL in the arguments lets the framework restore it when it recreates the
     * fragment.
     */
    public static PictureSlideFragment newInstance(String url) {
        PictureSlideFragment f = new PictureSlideFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by newInstance; a fragment created any other way has no "url"
        // entry to read.
        url = getArguments().getString("url");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture_slide, container, false);
        imageView = (PhotoView) view.findViewById(R.id.iv_preview);
        // Binding the request to the activity ties the load to that activity's lifecycle.
        Glide.with(getActivity()).load(url)
                .into(imageView);
        return view;
    }
}
