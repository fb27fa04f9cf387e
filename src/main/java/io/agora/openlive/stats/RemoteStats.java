/*
 * Extends StreamStats with remote-only figures: video delay, audio network delay, jitter, loss and
 * an audio quality label, rendered by toString through FORMAT. getFormatTemplate exposes the raw
 * pattern to callers.
 */
package io.agora.openlive.stats;

import java.util.Locale;

public class RemoteStats extends StreamStats {
    /**
     * Its 11 placeholders must match the order and types of the arguments in toString, or
     * String.format throws at runtime.
     */
    private static final String FORMAT = "Remote(%d)\n\n%dx%d %dfps\nQuality tx/rx: %s/%s\nVideo delay: %d ms\nAudio net delay/jitter: %dms/%dms\nAudio loss/quality: %d%%/%s";
    private int videoDelay;
    private int audioNetDelay;
    private int audioJitter;
    private int audioLoss;
    /**
     * Null until set, in which case %s prints "null".
     */
    private String audioQuality;

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),FORMAT, getUid(), getWidth(), getHeight(), getFrameRate(), getQualityTx(), getQualityRx(), getVideoDelay(), getAudioNetDelay(), getAudioJitter(), getAudioLoss(), getAudioQuality());
    }

    public static String getFormatTemplate() {
        return FORMAT;
    }

    public int getVideoDelay() {
        return videoDelay;
    }

    public void setVideoDelay(int videoDelay) {
        this.videoDelay = videoDelay;
    }

    public int getAudioNetDelay() {
        return audioNetDelay;
    }

    public void setAudioNetDelay(int audioNetDelay) {
        this.audioNetDelay = audioNetDelay;
    }

    public int getAudioJitter() {
        return audioJitter;
    }

    public void setAudioJitter(int audioJitter) {
        this.audioJitter = audioJitter;
    }

    public int getAudioLoss() {
        return audioLoss;
    }

    public void setAudioLoss(int audioLoss) {
        this.audioLoss = audioLoss;
    }

    public String getAudioQuality() {
        return audioQuality;
    }

    public void setAudioQuality(String audioQuality) {
        this.audioQuality = audioQuality;
    }
}
