package utils.video.media;

import java.util.UUID;

import utils.video.gpufilter.helper.MagicFilterType;

/**
 * A clip of the video editor (path, size, rotation, duration in ms), and the entry type of the
 * editor's lists: a tool (name, location: its icon), a filter (name, picture, type) or a music
 * track (picture: its raw resource, name, pictureName: its cover, path: its file).
 */
public class VideoInfo {
    public String path;
    public UUID uuid;
    public int rotation;
    public int width;
    public int height;
    public int duration;
    public int bitRate;
    public int frameRate;
    public String name;
    public String singer;
    public int location;
    public int picture;
    public int pictureName;
    public MagicFilterType type;

    public VideoInfo() {
    }

    public VideoInfo(String name, int location) {
        this.name = name;
        this.location = location;
    }

    public VideoInfo(String name, int picture, MagicFilterType type) {
        this.name = name;
        this.picture = picture;
        this.type = type;
    }

    public VideoInfo(int picture, String name, int pictureName) {
        this.picture = picture;
        this.name = name;
        this.pictureName = pictureName;
    }

    public VideoInfo path(String path) {
        this.path = path;
        return this;
    }
}
