/*
 * Extends StreamStats' uid, resolution, frame rate and tx/rx quality with local-only figures:
 * last-mile delay, video and audio bitrates, CPU usage and packet loss. Setters store values as
 * given, and toString renders everything into one multi-line text using FORMAT.
 */
package io.agora.openlive.stats;

import java.util.Locale;

public class LocalStats extends StreamStats {
    /**
     * Its 15 placeholders must stay in the same order and types as the arguments in toString; %d
     * needs an integer type, %.1f a double and %s any object, and a mismatch throws
     * IllegalFormatConversionException at format time. %% prints a literal percent sign, so a
     * cpuAppUsage of 12.345 shows as "12.3%".
     */
    private static final String FORMAT = "Local(%d)\n\n%dx%d %dfps\nLastMile delay: %d ms\nVideo tx/rx (kbps): %d/%d\nAudio tx/rx (kbps): %d/%d\nCPU: app/total %.1f%%/%.1f%%\nQuality tx/rx: %s/%s\nLoss tx/rx: %d%%/%d%%";
    private int lastmileDelay;
    private int videoTx;
    private int videoRx;
    private int audioTx;
    private int audioRx;
    private double cpuAppUsage;
    private double cpuTotalUsage;
    private int lossTx;
    private int lossRx;

    @Override
    public String toString() {
        // The default locale sets the decimal separator, so the same 12.345 prints as "12,3" under
        // a German locale.
        return String.format(Locale.getDefault(),FORMAT, getUid(), getWidth(), getHeight(), getFrameRate(), getLastmileDelay(), getVideoTx(), getVideoRx(), getAudioTx(), getAudioRx(), getCpuAppUsage(), getCpuTotalUsage(), getQualityTx(), getQualityRx(), getLossTx(), getLossRx());
    }

    public int getLastmileDelay() {
        return lastmileDelay;
    }

    public void setLastmileDelay(int lastmileDelay) {
        this.lastmileDelay = lastmileDelay;
    }

    public int getVideoTx() {
        return videoTx;
    }

    public void setVideoTx(int videoTx) {
        this.videoTx = videoTx;
    }

    public int getVideoRx() {
        return videoRx;
    }

    public void setVideoRx(int videoRx) {
        this.videoRx = videoRx;
    }

    public int getAudioTx() {
        return audioTx;
    }

    public void setAudioTx(int audioTx) {
        this.audioTx = audioTx;
    }

    public int getAudioRx() {
        return audioRx;
    }

    public void setAudioRx(int audioRx) {
        this.audioRx = audioRx;
    }

    public double getCpuAppUsage() {
        return cpuAppUsage;
    }

    public void setCpuAppUsage(double cpuAppUsage) {
        this.cpuAppUsage = cpuAppUsage;
    }

    public double getCpuTotalUsage() {
        return cpuTotalUsage;
    }

    public void setCpuTotalUsage(double cpuTotalUsage) {
        this.cpuTotalUsage = cpuTotalUsage;
    }

    public int getLossTx() {
        return lossTx;
    }

    public void setLossTx(int lossTx) {
        this.lossTx = lossTx;
    }

    public int getLossRx() {
        return lossRx;
    }

    public void setLossRx(int lossRx) {
        this.lossRx = lossRx;
    }
}
