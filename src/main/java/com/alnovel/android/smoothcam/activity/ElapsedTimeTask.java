/*
 * Timer task that, on each tick, hands an ElapsedTimeUpdater to the activity's UI thread, which
 * owns the shared seconds counter.
 */
package com.alnovel.android.smoothcam.activity;

import java.util.TimerTask;

class ElapsedTimeTask extends TimerTask {
	final RemoteControlActivity activity;
	int elapsedSeconds = 0;

	ElapsedTimeTask(RemoteControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new ElapsedTimeUpdater(this));
	}
}
