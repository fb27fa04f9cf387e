/*
 * Holds mutable engine settings: a video profile number defaulting to 2, a client role string
 * defaulting to "1" and an enabled flag defaulting to false, with no checks on the values.
 */
package io.agora.openlive.engine;

public class AgoraSettings {

    private int videoProfile = 2;
    private String clientRole = "1";
    private boolean enabled;

    public int getVideoProfile() {
        return videoProfile;
    }

    public void setVideoProfile(int videoProfile) {
        this.videoProfile = videoProfile;
    }

    public String getClientRole() {
        return clientRole;
    }

    public void setClientRole(String clientRole) {
        this.clientRole = clientRole;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
