/*
 * Lets the user choose the video's background music from a horizontal list and set its volume.
 * onActivityCreated finds the views and wires the solo checkbox and volume seek bar. initData then
 * makes sure the nine bundled tracks m1 to m9 are copied from raw resources into the app's files
 * dir, and builds the list that initAdapter shows. Row 0 opens VideoMusicActivity to pick a local
 * file, row 1 calls removeMusic, and any other row passes its raw id and file path to the host
 * activity. The field path keeps the chosen track's raw id and decides which row is highlighted.
 */
package com.alnovel.android.smoothcam.editor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.VideoMainActivity;
import com.alnovel.android.smoothcam.activity.VideoMusicActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import utils.video.media.VideoInfo;

public class EditorMusicFragment extends EditorBaseFragment {

	/**
	 * Matched in onActivityResult to recognise the result of the local audio picker.
	 */
	private static final int REQUEST_CODE_PICK_AUDIO_MIX_FILE = 0;
	VideoMainActivity activity;
	int Volume = 100;
	TextView tvSeekbar;
	/**
	 * Filled by checkBuildInMusic in m1 to m9 order; initData must run after it to read indices 0
	 * to 8.
	 */
	private ArrayList<String> paths = new ArrayList<>();
	private RecyclerView mFiltersList;
	private BaseQuickAdapter baseQuickAdapter;
	private List<VideoInfo> objects;
	private SeekBar seekBar;
	private CheckBox checkBox;
	/**
	 * Raw id of the selected built-in track. It is compared with each row's picture value and set
	 * to 0 after a local file is picked.
	 */
	int path = 0;

