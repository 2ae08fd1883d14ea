/*
 * Loads bundled raw resources or local files into ExoPlayer as progressive media sources and
 * starts playback. The void helpers reconfigure a player the caller already owns, while the two
 * playVideo overloads that take a Context build a new player, always loop it, and return it, so
 * releasing it falls to the caller. Every video helper binds the player to a TextureView and
 * forwards the decoded video size to that view, so the view must be a TextureVideoView because the
 * size callback casts it. Each helper prepares the source first and then applies play-when-ready
 * and the repeat mode.
 */
package com.alnovel.android.smoothcam.vlog.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.TextureView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.alnovel.android.smoothcam.vlog.widget.TextureVideoView;

import java.io.File;
import java.util.ArrayList;

/**
 * 播放工具类
 */
public class PlayUtil {
    private static final String TAG = "PlayUtil";

    /**
     * Builds one source per raw id in array order without touching any player; an empty array
     * yields an empty list. For example, ids {a, b} give a two-element list with a's source first.
     */
    public static ArrayList<MediaSource> initPreviewVideoSource(DataSource.Factory dataSourceFactory, final int[] rawIds){
        final ArrayList<MediaSource> mediaSources=new ArrayList<>();
        int len=rawIds.length;
        for (int i = 0; i < len; i++) {
            // Raw resource URIs are only readable if the supplied factory produces data sources
            // that handle them, such as RawResourceDataSource.
            final Uri uri= RawResourceDataSource.buildRawResourceUri(rawIds[i]);
            mediaSources.add(new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri));
        }
        return mediaSources;
    }

    /**
     * 用ExoPlayer播放器播放音频
     *
     * @param player           播放器
     * @param dataSourceFactory 资源填充工厂
     * @param repeatMode       播放模式
     * @param rawId            sound的资源
     * @param playWhenReady    是否准备好后就播放
     */
    public static void playAudio(final SimpleExoPlayer player, final DataSource.Factory dataSourceFactory,
                                 final @Player.RepeatMode int repeatMode, final int rawId, boolean playWhenReady) {
        final Uri uri = RawResourceDataSource.buildRawResourceUri(rawId);
        final MediaSource mediaSource=new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        // Preparing with a new source replaces whatever the player held before; play-when-ready
        // and the repeat mode then apply to this source.
        player.prepare(mediaSource);
        player.setPlayWhenReady(playWhenReady);//准备好了即播放
        player.setRepeatMode(repeatMode);
    }

    /**
     * Same flow as playAudio, except the video output is bound to the view before preparing so
     * that frames render there.
     */
    public static void playVideo(final SimpleExoPlayer player, final TextureView textureView, final DataSource.Factory dataSourceFactory,
                                 final @Player.RepeatMode int repeatMode, final int rawId, boolean playWhenReady) {
        player.setVideoTextureView(textureView);
        // setVideoListener replaces any previously set listener. Only the size callback does work:
        // it passes the decoded width and height to setWH on the view.
        player.setVideoListener(new SimpleExoPlayer.VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                ((TextureVideoView)textureView).setWH(width,height);
            }

            @Override
            public void onRenderedFirstFrame() {

            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }
        });
        final Uri uri = RawResourceDataSource.buildRawResourceUri(rawId);
        final ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(uri);
        player.prepare(mediaSource);
        player.setPlayWhenReady(playWhenReady);//准备好了即播放
        player.setRepeatMode(repeatMode);
    }

    /**
     * Plays a local file path instead of a raw resource. On a size change it logs the dimensions
     * and calls setWHNoResize rather than setWH.
     */
    public static void playVideoCrop(final SimpleExoPlayer player, final TextureView textureView,
                                     final DataSource.Factory dataSourceFactory,
                                    final @Player.RepeatMode int repeatMode,
                                     final String path, boolean playWhenReady) {
        player.setVideoTextureView(textureView);
        player.setVideoListener(new SimpleExoPlayer.VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                Log.d(TAG, "adjustFullPreview: "+width+" h="+height);
                ((TextureVideoView)textureView).setWHNoResize(width,height);
            }

            @Override
            public void onRenderedFirstFrame() {

            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }
        });
        // Uri.fromFile yields a file URI, so path must be a filesystem path and the factory must
        // be able to read files.
        final Uri uri = Uri.fromFile(new File(path));
        final ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(uri);
        player.prepare(mediaSource);
        player.setPlayWhenReady(playWhenReady);//准备好了即播放
        player.setRepeatMode(repeatMode);
    }


    /**
     * Creates its own player and returns it. Unlike the void variants, the repeat mode is fixed to
     * REPEAT_MODE_ALL, so the clip loops.
     */
    public static SimpleExoPlayer playVideo(Context mContext, final TextureView textureView, final DataSource.Factory dataSourceFactory, final int rawId, boolean playWhenReady) {
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(mContext).build();
        player.setVideoTextureView(textureView);
        player.setVideoListener(new SimpleExoPlayer.VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                ((TextureVideoView)textureView).setWH(width,height);
            }

            @Override
            public void onRenderedFirstFrame() {

            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }
        });
        final Uri uri = RawResourceDataSource.buildRawResourceUri(rawId);
        final ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(uri);
        player.prepare(mediaSource);
        player.setPlayWhenReady(playWhenReady);//准备好了即播放
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        return player;
    }

    /**
     * File-path counterpart of the overload above: it builds, loops and returns a new player for a
     * local file.
     */
    public static SimpleExoPlayer playVideo(Context mContext, final TextureView textureView, final DataSource.Factory dataSourceFactory, final String path, boolean playWhenReady) {
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(mContext).build();
        player.setVideoTextureView(textureView);
        player.setVideoListener(new SimpleExoPlayer.VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                ((TextureVideoView)textureView).setWH(width,height);
            }

            @Override
            public void onRenderedFirstFrame() {

            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }
        });
        final Uri uri = Uri.fromFile(new File(path));
        final ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(uri);
        player.prepare(mediaSource);
        player.setPlayWhenReady(playWhenReady);//准备好了即播放
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        return player;
    }
}
