/*
 * Lets the user pick a music track from a list, play it as a looping preview, and return the
 * chosen path to the caller. setRecycler binds the track list from VideoUtils.getmusic. Tapping a
 * row's picture either toggles the current preview or switches musicPath and rebuilds the player
 * through setMusicPath. musicPath is shared state: row binding reads it to mark the selected row,
 * and the confirm button returns it under the extra key "MusicPath". onPause releases the player,
 * so the next tap builds a new one.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.editor.utils.VideoUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import utils.video.media.VideoInfo;

public class VideoMusicActivity extends BaseActivity
{
    /**
     * Preview player; null before any selection, after a failed start and after onPause.
     */
    private MediaPlayer musicPlayer;

    /**
     * Path of the selected track. It is cleared when playback fails, so a failed track is neither
     * marked in the list nor returned.
     */
    private String musicPath = "";

    /**
     * Replaces any existing player with a new one for musicPath. prepare() is synchronous and
     * blocks until the source is ready, then playback loops until paused or released.
     */
    private void setMusicPath()
    {
        try
        {
            // The old instance must be released before the field is overwritten, or its native
            // player resources stay held.
            if (musicPlayer != null)
            {
                musicPlayer.pause();
                musicPlayer.stop();
                musicPlayer.release();
                musicPlayer = null;
            }

            musicPlayer = new MediaPlayer();
            musicPlayer.setDataSource(musicPath);
            musicPlayer.prepare();
            musicPlayer.setLooping(true);
            musicPlayer.start();
        }
        catch (Exception e)
        {
            // On any failure, such as a bad path or a prepare error, the half-built player is
            // released and the selection cleared, so the list stops highlighting that row.
            Log.e("VideoMusicActivity", "Cannot play " + musicPath, e);
            if (musicPlayer != null)
            {
                musicPlayer.release();
                musicPlayer = null;
            }
            musicPath = "";
        }
    }

    /**
     * Must run after setContentView, since it looks up the RecyclerView. Each row shows name,
     * formatted duration and singer, plus a loading indicator that marks the selected track.
     */
    private void setRecycler()
    {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        List<VideoInfo> music = VideoUtils.getmusic(this);
        BaseQuickAdapter ba = new BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_music_choose, music)
        {

            @Override
            protected void convert(BaseViewHolder holder, VideoInfo item)
            {
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_duration, VideoUtils.parseTime(item.duration));
                holder.setText(R.id.tv_singer, item.singer);

                AVLoadingIndicatorView select_ic = (AVLoadingIndicatorView) holder.getView(R.id.avload);

                // show() starts the indicator. The visibility set next decides whether it is seen,
                // so only the row whose path equals musicPath displays it.
                select_ic.show();

                // item.path is dereferenced here, so a track with a null path would throw during
                // binding.
                if (item.path.equals(musicPath))
                {
                    select_ic.setVisibility(View.VISIBLE);
                }
                else
                {
                    select_ic.setVisibility(View.GONE);
                }

                holder.getView(R.id.iv_picture).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // the player is released in onPause, so it may be gone for the selected track
                        if (item.path.equals(musicPath) && musicPlayer != null)
                        {
                            // Same track with a live player: pause or resume in place without
                            // restarting from the beginning.
                            if (musicPlayer.isPlaying())
                            {
                                musicPlayer.pause();
                            }
                            else
                            {
                                musicPlayer.start();
                            }
                        }
                        else
                        {
                            // A different track, or the selected track after onPause dropped its
                            // player, starts a fresh player for that path.
                            musicPath = item.path;
                            setMusicPath();
                            // Rebinds every row so the indicator moves to the new selection, or
                            // disappears if setMusicPath cleared it.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(ba);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_music_choose);
        // Every visible row compares its path against musicPath, which starts out empty.
        setRecycler();
        ((ImageView) findViewById(R.id.image_back)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Finishing without setResult leaves the caller with the default canceled result.
                finish();
            }
        });

        ((ImageView) findViewById(R.id.iv_sure)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Returns RESULT_OK with whatever musicPath holds, including the cleared value
                // when nothing is selected or playback failed.
                Intent data = new Intent();
                data.putExtra("MusicPath", musicPath);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();


        // Stops the preview when the screen leaves the foreground. A later tap on any row rebuilds
        // the player through the else branch of the click handler.
        if (musicPlayer != null)
        {
            musicPlayer.pause();
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }
    }
}