	// Ensures the built-in tracks m1..m9 exist in the files dir, copying missing ones from raw resources.
	private boolean checkBuildInMusic() {
		// Without a host activity there is no files dir, so this reports failure before touching
		// the disk.
		if (getActivity() == null) {
			return false;
		}
		File base = getActivity().getFilesDir();
		ArrayList<String> names = new ArrayList<>();
		// Builds the names m1 to m9; copyRaw2Dir later parses the digit back out of these names.
		for (int i = 0; i < 9; i++) {
			names.add(("m" + (i + 1)));
		}
		ArrayList<File> notExistsList = new ArrayList<>();
		for (int i = 0; i < 9; i++) {
			File file = new File(base, names.get(i));
			// Every call appends all nine paths again, so repeated calls leave duplicates in
			// paths; initData reads only indices 0 to 8, which are the same files each time.
			paths.add(file.getAbsolutePath());
			if (!file.exists()) {
				notExistsList.add(file);
			}
		}
		// When all nine files exist, nothing is copied.
		if (notExistsList.size() == 0) {
			return true;
		} else {
			copyRaw2Dir(notExistsList);
			// Re-checks once that the copies now exist.
			for (File file : notExistsList) {
				if (!file.exists()) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Streams inputStream into target in 4 KB chunks. A null stream returns at once and creates no
	 * file. A failed createNewFile is only logged and the write is still tried. An IOException
	 * while writing deletes the partly written target. Both streams are closed in finally, each in
	 * its own try, so a failure closing one does not skip the other.
	 */
	public static void copy(File target, InputStream inputStream) {
		if (inputStream == null) {
			return;
		}
		byte[] buffer = new byte[1024 * 4];
		int readCount;
		FileOutputStream outputStream = null;
		try {
			target.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			outputStream = new FileOutputStream(target);
			// read returns -1 at end of stream; each chunk writes only the readCount bytes
			// actually read.
			while ((readCount = inputStream.read(buffer)) > -1) {
				outputStream.write(buffer, 0, readCount);
			}
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			target.delete();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies each missing file from its raw resource. A name outside m1 to m9 leaves inputStream
	 * null, so copy skips that file.
	 */
	private void copyRaw2Dir(ArrayList<File> notExistsList) {
		for (int i = 0; i < notExistsList.size(); i++) {
			InputStream inputStream = null;
			// Files are named m1..m9; pick the raw resource matching the file's number.
			switch (Integer.parseInt(notExistsList.get(i).getName().substring(1)) - 1) {
			// Example: file m4 gives parseInt("4") - 1 = 3, which opens R.raw.m4.
			case 0:
				inputStream = getActivity().getResources().openRawResource(R.raw.m1);
				break;
			case 1:
				inputStream = getActivity().getResources().openRawResource(R.raw.m2);
				break;
			case 2:
				inputStream = getActivity().getResources().openRawResource(R.raw.m3);
				break;
			case 3:
				inputStream = getActivity().getResources().openRawResource(R.raw.m4);
				break;
			case 4:
				inputStream = getActivity().getResources().openRawResource(R.raw.m5);
				break;
			case 5:
				inputStream = getActivity().getResources().openRawResource(R.raw.m6);
				break;
			case 6:
				inputStream = getActivity().getResources().openRawResource(R.raw.m7);
				break;
			case 7:
				inputStream = getActivity().getResources().openRawResource(R.raw.m8);
				break;
			case 8:
				inputStream = getActivity().getResources().openRawResource(R.raw.m9);
				break;
			}
			copy(notExistsList.get(i), inputStream);
		}
	}

	/**
	 * Builds the adapter over objects, so objects must already be filled by initData.
	 */
	private void initAdapter() {
		baseQuickAdapter = new BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_music, objects) {
			@Override
			protected void convert(BaseViewHolder helper, VideoInfo item) {
				// The selected row shows its picture in icon_music2 and hides icon_music; other
				// rows do the reverse.
				if (path == (item.picture)) {
					Glide.with(getActivity()).load(item.pictureName).into((CircleImageView) helper.getView(R.id.icon_music2));
					helper.getView(R.id.icon_music).setVisibility(View.GONE);
					helper.getView(R.id.icon_music2).setVisibility(View.VISIBLE);

					helper.setTextColor(R.id.name, Color.parseColor("#02B9FF"));

				} else {
					Glide.with(getActivity()).load(item.pictureName).into((CircleImageView) helper.getView(R.id.icon_music));
					helper.getView(R.id.icon_music).setVisibility(View.VISIBLE);
					helper.getView(R.id.icon_music2).setVisibility(View.GONE);
					helper.setTextColor(R.id.name, Color.WHITE);
				}
				helper.setText(R.id.name, item.name);
				// The listener sits on icon_music only, which is GONE on the selected row, so that
				// row takes no tap until another is chosen.
				helper.getView(R.id.icon_music).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Log.d(TAG, "onClick: " + item.path);
						// The position is read at tap time, so fixed rows 0 and 1 are told apart
						// by index rather than by their data.
						if (helper.getAdapterPosition() == 0) {
							Intent intent = new Intent(getActivity(), VideoMusicActivity.class);
							// The picked file comes back through onActivityResult.
							startActivityForResult(intent, REQUEST_CODE_PICK_AUDIO_MIX_FILE);
						} else if (helper.getAdapterPosition() == 1) {
							activity.removeMusic();
						} else {
							// Stored before notifyDataSetChanged so the rebind moves the highlight
							// to this row.
							path = (item.picture);
							activity.setRawMusic(item.picture, item.path);
							// Shows the seek bar's current progress; the seek bar
							// position is not touched.
							tvSeekbar.setText(String.valueOf(seekBar.getProgress()));
							notifyDataSetChanged();

						}
					}
				});
			}
		};
		mFiltersList.setAdapter(baseQuickAdapter);
	}

	/**
	 * checkBuildInMusic must run first because the track rows read paths. Its result is not
	 * checked, so the rows are added even if a copy failed.
	 */
	private void initData() {
		checkBuildInMusic();
		// resId[0] and resId[1] label the add and remove rows, and resId[2] to resId[10] label
		// tracks m1 to m9.
		int[] resId = {
				R.string.video_music_1,
				R.string.video_music_2,
				R.string.video_music_3,
				R.string.video_music_4,
				R.string.video_music_5,
				R.string.video_music_6,
				R.string.video_music_7,
				R.string.video_music_8,
				R.string.video_music_9,
				R.string.video_music_10,
				R.string.video_music_11,
				R.string.video_music_12
		};
		objects.add(new VideoInfo(1111, getActivity().getResources().getString(resId[0]), R.drawable.add));
		objects.add(new VideoInfo(1111, getActivity().getResources().getString(resId[1]), R.drawable.mp10));
		// List row k, from 2 to 10, pairs raw m(k-1) with paths.get(k-2); for example row 2 is
		// R.raw.m1 with paths.get(0).
		objects.add((new VideoInfo(R.raw.m1, getActivity().getResources().getString(resId[2]), R.drawable.mp1)).path(paths.get(0)));
		objects.add((new VideoInfo(R.raw.m2, getActivity().getResources().getString(resId[3]), R.drawable.mp2).path(paths.get(1))));
		objects.add((new VideoInfo(R.raw.m3, getActivity().getResources().getString(resId[4]), R.drawable.mp3).path(paths.get(2))));
		objects.add((new VideoInfo(R.raw.m4, getActivity().getResources().getString(resId[5]), R.drawable.mp4).path(paths.get(3))));
		objects.add((new VideoInfo(R.raw.m5, getActivity().getResources().getString(resId[6]), R.drawable.mp5).path(paths.get(4))));
		objects.add((new VideoInfo(R.raw.m6, getActivity().getResources().getString(resId[7]), R.drawable.mp6).path(paths.get(5))));
		objects.add((new VideoInfo(R.raw.m7, getActivity().getResources().getString(resId[8]), R.drawable.mp7).path(paths.get(6))));
		objects.add((new VideoInfo(R.raw.m8, getActivity().getResources().getString(resId[9]), R.drawable.mp8).path(paths.get(7))));
		objects.add((new VideoInfo(R.raw.m9, getActivity().getResources().getString(resId[10]), R.drawable.mp9).path(paths.get(8))));
	}

	private void setSeekBar() {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The checked state is passed straight to the activity on every toggle.
				activity.openSOLO(isChecked);
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is scaled by 1/100, so progress 50 sends volume 0.5 and 100 sends 1.0.
				float volume = (float) progress / 100;
				activity.setVolume(volume);
				Log.i("volume", "volume" + volume);
				tvSeekbar.setText(progress + "");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_editor_music;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (VideoMainActivity) getActivity();
		mFiltersList = (RecyclerView) findViewById(R.id.recycler_music);
		tvSeekbar = (TextView) findViewById(R.id.tv_seekbar);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		// Must follow the lookups above, since the listeners use checkBox, seekBar, tvSeekbar and
		// activity.
		setSeekBar();
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		mFiltersList.setLayoutManager(layoutManager);
		// Created before initData adds rows to it and before initAdapter hands it to the adapter.
		objects = new ArrayList<>();
		initData();
		initAdapter();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful audio pick is handled; a cancel leaves the current music and highlight
		// unchanged.
		if (requestCode == REQUEST_CODE_PICK_AUDIO_MIX_FILE && resultCode == Activity.RESULT_OK) {
			String musicPath = data.getStringExtra("MusicPath");
			activity.setLocalMusic(musicPath);
			// Raw resource ids are never 0, so no track row matches, and the rebind clears the
			// highlight.
			path = 0;
			baseQuickAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
