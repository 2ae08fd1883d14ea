/*
 * Estimates timings for a sequence of gimbal positions. getMoveTime splits a straight pitch/yaw
 * move into speeds per axis, raises each to a minimum and returns, in milliseconds, the time for
 * the axis with the larger speed. getTotleTime adds each position's dwell time to the moves
 * between neighbours, and getTimeTex formats milliseconds as HH:MM:SS.
 */
package com.alnovel.android.smoothcam.protocol;

import com.alnovel.android.smoothcam.bean.Location;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;

import java.util.List;

public class CameraTool {

	public static double getMoveTime(Location location, Location location2,int movieNow) {
		double startPitch = location.getPitch();
		double endPitch = location2.getPitch();

		double startYall = location.getYall();
		double endYall = location2.getYall();

		double mathP = Math.abs(startPitch - endPitch);
		double mathY = Math.abs(startYall - endYall);

		double xxx = Math.sqrt(mathP * mathP + mathY * mathY);
		// A zero distance means the positions are equal, and returning here avoids dividing by
		// zero below.
		if (xxx == 0) {
			return 0;
		}

		double p;
		double y;
		// 目标云台的速度或者600的速度
		if (movieNow == 1) {
			p = MobileTimeDelayMessige.getSpeedNumber(location2.getSpeed())* mathP / xxx;
			y = MobileTimeDelayMessige.getSpeedNumber(location2.getSpeed()) * mathY/ xxx;
		} else {
			p = 600 * mathP / xxx;
			y = 600 * mathY / xxx;
		}

		// getMinAngle(0.001f) is 0.001 degrees in radians, about 1.745e-5, which keeps each axis
		// speed positive.
		if (p < getMinAngle(0.001f)) {
			p = getMinAngle(0.001f);
		}
		if (y < getMinAngle(0.001f)) {
			y = getMinAngle(0.001f);
		}
		// 按角速度较大的轴计算移动时间
		double xp = p;
		int xxp = 0;
		// When both speeds are equal, the yaw axis is used.
		if (xp > y) {
			xxp = 1;
		} else {
			xxp = 2;
		}

		double moveTime;
		switch (xxp) {
		case 1:
			moveTime = mathP / p;
			break;
		case 2:
			moveTime = mathY / y;
			break;

		default:
			moveTime = 0;
			break;
		}
		return 1000 * moveTime;
	}

	private static double getMinAngle(float f) {
		return 3.14159265358979323846264 * f / 180;
	}

	public static String getTimeTex(double xxx) {

		// Rounds to whole seconds. Example: 3725400 ms gives 3725 s, which is 62 min 5 s, which
		// formats as 01:02:05. Hours are not capped at two digits.
		int objTime = (int) Math.rint(xxx / 1000);
		int objTimeSecond = objTime % 60;
		int objTimeMinute = (int) Math.floor(objTime / 60);
		int objTimeMinuteMin = objTimeMinute % 60;
		int objTimeMinuteHour = (int) Math.floor(objTimeMinute / 60);

		String timeTex, timeTex2, timeTex3;

		if (objTimeMinuteHour < 10) {
			timeTex = "0" + objTimeMinuteHour;
		} else {
			timeTex = objTimeMinuteHour + "";
		}

		if (objTimeMinuteMin < 10) {
			timeTex2 = "0" + objTimeMinuteMin;
		} else {
			timeTex2 = objTimeMinuteMin + "";
		}

		if (objTimeSecond < 10) {
			timeTex3 = "0" + objTimeSecond;
		} else {
			timeTex3 = objTimeSecond + "";
		}

		timeTex = timeTex + ":" + timeTex2 + ":" + timeTex3;
		return timeTex;
	}

	public static int getTotleTime(List<Location> listLocation) {
		int totleTime = 0;
		for (int i = 0; i < listLocation.size(); i++) {
			// Dwell times are in seconds and are scaled by 1000 to milliseconds.
			totleTime += (listLocation.get(i).isAdvanced_setup()
					? MobileTimeDelayMessige.getAdvancedSetupTime(listLocation.get(i))
					: MobileTimeDelayMessige.getTimeNumber(listLocation.get(i).getTime())) * 1000;
		}
		for (int i = 1; i < listLocation.size(); i++) {
			// The compound assignment adds a double move time and truncates the sum back into an
			// int each time.
			totleTime += CameraTool.getMoveTime(listLocation.get(i - 1),
					listLocation.get(i), 1);
		}
		return totleTime;
	}
}
