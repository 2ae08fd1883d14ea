/*
 * Names seven editor playback states, from playing and seeking to over.
 */
package com.alnovel.android.smoothcam.editor.bean;

public enum VideoPlayStatus {
    editorPlaying,
	editorSpeed,
    editorPausing,
    editorRestart,
    editorPlayNext,
    editorSeek,
    editorOver
}
