/*
 * Shows the editor's preview. The clips go to MediaPlayerWrapper, which decodes into an external
 * GL texture through a SurfaceTexture, and each new frame asks this view to draw again, since it
 * only renders on demand. Drawing runs on the GL thread: onSurfaceCreated makes the texture, its
 * Surface and the shader program, and onDrawFrame fills the viewport with one quad, turned by the
 * drawer rotation and coloured by the filter. Rotation and filter are written from the UI thread
 * and read on the GL thread.
 */
package utils.video.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

import com.ixnono.magicfilter.transition.TextureHelper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import utils.video.gpufilter.helper.MagicFilterType;
import utils.video.media.MediaPlayerWrapper;
import utils.video.media.VideoInfo;

/**
 * The editor's preview: plays a list of clips one after the other (MediaPlayerWrapper) into a GL
 * texture, which its renderer draws over the view, turned by the drawer rotation and coloured by
 * the filter. The renderer runs once the view has a GL surface; playback doesn't wait for it.
 */
public class VideoPreviewView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private static final String TAG = "VideoPreviewView";
    /**
     * Maps each quad corner from clip space (-1..1) to texture space (0..1), e.g. (-1,-1) to
     * (0,0), then through the SurfaceTexture's transform; the position itself is turned by
     * uRotation.
     */
    private static final String VERTEX = "uniform mat4 uRotation; uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition; varying vec2 vTex;\n"
            + "void main() { gl_Position = uRotation * aPosition;\n"
            + "  vTex = (uTexMatrix * vec4((aPosition.xy + 1.0) / 2.0, 0.0, 1.0)).xy; }";
    /**
     * Grey is the luma of the sampled colour, and mix with weight uFilter.x goes from grey (0) to
     * the decoded colour (1), after which uFilter.yzw scales red, green and blue. For ANTIQUE a
     * pixel becomes its grey times 1.1, 0.95 and 0.7, with alpha kept.
     */
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float; uniform samplerExternalOES sTexture; uniform vec4 uFilter; varying vec2 vTex;\n"
            + "void main() { vec4 c = texture2D(sTexture, vTex);\n"
            + "  vec3 grey = vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114)));\n"
            + "  gl_FragColor = vec4(mix(grey, c.rgb, uFilter.x) * uFilter.yzw, c.a); }";
    /** the view's corners, as a triangle strip */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    private final float[] texMatrix = new float[16];
    private final float[] rotationMatrix = new float[16];
    private final MediaPlayerWrapper mMediaPlayer = new MediaPlayerWrapper();
    /**
     * Volatile because it is set from the UI thread and read in onDrawFrame on the GL thread.
     */
    private volatile MagicFilterType filter = MagicFilterType.NONE;
    private volatile int rotation;
    private SurfaceTexture texture;
    private Surface surface;
    private int program;

    public VideoPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The GLES 2 context must be requested before setRenderer, and setRenderMode needs a
        // renderer already set, hence this order; in when-dirty mode a frame is drawn only after
        // requestRender.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setVideoPath(VideoInfo info) {
        changeVideo(Collections.singletonList(info));
    }

    /** Plays these clips from the start of the first; the callback's onVideoPrepare follows. */
    public void changeVideo(List<VideoInfo> infos) {
        try {
            mMediaPlayer.setDataSource(infos);
        } catch (IOException e) {
            // setDataSource opens the first clip, so a failure names that path; no onVideoPrepare
            // is posted in that case.
            Log.e(TAG, "can't play " + infos.get(0).path, e);
        }
    }

    public void setIMediaCallback(MediaPlayerWrapper.IMediaCallback callback) {
        mMediaPlayer.setIMediaCallback(callback);
    }

    public void start() {
        mMediaPlayer.start();
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    /** time: ms over all the clips */
    public void seekTo(int time) {
        try {
            mMediaPlayer.seekTo(time);
        } catch (IOException e) {
            Log.e(TAG, "can't seek to " + time, e);
        }
    }

    public int getCurrentDuration() {
        return mMediaPlayer.getCurrentPosition();
    }

    public int getVideoDuration() {
        return mMediaPlayer.getDuration();
    }

    /** volume: 0 (mute) to 1 */
    public void setVolume(int volume) {
        mMediaPlayer.setVolume(volume);
    }

    public void setFilter(MagicFilterType filter) {
        this.filter = filter;
        requestRender();
    }

    /** rotation: degrees clockwise to turn the picture by */
    public void setDrawerRotation(int rotation) {
        this.rotation = rotation;
        requestRender();
    }

    /**
     * Releases the player before the Surface and texture it draws into.
     */
    public void onDestroy() {
        mMediaPlayer.release();
        if (surface != null) {
            surface.release();
        }
        if (texture != null) {
            texture.release();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] id = new int[1];
        GLES20.glGenTextures(1, id, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, id[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // Any previous surface and texture are released only after the player has been given the
        // new surface, so it is not left drawing into a released one.
        Surface oldSurface = surface;
        SurfaceTexture oldTexture = texture;
        texture = new SurfaceTexture(id[0]);
        // Each decoded frame calls requestRender, which is what drives drawing in when-dirty mode.
        texture.setOnFrameAvailableListener(surfaceTexture -> requestRender());
        surface = new Surface(texture);
        mMediaPlayer.setSurface(surface);
        if (oldSurface != null) {
            oldSurface.release();
        }
        if (oldTexture != null) {
            oldTexture.release();
        }
        program = TextureHelper.loadProgram(VERTEX, FRAGMENT);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // updateTexImage latches the newest frame into the texture and has to run on this GL
        // thread; the transform matrix then fits the texture coordinates to that frame.
        texture.updateTexImage();
        texture.getTransformMatrix(texMatrix);
        // setRotateM turns counter-clockwise for positive angles about z, so the angle is negated
        // to turn clockwise, e.g. 90 becomes -90.
        Matrix.setRotateM(rotationMatrix, 0, -rotation, 0, 0, 1);
        // Read once, so all four uniform values come from the same filter even if setFilter runs
        // meanwhile.
        MagicFilterType f = filter;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uRotation"), 1, false, rotationMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "uFilter"), f.saturation, f.red, f.green, f.blue);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        GLES20.glEnableVertexAttribArray(position);
        // The put in the field initializer left the buffer at position 8; without rewinding, GL
        // would read past the four corners.
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
        // Four vertices in strip order (bottom-left, bottom-right, top-left, top-right) make two
        // triangles that cover the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
