/*
 * Callbacks SmartFollowPresenter makes into its screen: tracking start and results, the cue to
 * shoot, per-shot previews, the playback preview with its render, and the start, success or
 * failure of encoding.
 */
package com.alnovel.android.smoothcam.vlog.presenter.iview;

import com.alnovel.objecttracking.ObjectTracking;
import com.ixnono.magicfilter.transition.TransitionVideoRender;

public interface ISmartFollowView extends IView {

    void startTrackFace();

    void shootNext();

    void previewAfterShoot(String imagePath, int curPosition);

    void noFoundFace();

    void availableFaceTrack(ObjectTracking.TrackingRect rect);

    void startShoot();

    void makeVideoCompleted();

    void startEncoderVideo();

    void startPreviewAfterShoot(TransitionVideoRender mTransitionRender);

    void compositionFailed();

    void renderPlayCompleted();
}
