/*
 * A plain holder: its fields start at 0 or null and change only through the setters, which check
 * no ranges. The quality setters are named setTxQuality and setRxQuality, while the getters are
 * getQualityTx and getQualityRx, so code that pairs them by name must map them by hand.
 */
package io.agora.openlive.stats;

/**
 * What LocalStats and RemoteStats share: the stream's uid, size, frame rate and network quality labels.
 */
public abstract class StreamStats {
    /**
     * Stored as long, so an int uid from the engine events widens with its sign kept; -1 stays -1.
     */
    private long uid;
    private int width;
    private int height;
    private int frameRate;
    private String qualityTx;
    private String qualityRx;

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public int getWidth() { return width; }

    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }

    public void setHeight(int height) { this.height = height; }

    public int getFrameRate() { return frameRate; }

    public void setFrameRate(int frameRate) { this.frameRate = frameRate; }

    public String getQualityTx() { return qualityTx; }

    public void setTxQuality(String quality) { qualityTx = quality; }

    public String getQualityRx() { return qualityRx; }

    public void setRxQuality(String quality) { qualityRx = quality; }
}
