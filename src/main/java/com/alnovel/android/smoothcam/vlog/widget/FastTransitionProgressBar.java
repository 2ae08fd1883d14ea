/*
 * Runs a timed multi-scene video capture and joins the results: each TextProgressBar segment is
 * one scene, and the selected index picks which scene startScene runs and where its file is
 * stored. startScene starts recording through the VideoManager singleton and posts scene runnables
 * on this view's own message queue. A progress tick fills the selected bar over the same span.
 * When a scene ends, the file path goes into path1..path5 and into a set used for deletion, and
 * OnSceneListener is told. mergeVideos then joins path1 to path4 with EpEditor and adds a bundled
 * music track. setOnSceneListener must be called before startScene, because the scene callbacks
 * call the listener without a null check.
 */
package com.alnovel.android.smoothcam.vlog.widget;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alnovel.android.smoothcam.GimbalApplication;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.config.VideoManager;
import com.alnovel.android.smoothcam.editor.fragment.EditorMusicFragment;
import com.alnovel.android.smoothcam.editor.utils.VideoUtils;
import com.alnovel.android.smoothcam.vlog.mode.FastTransition;
import com.alnovel.android.smoothcam.vlog.mode.Inception;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;

import utils.io.FileUtil;
import utils.video.media.VideoInfo;

