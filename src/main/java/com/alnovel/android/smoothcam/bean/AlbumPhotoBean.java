/*
 * Mutable record for one album list entry, holding a file name and path, a formatted date string,
 * a video duration string, a checked flag and an item type. The two constants supply item type
 * values 1 and 2, but setItemType accepts any int without checking it against them.
 */
package com.alnovel.android.smoothcam.bean;

public class AlbumPhotoBean {

    public static final int ITEM_TYPE_DATE_TITLE = 1;
    public static final int ITEM_TYPE_IMAGE = 2;

    private String fileName;
    private String filePath;
    private String formatDate;
    private String videoDuration;
    private boolean isChecked;
    /**
     * Defaults to 0 until setItemType is called, and 0 matches neither constant.
     */
    private int ItemType;

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The date is kept as an already formatted string, and this class does no parsing or
     * formatting of its own.
     */
    public String getFormatDate() {
        return formatDate;
    }

    public int getItemType() {
        return ItemType;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFormatDate(String formatDate) {
        this.formatDate = formatDate;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Lists every field for logging, and null strings print as the text null.
     */
    @Override
    public String toString() {
        return "AlbumPhotoBean{" +
                "fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", formatDate='" + formatDate + '\'' +
                ", videoDuration='" + videoDuration + '\'' +
                ", isChecked=" + isChecked +
                ", ItemType=" + ItemType +
                '}';
    }
}
