/*
 * Runs on the UI thread: it shows the task's seconds as hh:mm:ss, then adds one for the next tick.
 */
package com.alnovel.android.smoothcam.activity;

class ElapsedTimeUpdater implements Runnable {
	final ElapsedTimeTask task;

	ElapsedTimeUpdater(ElapsedTimeTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.tvShotTime.setText(task.activity.getStringTime(task.elapsedSeconds++));
	}
}
