package app.gif;

/**
 * Frame count and total play time (ms) of a decoded GIF.
 */
public class FrameInfo {
    public int frameCount;
    public long duration;

    public FrameInfo(int frameCount, long duration) {
        this.frameCount = frameCount;
        this.duration = duration;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public long getDuration() {
        return duration;
    }
}
