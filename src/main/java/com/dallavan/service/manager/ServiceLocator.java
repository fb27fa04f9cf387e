/*
 * Resolves service interfaces to implementations without a compile-time dependency. getService
 * reads the interface's @ServiceImpl class name and instantiates that class by reflection. It
 * caches the instance per interface in a shared static map, so later calls return the same object.
 */
package com.dallavan.service.manager;

import java.util.HashMap;

public class ServiceLocator {
    public final static String rongIMServiceImplName = "io.rong.imkit.api.IRongIMServiceImp";
    public final static String agoraServiceImplName = "io.agora.openlive.service.IArgoraServiceImp";
    public final static String socketServiceImplName = "com.dallavan.zily.message.api.SocketServiceImp";
    public final static String appInfoServiceImplName = "com.dallavan.zily.api.IAppInfoServiceImpl";
    public final static String tokenCallbackImplName = "com.dallavan.zily.zily.message.ZilyTokenCallbackImpl";
    public final static String zilyServiceImplName = "com.dallavan.zily.zily.api.Zily_ServiceImp";
    public final static String payServiceImplName = "com.ralrivik.pay.api.PayServiceImp";
    public final static String ossServiceImplName = "zily.com.oss.api.OssServiceImp";
    public final static String giftServiceImplName = "whh.gift.api.GiftServiceImp";
    public final static String dbServiceImplName = "com.dallavan.db.api.DBServiceImp";

    /**
     * Shared cache keyed by interface Class; it is a plain HashMap and public, so any code can
     * read or replace an entry.
     */
    public static HashMap<Class, Object> hashMap = new HashMap<>();

    public static <T> T getService(Class<T> t) {
        // A cached instance skips everything else; a null value counts as absent, so the lookup
        // runs again.
        if (hashMap.get(t) != null) {
            return (T) hashMap.get(t);
        }
        // An interface without the annotation fails at once with a RuntimeException instead of
        // returning null.
        if (!t.isAnnotationPresent(ServiceImpl.class)) {
            throw new RuntimeException("not isAnnotationPresent GetClass ");
        }
        ServiceImpl clzzz = t.getAnnotation(ServiceImpl.class);
        String value = clzzz.value();
        Class c = null;
        try {
            c = Class.forName(value);
            // newInstance needs an accessible no-argument constructor; a missing class or a failed
            // access or instantiation goes to the catch blocks below.
            Object o = c.newInstance();
            hashMap.put(t, o);
            return (T) o;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // Reached after any of the caught reflection failures, so callers get a RuntimeException
        // rather than null; the stack trace has already been printed.
        throw new RuntimeException("not find class");
    }
}
