package VideoHandle;

/**
 * Replacement for the listener of the EpMedia library (not served by any registry): told the
 * progress of an EpEditor job and then its success or failure, on the job's own thread.
 */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** progress runs from 0 to 1 */
    void onProgress(float progress);
}