public class FastTransitionProgressBar extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "FastTransitionProgressB";
    /**
     * The list of selectable segments, where a bar's index is its scene position. bar5 is in it
     * only after setBar5Visibility(true), and getNextPosition, reset and updateItemSelected work
     * over this list, not over all five bars.
     */
    private ArrayList<TextProgressBar> textProgressBars = new ArrayList<>();
    /**
     * The selected index, and -1 after disable(). finishRunnable and the clip callbacks read it
     * when they fire, not when the scene starts, so a change of selection in between changes which
     * path slot gets the file.
     */
    public int currentSelectPosition;
    /**
     * Set by startScene and startScenePre and passed to FastTransition and Inception.reset. The
     * reset methods skip Inception.reset while it is still null.
     */
    private ExecutorService executorService;
    /**
     * width, height and startDegree are saved by startScene so that VideoManager.start can use
     * them later from inside the posted scene runnables.
     */
    private int width;
    private int height;
    private int startDegree;
    /**
     * Only onClick checks this for null; the runnables and editor callbacks call it directly.
     */
    OnSceneListener onSceneListener;
    /**
     * A gate on onClick only. setClickable keeps it in step with the View flag, and disable and
     * enable also change it.
     */
    private boolean clickable = true;

    /**
     * One recorded file per position, where null means the scene is not recorded yet. isFinished
     * and moveToNext test these for null.
     */
    private String path1;
    private String path2;
    private String path3;
    private String path4;
    private String path5;
    /**
     * The final merged video with music, set inside mergeVideos' delayed step and removed by
     * deleteAllVideos.
     */
    public String output1;
    /**
     * The merge without music, set at the start of mergeVideos and removed by deleteTempVideos.
     */
    public String outputNoMusic;

    /**
     * Gets every value passed to setPath, null included. It is a set, so a repeated path is kept
     * once. Nothing in this class removes entries, so deleteTempVideos also reaches files from
     * earlier takes.
     */
    private HashSet<String> paths = new HashSet<>();
    private TextProgressBar bar1;
    private TextProgressBar bar2;
    private TextProgressBar bar3;
    private TextProgressBar bar4;
    private TextProgressBar bar5;
    /**
     * The number of ticks since startProgress, used to work out the elapsed time.
     */
    private int count;
    /**
     * The time in ms the selected bar takes to reach 100.
     */
    private long totalTime;
    private final int PROGRESS_UPDATE_INTERVAL = 100;
    // Advances the current bar every PROGRESS_UPDATE_INTERVAL ms until totalTime has elapsed
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Example with totalTime 2900: at count 10 this gives 10*100*100/2900 = 344.8... wait,
            // it gives 1000*100/2900 = 34.48, truncated to 34. At count 29 it is exactly 100 and
            // the tick reposts; at count 30 it is 103, so the else branch pins the bar at 100 and
            // ends the loop.
            int progress = (int) ((count * PROGRESS_UPDATE_INTERVAL * 1.0f) * 100 / totalTime);
            // count is incremented after the computation, so the first tick, posted at once by
            // startProgress, shows 0.
            count++;
            if (progress <= 100) {
                setCurrentProgress(progress);
                postDelayed(progressRunnable, PROGRESS_UPDATE_INTERVAL);
            } else {
                setCurrentProgress(100);
                // No repost happens here, which ends the loop, and count is ready for the next
                // startProgress.
                count = 0;
            }
        }
    };
    /**
     * Stops recording and stores VideoManager's path at the selected position. It clears the mic
     * mute that startScene set, then reports the stored path.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            VideoManager.getInstance().stopRecording(!CameraActivity.vlogMode);
            setPath(VideoManager.getInstance().path, currentSelectPosition);
            VideoManager.muteMic = false;
            onSceneListener.onSceneFinished(getPath(currentSelectPosition));
        }
    };
    /**
     * Posted 2000 ms after startScene1 starts recording, or 1700 ms after scene2Runnable starts
     * it.
     */
    private Runnable scene1Runnable = new Runnable() {
        @Override
        public void run() {
            // finishRunnable is posted before scene1 runs, so its 900 ms counts from here however
            // long scene1 takes to return. In scene 1 the stop comes 2000 + 900 = 2900 ms after
            // recording starts, the same span the bar fills in.
            postDelayed(finishRunnable, 900);
            FastTransition.scene1(executorService);
        }
    };
    /**
     * Calls FastTransition.scene2 and starts recording, then chains into scene1Runnable after 1700
     * ms. Its 900 ms finish puts the stop about 1700 + 900 = 2600 ms after the start, which
     * matches startProgress(2600) in startScene2.
     */
    private Runnable scene2Runnable = new Runnable() {
        @Override
        public void run() {
            FastTransition.scene2(executorService);
            VideoManager.getInstance().start(width, height, startDegree, false);
            FastTransitionProgressBar.this.postDelayed(scene1Runnable, 1700);
        }
    };
    /**
     * The same start as scene2Runnable, but it posts finishRunnable directly after 3000 ms, the
     * same total passed to startProgress by startScene4.
     */
    private Runnable scene4Runnable = new Runnable() {
        @Override
        public void run() {
            FastTransition.scene2(executorService);
            VideoManager.getInstance().start(width, height, startDegree, false);
            FastTransitionProgressBar.this.postDelayed(finishRunnable, 3000);
        }
    };

    /**
     * Only bar1 to bar4 go into the list, so a new view has four scenes. Selecting 0 at the end
     * marks bar1 as selected.
     */
    public FastTransitionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout.inflate(context, R.layout.widget_fast_transition_progressbar, this);
        bar1 = findViewById(R.id.tpb_1);
        bar2 = findViewById(R.id.tpb_2);
        bar3 = findViewById(R.id.tpb_3);
        bar4 = findViewById(R.id.tpb_4);
        bar5 = findViewById(R.id.tpb_5);
        textProgressBars.add(bar1);
        textProgressBars.add(bar2);
        textProgressBars.add(bar3);
        textProgressBars.add(bar4);

        // bar5 gets a listener even while it is not in the list; onClick maps it to position 4.
        bar1.setOnClickListener(this);
        bar2.setOnClickListener(this);
        bar3.setOnClickListener(this);
        bar4.setOnClickListener(this);
        bar5.setOnClickListener(this);
        updateItemSelected(0);
    }

    // Clips two segments from the source video, then merges them into the current scene's output
    private void clip(final String path) {
        // The chain runs as follows: clip(0.5f, 0.2f) into out, a 1000 ms wait, clip(1.1f, 5.0f)
        // of the same source into out2, a 3000 ms wait, then mergeByLc of out followed by out2.
        // Each output copies the source's bit rate and frame rate. A failure at any step only
        // logs, and the chain stops without calling the listener.
        Log.d(TAG, "clip: " + path);
        final VideoInfo videoInfo = VideoUtils.getVideoInfo(path);
        EpVideo epVideo = new EpVideo(path);
        epVideo.clip(0.5f, 0.2f);
        final String out = CameraConstants.getNewOutputMediaFile(2);
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(out);
        outputOption.bitRate = videoInfo.bitRate;
        outputOption.frameRate = videoInfo.frameRate;
        Log.d(TAG, "clip: " + outputOption.frameRate);
        EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess: dur=" + videoInfo.duration);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EpVideo epVideo = new EpVideo(path);
                        Log.d(TAG, "duration: " + videoInfo.duration);
                        epVideo.clip(1.1f, 5.0f);
                        final String out2 = CameraConstants.getNewOutputMediaFile(2);
                        EpEditor.OutputOption outputOption2 = new EpEditor.OutputOption(out2);
                        outputOption2.bitRate = videoInfo.bitRate;
                        outputOption2.frameRate = videoInfo.frameRate;
                        Log.d(TAG, "onSuccess: 666");
                        EpEditor.exec(epVideo, outputOption2, new OnEditorListener() {
                            @Override
                            public void onSuccess() {
                                Log.d(TAG, "onSuccess:333 ");
                                // The merge is posted on this view after the second clip succeeds,
                                // so it also runs on the view's message queue.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayList<EpVideo> list = new ArrayList<>();
                                        // List order is join order, so the first clip comes before
                                        // the second in the result.
                                        list.add(new EpVideo(out));
                                        list.add(new EpVideo(out2));
                                        final String output = CameraConstants.getNewOutputMediaFile(2);
                                        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(output);
                                        outputOption.bitRate = videoInfo.bitRate;
                                        outputOption.frameRate = videoInfo.frameRate;
                                        EpEditor.mergeByLc(getContext(), list, outputOption, new OnEditorListener() {
                                            @Override
                                            public void onSuccess() {
                                                // The merged file goes into the slot selected when
                                                // this callback runs, and 500 ms later the listener
                                                // gets that same slot's path.
                                                setPath(output, currentSelectPosition);
                                                postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        onSceneListener.onSceneFinished(getPath(currentSelectPosition));
                                                    }
                                                }, 500);
                                                Log.d(TAG, "onSuccess:1 ");
                                            }

                                            @Override
                                            public void onFailure() {
                                                Log.d(TAG, "onFailure: 1");
                                            }

                                            @Override
                                            public void onProgress(float progress) {
                                                Log.d(TAG, "onProgress11: " + progress);
                                            }
                                        });
                                    }
                                }, 3000);
                            }

                            @Override
                            public void onFailure() {
                                Log.d(TAG, "onFailure:2 ");
                            }

                            @Override
                            public void onProgress(float progress) {
                                Log.d(TAG, "onProgress22: " + progress);
                            }
                        });
                    }
                }, 1000);
            }

            @Override
            public void onFailure() {
                Log.d(TAG, "onFailure: 0");
            }

            @Override
            public void onProgress(float progress) {
                Log.d(TAG, "onProgress00: " + progress);
            }
        });

    }

    /**
     * A single clip(0.8f, 2.4f) of the source that also keeps its bit rate and frame rate. On
     * success it stores the result at the current position and reports it 500 ms later; failure is
     * only logged.
     */
    private void cliptest(final String path) {
        final VideoInfo videoInfo = VideoUtils.getVideoInfo(path);
        EpVideo epVideo = new EpVideo(path);
        epVideo.clip(0.8f, 2.4f);
        final String out2 = CameraConstants.getNewOutputMediaFile(2);
        EpEditor.OutputOption outputOption2 = new EpEditor.OutputOption(out2);
        outputOption2.bitRate = videoInfo.bitRate;
        outputOption2.frameRate = videoInfo.frameRate;
        Log.d(TAG, "onSuccess: 666");
        EpEditor.exec(epVideo, outputOption2, new OnEditorListener() {
            @Override
            public void onSuccess() {
                setPath(out2, currentSelectPosition);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSceneListener.onSceneFinished(getPath(currentSelectPosition));
                    }
                }, 500);
            }

            @Override
            public void onFailure() {
                Log.d(TAG, "onFailure:2 ");
            }

            @Override
            public void onProgress(float progress) {
                Log.d(TAG, "onProgress22: " + progress);
            }
        });
    }

    /**
     * Wraps with the list size. With four bars 3 becomes 0; with bar5 listed, 3 becomes 4 and 4
     * becomes 0.
     */
    private int getNextPosition(int i) {
        return (i + 1) % textProgressBars.size();
    }

    /**
     * Resets the tick count and posts the first tick at once. The caller's totalTime sets how long
     * the fill takes.
     */
    private void startProgress(long totalTime) {
        count = 0;
        this.totalTime = totalTime;
        post(progressRunnable);
    }

    /**
     * Recording starts at once. scene1Runnable fires at 2000 ms and finishRunnable at 2900 ms, the
     * same total given to the bar.
     */
    private void startScene1() {
        VideoManager.getInstance().start(width, height, startDegree, false);
        postDelayed(scene1Runnable, 2000);
        startProgress(2900);
    }

    /**
     * Recording starts inside scene2Runnable, on the next pass of the message queue, not during
     * this call.
     */
    private void startScene2() {
        post(scene2Runnable);
        startProgress(2600);
    }

    /**
     * Scene 3 uses scene 2's timing and effects unchanged.
     */
    private void startScene3() {
        startScene2();
    }

    /**
     * Recording starts in scene4Runnable and stops 3000 ms later.
     */
    private void startScene4() {
        post(scene4Runnable);
        startProgress(3000);
    }

    /**
     * Position 0 calls FastTransition.scene2 here, while positions 1 to 3 call scene2Pre.
     */
    private void startScenePre1() {
        FastTransition.scene2(executorService);
    }

    private void startScenePre2() {
        FastTransition.scene2Pre(executorService);
    }

    /**
     * Every result is posted to the caller's handler, not run inline, even in the short-video
     * case.
     */
    public void clipIfTooLong(String pathNotRender, final Handler handler, final Runnable successRunnable, final Runnable failureRunnable) {
        final VideoInfo videoInfo = VideoUtils.getVideoInfo(pathNotRender);
        // When getVideoInfo returns null, failureRunnable is posted.
        if (videoInfo == null) {
            handler.post(failureRunnable);
            return;
        }
        // Longer videos are cut with clip(0, 10) and the cut takes the original's place before
        // successRunnable runs; shorter ones go straight to success. Every outcome is posted to
        // the caller's handler.
        if (videoInfo.duration > 10499) {
            // The limit is strict: a duration of 10500 is cut and 10499 passes unchanged.
            EpVideo epVideo = new EpVideo(pathNotRender);
            epVideo.clip(0, 10);
            String out = CameraConstants.getNewOutputMediaFile(2);
            EpEditor.OutputOption outputOption = new EpEditor.OutputOption(out);
            outputOption.bitRate = videoInfo.bitRate;
            outputOption.frameRate = videoInfo.frameRate;
            EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    // The boolean from renameTo picks the runnable. When it is false the cut copy
                    // stays at out.
                    handler.post(new File(out).renameTo(new File(pathNotRender)) ? successRunnable : failureRunnable);
                }

                @Override
                public void onFailure() {
                    handler.post(failureRunnable);
                }

                @Override
                public void onProgress(float progress) {

                }
            });
        } else {
            handler.post(successRunnable);
        }
    }

    /**
     * Deletes the temporary files and then the final output.
     */
    public void deleteAllVideos() {
        deleteTempVideos();
        FileUtil.deleteFile(output1);
    }

    /**
     * Deletes every path in the set plus the merge without music. The fields and the set keep
     * their values after this.
     */
    public void deleteTempVideos() {
        for (String path : paths) {
            FileUtil.deleteFile(path);
        }
        FileUtil.deleteFile(outputNoMusic);
    }

    /**
     * Index -1 deselects all bars. While disabled, getPath(currentSelectPosition) throws
     * IllegalArgumentException and textProgressBars.get(-1) throws, so anything that reads the
     * selection needs enable() or updateItemSelected first.
     */
    public void disable() {
        updateItemSelected(-1);
        clickable = false;
    }

    /**
     * Selection always goes back to position 0, not to the one selected before disable().
     */
    public void enable() {
        updateItemSelected(0);
        clickable = true;
    }

    /**
     * Positions 0 to 4 are valid even while bar5 is hidden, and any other position throws.
     */
    public String getPath(int position) {
        switch (position) {
            case 0:
                return path1;
            case 1:
                return path2;
            case 2:
                return path3;
            case 3:
                return path4;
            case 4:
                return path5;
            default:
                throw new IllegalArgumentException("no such position");
        }
    }

    /**
     * A fifth path is required only while bar5 is visible. For example, with four paths set, bar5
     * visible and path5 null, this returns false.
     */
    public boolean isFinished() {
        if (bar5.getVisibility() == VISIBLE) {
            return !(path1 == null || path2 == null || path3 == null || path4 == null || path5 == null);
        } else {
            return !(path1 == null || path2 == null || path3 == null || path4 == null);
        }
    }

    // Merges the four scenes, then adds the background music track to the result
    public void mergeVideos(final OnEditorListener listener) {
        // Bit rate and frame rate come from path1 alone. The list joins path1 to path4 in that
        // order, so all four must be set before this call.
        VideoInfo videoInfo = VideoUtils.getVideoInfo(path1);
        outputNoMusic = CameraConstants.getNewOutputMediaFile(2);
        ArrayList<EpVideo> list = new ArrayList<>();
        list.add(new EpVideo(path1));
        list.add(new EpVideo(path2));
        list.add(new EpVideo(path3));
        list.add(new EpVideo(path4));
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(outputNoMusic);
        outputOption.bitRate = videoInfo.bitRate;
        outputOption.frameRate = videoInfo.frameRate;
        EpEditor.mergeByLc(getContext(), list, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                // The music step runs 3000 ms after the merge succeeds, on this view's message
                // queue.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The raw music resource is copied into the app's files directory only if
                        // the file is missing, so later merges reuse the same copy.
                        File musicFileDir = getContext().getFilesDir();
                        File file = new File(musicFileDir, "music_fasttransition");
                        if (!file.exists()) {
                            EditorMusicFragment.copy(file, getContext().getResources().openRawResource(R.raw.fasttransition_music));
                        }
                        output1 = CameraConstants.getBgmVideoOutputPath(outputNoMusic);
                        try {
                            // The caller's listener is handed to the music step, so the caller
                            // gets that step's outcome. Success of the merge itself is not
                            // reported separately.
                            EpEditor.music(outputNoMusic, file.getAbsolutePath(), output1, 0f, 2f, listener);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            final File out = new File(output1);
                            intent.setData(Uri.fromFile(out));
                            final Context context = GimbalApplication.getApplication().getApplicationContext();
                            if (context != null) {
                                Log.d("sendBroadcast", "ACTION_MEDIA_SCANNER_SCAN_FILE,path = " + output1);
                                context.sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            // An exception from the music call or from the broadcast is only
                            // logged here and is not passed to the listener.
                            Log.d(TAG, "run: 666666666666666");
                        }
                    }
                }, 3000);
            }

            @Override
            public void onFailure() {
                // A failed merge is passed on, so the listener hears of a failure at either stage.
                listener.onFailure();
            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    /**
     * Recurses until it finds a listed position with a null path. Example with four bars and only
     * path3 empty: i=3 goes to 0 and then 1, both set, then to 2 and selects it. If every listed
     * path is set the recursion never stops, so callers must check isFinished first.
     */
    public void moveToNext(int i) {
        int next = getNextPosition(i);
        if (getPath(next) == null) {
            updateItemSelected(next);
        } else {
            moveToNext(next);
        }
    }

    @Override
    public void onClick(View v) {
        if (!clickable) return;
        int i;
        switch (v.getId()) {
            case R.id.tpb_1:
                i = 0;
                break;
            case R.id.tpb_2:
                i = 1;
                break;
            case R.id.tpb_3:
                i = 2;
                break;
            case R.id.tpb_4:
                i = 3;
                break;
            case R.id.tpb_5:
                i = 4;
                break;
            default:
                // An unknown view id falls back to position 0.
                i = 0;
        }
        updateItemSelected(i);
        if (onSceneListener != null) {
            // The listener gets the stored path, which is null for a scene not recorded yet.
            onSceneListener.onSceneClick(getPath(i));
        }
    }

    /**
     * Clears the progress and path of every listed bar and selects position 0. setPath(null) also
     * puts a null into the paths set. setVisibility(GONE) calls this too.
     */
    public void reset() {
        if (executorService != null) {
            Inception.reset(executorService);
        }
        for (int i = 0; i < textProgressBars.size(); i++) {
            textProgressBars.get(i).setProgress(0);
            setPath(null, i);
        }
        updateItemSelected(0);
        // The progress tick and all pending scene timers are cancelled here. The loop covers the
        // list only, so path5 is not cleared while bar5 is hidden.
        removeCallbacks(progressRunnable);
        removeCallbacks(scene1Runnable);
        removeCallbacks(scene2Runnable);
        removeCallbacks(scene4Runnable);
        removeCallbacks(finishRunnable);
        outputNoMusic = null;
        output1 = null;
    }

    /**
     * Cancels all pending timers and clears the selected scene only: its bar goes to 0, its file
     * is deleted and its slot is set to null. The other scenes and the merged outputs are left as
     * they are.
     */
    public void resetCurrent() {
        if (executorService != null) {
            Inception.reset(executorService);
        }
        removeCallbacks(progressRunnable);
        removeCallbacks(scene1Runnable);
        removeCallbacks(scene2Runnable);
        removeCallbacks(scene4Runnable);
        removeCallbacks(finishRunnable);
        textProgressBars.get(currentSelectPosition).setProgress(0);
        FileUtil.deleteFile(getPath(currentSelectPosition));
        setPath(null, currentSelectPosition);
    }

    /**
     * new File(null) throws NullPointerException, so the selected position must already have a
     * path. Unlike resetCurrent, this cancels no timers.
     */
    public void resetCurrentPath() {
        File file = new File(getPath(currentSelectPosition));
        if(file.exists()){
            file.delete();
        }
        setPath(null, currentSelectPosition);
        setCurrentProgress(0);
    }

    /**
     * bar4's radius type is 0 while bar5 is shown and 2 while it is hidden.
     */
    public void setBar5Visibility(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        bar5.setVisibility(visibility);
        if (visible) {
            bar4.setRadiusType(0);
            // bar5 is added only if it is not already in the list.
            if (!textProgressBars.contains(bar5)) {
                textProgressBars.add(bar5);
            }
        } else {
            bar4.setRadiusType(2);
            textProgressBars.remove(bar5);
        }
    }

    /**
     * Keeps the onClick gate in step with the View's own clickable flag.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        this.clickable = clickable;
    }

    /**
     * Nothing is drawn while this view is not VISIBLE. Each tick goes to whichever bar is selected
     * when the tick runs.
     */
    public void setCurrentProgress(int progress) {
        if (getVisibility() == VISIBLE && textProgressBars != null && textProgressBars.get(currentSelectPosition) != null) {
            textProgressBars.get(currentSelectPosition).setProgress(progress);
        }
    }

    public void setOnSceneListener(OnSceneListener onSceneListener) {
        this.onSceneListener = onSceneListener;
    }

    public void setPath(String path, int i) {
        Log.d(TAG, "setPath: " + path + " pos=" + i);
        // The path is added to the set before the switch, so a bad position still records it
        // before the exception is thrown.
        paths.add(path);
        switch (i) {
            case 0:
                path1 = path;
                break;
            case 1:
                path2 = path;
                break;
            case 2:
                path3 = path;
                break;
            case 3:
                path4 = path;
                break;
            case 4:
                path5 = path;
                break;
            default:
                throw new IllegalArgumentException("no such position");
        }
    }

    /**
     * Only GONE triggers a full reset; INVISIBLE keeps the paths and any pending timers.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == GONE) {
            reset();
        }
    }

    /**
     * onSceneStart is posted before any scene runnable, and the queue is FIFO, so for positions 1
     * to 3 it runs before recording starts. For position 0, recording has already started in this
     * call. The mic stays muted until finishRunnable runs. Positions outside 0 to 3 set no timers
     * and start no progress.
     */
    public void startScene(ExecutorService executorServices, int width, int height, int degree) {
        executorService = executorServices;
        post(new Runnable() {
            @Override
            public void run() {
                onSceneListener.onSceneStart(currentSelectPosition);
            }
        });
        VideoManager.muteMic = true;
        this.width = width;
        this.height = height;
        startDegree = degree;
        switch (currentSelectPosition) {
            case 0:
                startScene1();
                break;
            case 1:
                startScene2();
                break;
            case 2:
                startScene3();
                break;
            case 3:
                startScene4();
                break;
        }
    }

    /**
     * Stores the executor and runs the preparation step for the selected position. startScene
     * overwrites the executor again.
     */
    public void startScenePre(ExecutorService executorService) {
        this.executorService = executorService;
        switch (currentSelectPosition) {
            case 0:
                startScenePre1();
                break;
            case 1:
            case 2:
            case 3:
                startScenePre2();
                break;
        }
    }

    /**
     * The selected flag is set on the listed bar at index i and cleared on all others. An i
     * outside the list, such as -1, leaves no bar selected.
     */
    public void updateItemSelected(int i) {
        currentSelectPosition = i;
        for (int j = 0; j < textProgressBars.size(); j++) {
            if (i == j) {
                textProgressBars.get(j).setSelected(true);
            } else {
                textProgressBars.get(j).setSelected(false);
            }
        }
    }

    /**
     * onSceneClick may get null for a scene not recorded yet. onSceneStart gets the position that
     * was selected when startScene posted it. onSceneFinished gets the path stored for the
     * position selected at the time it fires.
     */
    public interface OnSceneListener {
        void onSceneClick(String path);

        void onSceneStart(int currentSelectPosition);

        void onSceneFinished(String path);
    }
}
