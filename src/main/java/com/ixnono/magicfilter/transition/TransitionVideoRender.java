/*
 * Plays a slideshow of five images on a GLSurfaceView, with an animated transition between each
 * neighbouring pair and background music kept at the same position. It can also build the same
 * sequence from file paths for encoding. addVideoData decodes images into fixed slots on worker
 * threads. initDrawerList turns the slots (or, for encoding, the paths) into an alternating list
 * of image and transition drawers and records each drawer's start time. onDrawFrame then steps a
 * 30 fps timeline, and generateFrame draws whichever drawer covers the current time at its
 * progress. The slot arrays are written under the object's lock.
 */
package com.ixnono.magicfilter.transition;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TransitionVideoRender implements GLSurfaceView.Renderer{

    private static final String TAG = "TransitionVideoRender";
    /** 画面是竖屏*/
    private static final int ORIENTATION_PORTRAIT = 0;

    /**
     * Five slots each, filled by index through addVideoData. The portrait and landscape arrays
     * hold the same image upright and mirrored-rotated.
     */
    private final Bitmap[] mPortraitBitmapArr = new Bitmap[5];
    private final Bitmap[] mLandBitmapArray = new Bitmap[5];
    private String[] mImgPathArray = new String[5];
    /**当前画面是横屏还是竖屏 */
    private int mCurOrientation;
    /**计算视图的逐帧数据索引*/
    private int frameIndex;
    /**
     * Sum of all drawer durations, built alongside timeSections. It stays zero until drawers
     * exist, which holds off the end-of-play check in onDrawFrame.
     */
    private long totalDuration;
    /**第几个图片绘制对象的起始播放时间戳*/
    private long[] timeSections;
    /**
     * Timeline position passed to generateFrame. It moves only through frameIndex, so it stays put
     * while playback is paused.
     */
    private long mCurPlayTime;
    private float mTransitionProgress;
    private final Context mContext;
    /** 渲染数据集合*/
    private ArrayList<IDrawer> mDrawerList;
    /**
     * Entry i-1 is the transition from image i-1 to image i, so four entries cover five images.
     */
    private final TransitionDrawer.TransitionType[] mDrawerTransitionTypes = new TransitionDrawer.TransitionType[]
            {TransitionDrawer.TransitionType.CLOCKWISE_ROTATION, TransitionDrawer.TransitionType.ANTICLOCKWISE_ROTATION,
                    TransitionDrawer.TransitionType.ZOOM_IN, TransitionDrawer.TransitionType.PUSH_AWAY};
    /*渲染翻转特效与录屏翻转特效的规则相反*/
    private final TransitionDrawer.TransitionType[] mEncoderTransitionTypes = new TransitionDrawer.TransitionType[]
            {TransitionDrawer.TransitionType.ANTICLOCKWISE_ROTATION, TransitionDrawer.TransitionType.CLOCKWISE_ROTATION,
                    TransitionDrawer.TransitionType.ZOOM_IN, TransitionDrawer.TransitionType.PUSH_AWAY};
    private MediaPlayer mBgmPlayer;
    private boolean isPause = false;
    private final RenderPlayerCallback mRenderPlayerCallback;
    private int mBgmResId;

    /**
     * Any defaultMode other than 0 selects the landscape bitmaps.
     */
    public TransitionVideoRender(Context context, int bgmResId, RenderPlayerCallback listener, int defaultMode) {
        this(context, listener);
        this.mCurOrientation = defaultMode;
        this.mBgmResId = bgmResId;
    }

    public TransitionVideoRender(Context context, RenderPlayerCallback listener) {
        this.mContext = context;
        mDrawerList = new ArrayList<>();
        this.mRenderPlayerCallback = listener;
    }

    /**
     * Progress is elapsed time over duration, rounded half up to two places: 1.234e9 of 2e9 gives
     * 0.617, stored as 0.62.
     */
    private void calculateProgress(long totalTime, long elapsedTime) {
        BigDecimal bigDecimal = new BigDecimal((float) elapsedTime / totalTime);
        mTransitionProgress = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Fixed 30 fps timeline: frame 45 maps to 45 * ONE_BILLION / 30, which is one and a half
     * ONE_BILLION.
     */
    private long computePresentationTimeNsec(int frameIndex) {
        return frameIndex * IDrawer.ONE_BILLION / 30;
    }

    /**
     * Decodes each path afresh and skips any path that decodes to null. Transitions therefore join
     * consecutive images that did decode, and the type index stays compact. With five good images
     * the list runs image, transition, image and so on, nine drawers in all. Every drawer takes
     * the last bitmap's size. Textures are created here, so a current GL context is needed.
     */
    private ArrayList<IDrawer> generaEncoderDrawerData() throws FileNotFoundException {
        ArrayList<Bitmap> bitmapList = new ArrayList<>();
        ArrayList<IDrawer> encoderDrawerList = new ArrayList<>();
        int videoWidth = -1;
        int videoHeight = -1;
        for (int i = 0; i < mImgPathArray.length; i++) {
            Bitmap portraitBitmap = BitmapHelper.decodeBitmap(mContext, 1080, mImgPathArray[i]);
            if (portraitBitmap == null) {
                continue;
            }
            bitmapList.add(portraitBitmap);
            if (bitmapList.size() > 1) {
                int preTextureId = TextureHelper.loadTextureByBitmap(bitmapList.get(bitmapList.size() - 2));
                int curTextureId = TextureHelper.loadTextureByBitmap(portraitBitmap);
                encoderDrawerList.add(new TransitionDrawer(mContext, mEncoderTransitionTypes[bitmapList.size() - 2], preTextureId, curTextureId));
            }
            encoderDrawerList.add(new ImageDrawer(portraitBitmap, TextureHelper.loadTextureByBitmap(portraitBitmap)));
            videoWidth = portraitBitmap.getWidth();
            videoHeight = portraitBitmap.getHeight();
        }
        for (int i = 0; i < encoderDrawerList.size(); i++) {
            encoderDrawerList.get(i).setVideoSize(videoWidth, videoHeight);
        }
        return encoderDrawerList;
    }

    /**
     * Synchronized with the slot writes in addVideoData, and releases the old drawers first. In
     * preview mode any empty slot returns at once, leaving an empty list and timeSections
     * untouched, so nothing plays until all five images are decoded.
     */
    private synchronized void initDrawerList(boolean encoder) {
        if (mDrawerList != null) {
            for (IDrawer drawer : mDrawerList) {
                drawer.release();
            }
        }
        mDrawerList = null;
        mDrawerList = new ArrayList<>();

        if (!encoder) {
            Bitmap[] bitmapArray;
            if (mCurOrientation == ORIENTATION_PORTRAIT) {
                bitmapArray = mPortraitBitmapArr;
            } else {
                bitmapArray = mLandBitmapArray;
            }
            int videoWidth = -1;
            int videoHeight = -1;
            for (int i = 0; i < bitmapArray.length; i++) {
                if (bitmapArray[i] == null) {
                    // 图片数据加载不完全以前都return
                    return;
                }
                if (i > 0) {
                    int preTextureId = TextureHelper.loadTextureByBitmap(bitmapArray[i - 1]);
                    int nextTextureId = (TextureHelper.loadTextureByBitmap(bitmapArray[i]));
                    mDrawerList.add(new TransitionDrawer(mContext, mDrawerTransitionTypes[i - 1], preTextureId, nextTextureId));
                }
                mDrawerList.add(new ImageDrawer(bitmapArray[i], TextureHelper.loadTextureByBitmap(bitmapArray[i])));
                videoWidth = bitmapArray[i].getWidth();
                videoHeight = bitmapArray[i].getHeight();
            }
            for (int j = 0; j < mDrawerList.size(); j++) {
                mDrawerList.get(j).setVideoSize(videoWidth, videoHeight);
            }
        } else {
            try {
                mDrawerList = generaEncoderDrawerData();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // 添加完所有绘制对象，计算时间片段
        if (timeSections == null) {
            // Start times are computed only when timeSections is null, so a rebuild without
            // resetState keeps the old ones. Drawer durations of 3 s, 1 s and 3 s give starts of
            // 0, 3 s and 4 s and a total of 7 s.
            timeSections = new long[mDrawerList.size()];
            for (int i = 0; i < mDrawerList.size(); i++) {
                // 计算每一个特效动画绘制对象的起始时间
                timeSections[i] = totalDuration;
                totalDuration += mDrawerList.get(i).getDurationAsNano();
            }
        }
    }

    /**
     * Clearing timeSections makes the next initDrawerList recompute the start times and
     * totalDuration from zero.
     */
    private void resetState() {
        frameIndex = 0;
        // 总时长和时间片段也需要重置
        totalDuration = 0;
        mCurPlayTime = 0;
        mTransitionProgress = 0f;
        timeSections = null;
    }

    /**
     * Decodes twice on a new thread, once upright and once for the landscape copy, and index must
     * be 0 to 4. A failed decode leaves null in its slot. Finishing does not rebuild the drawers;
     * the images are used only at the next initDrawerList, for example from onSurfaceChanged.
     */
    public void addVideoData(final String imgPath, final int index) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap portraitBitmap = null;
                try {
                    portraitBitmap = BitmapHelper.decodeBitmap(mContext, 1080, imgPath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap landBitmap = null;
                try {
                    landBitmap = BitmapHelper.rotateBitmap(BitmapHelper.decodeBitmap(mContext, 1080, imgPath));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                synchronized (TransitionVideoRender.this) {
                    mPortraitBitmapArr[index] = portraitBitmap;
                    mLandBitmapArray[index] = landBitmap;
                    mImgPathArray[index] = imgPath;
                }
            }
        }).start();
    }

    /**
     * Picks the drawer with start <= t < next start. The loop never matches the last section, so
     * the last section, and any time before the first start, falls to the last drawer. With starts
     * 0, 3e9 and 4e9 and t = 3.5e9, the middle drawer draws at progress 0.5 if its duration is
     * 1e9.
     */
    public void generateFrame(long currentPresentationTimeNsec, boolean encoder) {
        if (timeSections == null || mDrawerList.isEmpty()) {
            return;
        }
        int nextIndex = 0;
        boolean isFind = false;
        for (int sectionIndex = 0; sectionIndex < timeSections.length; sectionIndex++) {
            nextIndex = sectionIndex + 1;
            if (nextIndex >= timeSections.length) {
                break;
            }
            if (currentPresentationTimeNsec >= timeSections[sectionIndex]
                    && currentPresentationTimeNsec < timeSections[nextIndex]) {
                isFind = true;
                nextIndex = sectionIndex;
                mTransitionProgress = 0f;
                break;
            }
        }
        if (!isFind) {
            nextIndex = timeSections.length - 1;
            mTransitionProgress = 0f;
        }
        if (timeSections != null) {
            long startTime = timeSections[nextIndex];
            long frameTime = currentPresentationTimeNsec - startTime;
            IDrawer drawer = mDrawerList.get(nextIndex);
            calculateProgress(mDrawerList.get(nextIndex).getDurationAsNano(), frameTime);
            drawer.setProgress(mTransitionProgress);
            drawer.draw(mCurOrientation, encoder);
        }
    }

    public long getTotalDuration() {
        return this.totalDuration;
    }

    public boolean isPlaying() {
        return !this.isPause;
    }

    /**
     * Time advances 1/30 s per drawn frame, not by wall clock, so the 10 ms sleep and the GL frame
     * rate set the playback speed.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // One frame past the end, start() rewinds to zero and the callback fires, so playback
        // loops.
        if (totalDuration > 0 && mCurPlayTime > totalDuration + IDrawer.ONE_BILLION / 30) {
            isPause = true;
            start();
            if (mRenderPlayerCallback != null) {
                mRenderPlayerCallback.playCompleted();
            }
        } else {
            generateFrame(mCurPlayTime, false);
            // Computed before the increment, so mCurPlayTime trails frameIndex by one frame.
            long newPresentationTimeNsec = computePresentationTimeNsec(frameIndex);
            if (!isPause && totalDuration > 0) {
                // 递增frameIndex的前提是不暂停，因为onDrawFrame函数会一直走
                // 导致暂停状态下同样会进入这个逻辑，如果不暂停的话，就会导致暂停之后再启动，画面和bgm会有一段不同步
                frameIndex++;
            }
            mCurPlayTime = newPresentationTimeNsec;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d("TransitionVideoRender", "onSurfaceChanged");
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Drawers are built here because creating textures needs the GL context that is current on
        // this thread.
        initDrawerList(false);

        GLES20.glViewport(0, 0, width, height);
        for (int i = 0; i < mDrawerList.size(); i++) {
            mDrawerList.get(i).setWorldSize(width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d("TransitionVideoRender", "onSurfaceCreated");
    }

    public void pause() {
        isPause = true;
        if (mBgmPlayer != null) {
            mBgmPlayer.pause();
        }
    }

    /**
     * Resets the timeline, releases and clears the drawers, recycles the landscape bitmaps and
     * frees the music player.
     */
    public void release() {
        resetState();
        if (mDrawerList != null) {
            for (IDrawer drawer : mDrawerList) {
                drawer.release();
            }
            mDrawerList.clear();
        }

        for (Bitmap bitmap: mLandBitmapArray) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        if (mBgmPlayer != null) {
            mBgmPlayer.stop();
            mBgmPlayer.release();
            mBgmPlayer = null;
        }
    }

    /**
     * Drawers are rebuilt only when playback has reached the end. During play, only the
     * orientation argument passed to each draw changes.
     */
    public void rotationChanged(int defaultMode) {
        this.mCurOrientation = defaultMode;
        if (mCurPlayTime >= totalDuration) {
            resetState();
            // 暂停可以阻止重新计算totalDuration时进行绘制
            isPause = true;
            if (mImgPathArray != null) {
                initDrawerList(false);
            }
            isPause = false;
        }
    }

    /**
     * Forces portrait and builds the encoder drawers at once, so it must run with a current GL
     * context. Start times already set are kept.
     */
    public void setEncoderData(String[] pathArr) {
        this.mImgPathArray = pathArr;
        this.mCurOrientation = ORIENTATION_PORTRAIT;
        initDrawerList(true);
    }

    /**
     * Same clear and viewport steps as onSurfaceChanged, without rebuilding the drawers.
     */
    public void setViewport(int width, int height) {
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, width, height);
        for (IDrawer drawer : mDrawerList) {
            drawer.setWorldSize(width, height);
        }
    }

    /**
     * Resumes from mCurPlayTime unless it is at or past the end. The music player is recreated on
     * each call and seeks in ms: a play time of 2.5e9 divided by ONE_BILLION / 1000 gives 2500.
     */
    public void start() {
        if (mCurPlayTime >= totalDuration) {
            mCurPlayTime = 0;
            frameIndex = 0;
        }
        if (mBgmPlayer != null) {
            try {
                mBgmPlayer.stop();
                mBgmPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        mBgmPlayer = MediaPlayer.create(mContext, mBgmResId);
        mBgmPlayer.seekTo((int) (mCurPlayTime / (IDrawer.ONE_BILLION / 1000)));
        mBgmPlayer.start();
        isPause = false;
    }

    /**
     * Rewinds the timeline but keeps the drawers and start times, so the next start plays from
     * zero.
     */
    public void stop() {
        isPause = true;
        frameIndex = 0;
        mCurPlayTime = 0;
        mTransitionProgress = 0f;
        if (mBgmPlayer != null) {
            mBgmPlayer.stop();
        }
    }

    public interface RenderPlayerCallback {
       void playCompleted();
    }
}
