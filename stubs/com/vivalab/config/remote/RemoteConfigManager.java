// Stand-in for the maker's remote-config wrapper (over Firebase Remote Config, which is not here): values are the
// in-app defaults, read from an XML resource in Firebase's defaults format (<defaultsMap><entry><key/><value/>).
// There is no remote fetch, so the listener is never called.
package com.vivalab.config.remote;

import android.app.Application;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigManager {
    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();
    private final Map<String, String> values = new HashMap<>();
    private Application application;

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String name) {
        this.application = application;
    }

    public void setDefaults(int xmlRes) {
        try (XmlResourceParser p = application.getResources().getXml(xmlRes)) {
            String key = null;
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                if ("key".equals(p.getName())) key = p.nextText();
                else if ("value".equals(p.getName()) && key != null) values.put(key, p.nextText());
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad remote config defaults", e);
        }
    }

    public void setListener(RemoteConfigListener listener) {
    }

    /** The default for the key, "" when there is none (as Firebase answers). */
    public String getString(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }
}
