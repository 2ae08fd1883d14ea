package utils.video.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of clips one after the other through one MediaPlayer, which holds the clip being
 * played. Positions and durations are over the whole list, in ms, from the clips' durations.
 */
public class MediaPlayerWrapper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener {
    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<VideoInfo> infos = new ArrayList<>();
    private int index;
    private IMediaCallback callback;
    private Surface surface;
    private float volume = 1;

    public MediaPlayerWrapper() {
        player.setOnCompletionListener(this);
        player.setOnVideoSizeChangedListener(this);
    }

    public void setIMediaCallback(IMediaCallback callback) {
        this.callback = callback;
    }

    /**
     * Loads the list at its first clip; onVideoPrepare follows from the main thread, so a callback
     * set right after this call hears it.
     */
    public void setDataSource(List<VideoInfo> list) throws IOException {
        infos = new ArrayList<>(list);
        open(0);
        handler.post(() -> callback.onVideoPrepare());
    }

    /** The surface the picture goes to (the preview's GL texture), kept from clip to clip. */
    public void setSurface(Surface surface) {
        this.surface = surface;
        player.setSurface(surface);
    }

    private void open(int i) throws IOException {
        player.reset();
        player.setDataSource(infos.get(i).path);
        if (surface != null) player.setSurface(surface);
        player.setVolume(volume, volume);
        player.prepare();
        index = i;
    }

    public void start() {
        player.start();
        callback.onVideoStart();
    }

    public void pause() {
        if (player.isPlaying()) {
            player.pause();
            callback.onVideoPause();
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void setVolume(float volume) {
        this.volume = volume;
        player.setVolume(volume, volume);
    }

    /** Moves to position over the list, loading the clip it falls in (playing on if it played). */
    public void seekTo(int position) throws IOException {
        int i = 0;
        while (i < infos.size() - 1 && position >= offset(i + 1)) i++;
        if (i != index) {
            boolean playing = player.isPlaying();
            open(i);
            if (playing) player.start();
            callback.onVideoChanged(infos.get(i));
        }
        player.seekTo(position - offset(i));
    }

    /** Where clip i starts in the list, in ms. */
    private int offset(int i) {
        int time = 0;
        for (int k = 0; k < i; k++) time += infos.get(k).duration;
        return time;
    }

    public int getCurrentPosition() {
        return offset(index) + player.getCurrentPosition();
    }

    public int getDuration() {
        return offset(infos.size());
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        player.release();
    }

    /** A clip ended: the next one plays on, or after the last the callback hears of the end. */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (index < infos.size() - 1) {
            try {
                open(index + 1);
                player.start();
                callback.onVideoChanged(infos.get(index));
                return;
            } catch (IOException e) {
                Log.e("MediaPlayerWrapper", "can't play " + infos.get(index + 1).path, e);
            }
        }
        callback.onCompletion(mediaPlayer);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        callback.onVideoSizeChange(width, height);
    }

    public interface IMediaCallback {
        void onVideoPrepare();

        void onVideoStart();

        void onVideoPause();

        void onCompletion(MediaPlayer mediaPlayer);

        void onVideoChanged(VideoInfo videoInfo);

        void onVideoSizeChange(int width, int height);
    }
}
