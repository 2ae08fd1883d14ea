/*
 * Shows a horizontal strip of nine colour filter choices and sends the tapped one to the host
 * VideoMainActivity. onActivityCreated builds the entries in initData, takes the host activity,
 * finds the RecyclerView and gives it a horizontal layout, then initAdapter builds the adapter
 * over the same imageList and attaches it. The chosen filter is kept in the field type. Each bind
 * compares a row's filter with it, so exactly the matching row shows its background view and a
 * blue name. A tap updates type, calls setEffects and rebinds every row, which moves the
 * highlight.
 */
package com.alnovel.android.smoothcam.editor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.VideoMainActivity;

import java.util.ArrayList;
import java.util.List;

import utils.video.gpufilter.helper.MagicFilterType;
import utils.video.media.VideoInfo;

public class EditorEffectsFragment extends EditorBaseFragment {

	private RecyclerView mFiltersList;
	private String mSelectedFilter = null;

	private VideoMainActivity activity;
	private BaseQuickAdapter adapter;
	private List<VideoInfo> imageList = new ArrayList<>();

	/**
	 * Currently selected filter; starts as NONE in initAdapter and changes only through a row tap.
	 */
	private MagicFilterType type;

	private void initAdapter() {
		// Resetting to NONE here makes the first row, whose filter is NONE, show as selected
		// whenever the adapter is rebuilt.
		type = MagicFilterType.NONE;
		adapter = new BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_effect, imageList) {
			@Override
			protected void convert(BaseViewHolder helper, VideoInfo item) {
				if (type == item.type) {
					helper.getView(R.id.view_background).setVisibility(View.VISIBLE);
					helper.setTextColor(R.id.name, Color.parseColor("#02B9FF"));
				} else {
					helper.getView(R.id.view_background).setVisibility(View.GONE);
					helper.setTextColor(R.id.name, Color.WHITE);
				}
				Glide.with(getActivity()).load(item.picture).into((ImageView) helper.getView(R.id.iv1));
				helper.setText(R.id.name, item.name);
				helper.getView(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Set before notifyDataSetChanged so the rebind highlights this row and
						// clears the one chosen before.
						type = item.type;
						activity.setEffects(item.type);
						notifyDataSetChanged();

					}
				});
			}
		};
		mFiltersList.setAdapter(adapter);
	}

	private void initData() {
		// Cleared first so a repeated onActivityCreated does not append a second set of nine
		// entries.
		imageList.clear();
		MagicFilterType[] magicFilterTypes = {MagicFilterType.NONE,
				MagicFilterType.ANTIQUE,
				MagicFilterType.COOL,
				MagicFilterType.BRANNAN,
				MagicFilterType.FREUD,
				MagicFilterType.HUDSON,
				MagicFilterType.INKWELL,
				MagicFilterType.N1977,
				MagicFilterType.NASHVILLE};
		// Entry 0 takes its label from a string resource and uses NONE; entries Ep1 to Ep8 pair in
		// order with array slots 1 to 8.
		imageList.add(new VideoInfo(getActivity().getResources().getString(R.string.video_editor_null), R.drawable.ic_0, magicFilterTypes[0]
		));
		imageList.add(new VideoInfo("Ep1", R.drawable.ic_1, magicFilterTypes[1]));
		imageList.add(new VideoInfo("Ep2", R.drawable.ic_2, magicFilterTypes[2]));
		imageList.add(new VideoInfo("Ep3", R.drawable.ic_3, magicFilterTypes[3]));
		imageList.add(new VideoInfo("Ep4", R.drawable.gainimademingzi, magicFilterTypes[4]));
		imageList.add(new VideoInfo("Ep5", R.drawable.ic_6, magicFilterTypes[5]));
		imageList.add(new VideoInfo("Ep6", R.drawable.ic_7, magicFilterTypes[6]));
		imageList.add(new VideoInfo("Ep7", R.drawable.ic_8, magicFilterTypes[7]));
		imageList.add(new VideoInfo("Ep8", R.drawable.ic_9, magicFilterTypes[8]));
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		activity = (VideoMainActivity) getActivity();
		// Found through the activity, so the id must exist in the activity's view tree.
		mFiltersList = (RecyclerView) findViewById(R.id.recycler_effects);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
				LinearLayoutManager.HORIZONTAL, false);
		mFiltersList.setLayoutManager(layoutManager);
		// Must follow the RecyclerView lookup, because initAdapter attaches the adapter to
		// mFiltersList.
		initAdapter();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_editor_effects;
	}
}
