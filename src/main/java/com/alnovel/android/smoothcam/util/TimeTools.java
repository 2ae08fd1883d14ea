/*
 * Formats a duration as "HH:MM:SS", either from whole seconds or from milliseconds; both methods
 * use identical steps.
 */
package com.alnovel.android.smoothcam.util;

public class TimeTools {

    /**
     * Hours, then minutes, are peeled off the total before the rest becomes seconds, e.g. 3725
     * gives 1 hour with 125 left, then 2 minutes with 5 left, so "01:02:05". Values below 10 get a
     * leading zero and larger hours print in full, so 360000 gives "100:00:00". A negative input
     * fails all three tests and gives "00:00:00".
     */
    public static String getCountTimeByInt(int totalTime){
        int hour = 0;
        int minute = 0;
        int second = 0;
        if(3600 <= totalTime){
            hour = totalTime / 3600;
            totalTime = totalTime - (3600 * hour);
        }
        if(60 <= totalTime){
            minute = totalTime / 60;
            totalTime = totalTime - (60 * minute);
        }
        if(0 <= totalTime){
            second = totalTime;
        }
        StringBuilder sb = new StringBuilder();
        if(hour < 10){
            sb.append("0").append(hour).append(":");
        }else{
            sb.append(hour).append(":");
        }
        if(minute < 10){
            sb.append("0").append(minute).append(":");
        }else{
            sb.append(minute).append(":");
        }
        if(second < 10){
            sb.append("0").append(second);
        }else{
            sb.append(second);
        }
        return sb.toString();
    }


    public static String getCountTimeByLong(long totalTimeL){
        // Milliseconds are truncated to whole seconds before formatting, so 1999 gives "00:00:01".
        int totalTime = (int) (totalTimeL / 1000);
        int hour = 0;
        int minute = 0;
        int second = 0;
        if(3600 <= totalTime){
            hour = totalTime / 3600;
            totalTime = totalTime - (3600 * hour);
        }
        if(60 <= totalTime){
            minute = totalTime / 60;
            totalTime = totalTime - (60 * minute);
        }
        if(0 <= totalTime){
            second = totalTime;
        }
        StringBuilder sb = new StringBuilder();
        if(hour < 10){
            sb.append("0").append(hour).append(":");
        }else{
            sb.append(hour).append(":");
        }
        if(minute < 10){
            sb.append("0").append(minute).append(":");
        }else{
            sb.append(minute).append(":");
        }
        if(second < 10){
            sb.append("0").append(second);
        }else{
            sb.append(second);
        }
        return sb.toString();
    }

}
