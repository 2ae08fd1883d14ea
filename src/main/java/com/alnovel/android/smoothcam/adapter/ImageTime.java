/*
 * Holds the data of one picture or video file (its path, thumbnail path, name and timestamp) so
 * files can be ordered by time. getDate formats the timestamp as a day-level date string.
 */
package com.alnovel.android.smoothcam.adapter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片或视频为单位的数据结构，
 * 用于按时间对文件夹内的图片进行排序
 */
public class ImageTime {
    private String filePath;
    private String thumbPath;
	private String fileName;
    /**
     * Seconds, not milliseconds, as getDate shows.
     */
    private long   time;

    public String getDate(){
        // Uses the default locale and time zone, so the same time can give a different day on
        // another device.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日");
        // Converts seconds to the milliseconds Date expects. For example, 1 becomes 1000 ms.
        Date d = new Date(time * 1000L);
        return sdf.format(d);
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
		return filePath;
	}

    public String getThumbPath() {
        return thumbPath;
    }


    public long getTime() {
        return time;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

    /**
     * The parameter is named filePath, but it sets the thumbnail path.
     */
    public void setThumbPath(String filePath) {
        this.thumbPath = filePath;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
