/*
 * Each engine accessor looks the service up through ServiceLocator on every call and casts it, so
 * the activity caches nothing about the engine and always reaches what the service currently
 * holds. Only the channel name is kept per screen, in a ChannelConfig created with the activity.
 */
package io.agora.openlive.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.manager.ServiceLocator;

import io.agora.openlive.engine.EngineEventListener;
import io.agora.openlive.service.IArgoraServiceImp;
import io.agora.openlive.stats.StatsManager;
import io.agora.rtc.RtcEngine;

/**
 * Base of the call screens: the engine, its stats and its event dispatch belong to the IArgoraService
 * implementation; the channel this screen joins is kept here.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private final ChannelConfig channelConfig = new ChannelConfig();

    /**
     * The cast throws ClassCastException if a different IArgoraService implementation is
     * registered.
     */
    private static IArgoraServiceImp service() {
        return (IArgoraServiceImp) ServiceLocator.getService(IArgoraService.class);
    }

    protected RtcEngine rtcEngine() {
        return service().rtcEngine();
    }

    protected StatsManager statsManager() {
        return service().statsManager();
    }

    protected ChannelConfig getChannelConfig() {
        return channelConfig;
    }

    /**
     * Returns the same object as getChannelConfig.
     */
    protected ChannelConfig getUserConfig() {
        return channelConfig;
    }

    protected void register(EngineEventListener listener) {
        service().registerEventHandler(listener);
    }

    protected void unregister(EngineEventListener listener) {
        service().removeEventHandler(listener);
    }

    protected void onRtcReady() {
    }

    public static class ChannelConfig {
        private String channel;

        /**
         * Not stored per screen: the index is read from the service's engine config on each call,
         * so every ChannelConfig returns the same value.
         */
        public int getProfileIndex() {
            return service().engineConfig().getVideoProfile();
        }

        public int getVideoProfileIndex() {
            return getProfileIndex();
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        /**
         * Null until setChannel has been called.
         */
        public String getChannelName() {
            return channel;
        }
    }
}
