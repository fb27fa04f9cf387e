/*
 * Routes decoded socket messages by their class to callback lists that a socket client gets
 * through getHandlers, after SocketServiceImp registers this object as a receiver. Each callback
 * casts the incoming object to its message type. Most callbacks drop repeats that arrive within a
 * short window, using timestamps shared through UserSessionState. They then republish the data on
 * the default EventBus, usually as an EventBusBaseData with a KEY and a string map for subscribers
 * to read. The link-request callback instead acts directly: it refuses the link or starts a live
 * session through IArgoraService.
 */
package com.dallavan.zily.message.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.message.ResultCallback;
import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.message.pojo.AcceptedForLianM;
import com.dallavan.zily.message.pojo.AccountBalanceChanged;
import com.dallavan.zily.message.pojo.AccountBalanceInsufficient;
import com.dallavan.zily.message.pojo.AnchorStatus;
import com.dallavan.zily.message.pojo.ChatResMessage;
import com.dallavan.zily.message.pojo.ExitChannelMessage;
import com.dallavan.zily.message.pojo.RejectedForLianM;
import com.dallavan.zily.message.pojo.RequestForLianM;
import com.dallavan.zily.message.pojo.SpecialEffectGift;
import com.dallavan.zily.message.receiver.MessageHandlerProvider;
import com.dynamicload.framework.context.AppContextHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageReceiver implements MessageHandlerProvider {

    private static String TAG = "SocketReceiver";
    /**
     * Time of the last link request that reached startLiveFromLianMai. It is kept per instance,
     * unlike the UserSessionState stamps, and only the RequestForLianM handler reads or writes it.
     */
    long mlastTime;
    /**
     * Message class to its callbacks; filled once in the constructor and only read afterwards
     * through getHandlers.
     */
    private Map<Class, List<ResultCallback>> handlerMap = new HashMap<>();

    /**
     * Legacy handlers are registered first, so if both methods ever put the same class, the later
     * list from registerHandlers replaces the earlier one.
     */
    MessageReceiver() {
        registerLegacyHandlers();
        registerHandlers();
    }

    private void registerHandlers() {

        handlerMap.put(RequestForLianM.class, toHandlerList(new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handle((RequestForLianM) o);
            }

            public void handle(RequestForLianM requestForLianM) {

                // Counted before any throttling, so the analytics total includes requests that are
                // dropped below.
                BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "message2007FromSocket", null);
                //during 2-seconds merge requests
                if (System.currentTimeMillis() - UserSessionState.lastLinkRequestTime < 2000) {
                    return;
                }
                //During 20-seconds do not deal with expired operations
                if (System.currentTimeMillis() - requestForLianM.eventTime > 20000) {
                    return;
                }
                // Stamped before the LiveActivity check, so a refused request also opens a new
                // 2-second window for the next one.
                UserSessionState.lastLinkRequestTime = System.currentTimeMillis();

                Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                // Matched by simple class name, so any activity class named LiveActivity counts;
                // while one is in front, the incoming request is refused and no session starts.
                if (activity != null && activity.getClass().getSimpleName().equals("LiveActivity")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("lastLiveUId", UserSessionState.lastLivePeerVsId);
                    map.put("nowUId", requestForLianM.uid);
                    BehaviorTracker.getInstance().trackEvent("Zily_Get2007IsLiveActivity", map);
                    //rejects the connection
                    ServiceLocator.getService(IArgoraService.class).refuseLink(requestForLianM.userId, requestForLianM.appId);
                    return;
                }
                //add 2 second restriction
                if (System.currentTimeMillis() - mlastTime < 2000) {
                    return;
                }
                mlastTime = System.currentTimeMillis();
                ServiceLocator.getService(IArgoraService.class).startLiveFromLianMai(AppContextHolder.getContext(), requestForLianM.uid);
            }
        }));

        handlerMap.put(AcceptedForLianM.class, toHandlerList(new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handle((AcceptedForLianM) o);
            }

            public void handle(AcceptedForLianM acceptedForLianM) {
                BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "message2008FromSocket", null);

                // A 3-second window on a stamp shared in UserSessionState: an accept 2500 ms after
                // the last handled one is ignored, one 3500 ms later is handled.
                if (System.currentTimeMillis() - UserSessionState.lastAcceptTime < 3000) {
                    return;
                }
                UserSessionState.lastAcceptTime = System.currentTimeMillis();

                Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                // With no tracked activity nothing is logged; in every case that gets past the
                // window, the event is still posted below.
                if (activity != null) {
                    if (!TextUtils.equals(activity.getClass().getSimpleName(), "LiveActivity")) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("lastLiveUId", UserSessionState.lastLivePeerVsId);
                        map.put("nowUId", String.valueOf(acceptedForLianM.getUid()));
                        BehaviorTracker.getInstance().trackEvent("get2008IsNotAtLiveActivity", map);
                    }
                }

                // Subscribers for LINKEVENT2008 read channel, token, uid, appId and the peer
                // profile fields from this map, so the key strings must match theirs.
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.LINKEVENT2008;
                HashMap<String, String> map = new HashMap<>();
                eventBusBaseData.map = map;
                map.put("channel", acceptedForLianM.getCname());
                map.put("token", acceptedForLianM.getToken());
                map.put("uid", String.valueOf(acceptedForLianM.getUid()));
                map.put("appId", acceptedForLianM.getAppId());
                map.put("headImg", acceptedForLianM.getHeadImg());
                map.put("nickname", acceptedForLianM.getNickname());
                map.put("uid", String.valueOf(acceptedForLianM.getUid()));
                map.put("userId", acceptedForLianM.getUserId());
                map.put("age", String.valueOf(acceptedForLianM.getAge()));
                map.put("otherUid", acceptedForLianM.otherUid);
                EventBus.getDefault().post(eventBusBaseData);
            }
        }));


        handlerMap.put(RejectedForLianM.class, toHandlerList(new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handle((RejectedForLianM) o);
            }

            public void handle(RejectedForLianM rejectedForLianM) {
                BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "message2006FromSocket", null);
                // Same 3-second shared-stamp window as accepts, kept in its own field so rejects
                // and accepts do not throttle each other.
                if (System.currentTimeMillis() - UserSessionState.lastRejectTime < 3000) {
                    return;
                }
                UserSessionState.lastRejectTime = System.currentTimeMillis();
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.RejectedForLianM2006;
                HashMap<String, String> map = new HashMap<>();
                eventBusBaseData.map = map;
                map.put("linkUserId", rejectedForLianM.getLinkUserId());
                map.put("reason", String.valueOf(rejectedForLianM.getReason()));
                EventBus.getDefault().post(eventBusBaseData);
            }
        }));


        handlerMap.put(AnchorStatus.class, toHandlerList(new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handle((AnchorStatus) o);
            }

            public void handle(AnchorStatus anchorStatus) {
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.anchorStatusUpdate;
                HashMap<String, String> map = new HashMap<>();
                // Drops the status unless appId, userId and status are all non-empty; id is not
                // checked and is passed through as received.
                if (TextUtils.isEmpty(anchorStatus.appId) || TextUtils.isEmpty(anchorStatus.userId) || TextUtils.isEmpty(anchorStatus.status)) {
                    return;
                }
                map.put("appId", anchorStatus.appId);
                map.put("userId", anchorStatus.userId);
                map.put("status", anchorStatus.status);
                map.put("id", anchorStatus.id);
                eventBusBaseData.map = map;
                EventBus.getDefault().post(eventBusBaseData);
            }
        }));

        handlerMap.put(AccountBalanceChanged.class, toHandlerList(new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handle((AccountBalanceChanged) o);
            }

            public void handle(AccountBalanceChanged accountBalanceChanged) {
                // Reads the stored registration, overwrites only the gold count and writes it
                // back, so later readers of UserStorage see the new balance.
                RegisterBean registerBean = UserStorage.getRegisterBean(AppContextHolder.getContext());
                long oldGold = registerBean.userInfo.gold;
                registerBean.userInfo.gold = accountBalanceChanged.getUserGod();
                //save bean to persist the gold count
                UserStorage.saveRegisterBean(AppContextHolder.getContext(), registerBean);
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                // getBeanChange is posted for every balance message, whether the balance rose,
                // fell or stayed the same.
                eventBusBaseData.KEY = EventBusBaseData.getBeanChange;
                EventBus.getDefault().post(eventBusBaseData);

                // The second event fires only when the balance rose: old 100 and new 150 posts
                // both events, while new 80 or 100 posts only getBeanChange.
                if (accountBalanceChanged.getUserGod() - oldGold > 0) {
                    //If the pop-up window is purchased, jump out after purchase.
                    EventBusBaseData eventBusBaseData1 = new EventBusBaseData();
                    eventBusBaseData1.KEY = EventBusBaseData.AccountBalanceChanged;
                    eventBusBaseData1.map = new HashMap<>();
                    EventBus.getDefault().post(eventBusBaseData1);
                }
            }
        }));

        handlerMap.put(AccountBalanceInsufficient.class, toHandlerList(new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handle((AccountBalanceInsufficient) o);
            }

            public void handle(AccountBalanceInsufficient accountBalanceInsufficient) {
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.AccountBalanceInsufficient;
                eventBusBaseData.map = new HashMap<>();
                EventBus.getDefault().post(eventBusBaseData);
            }
        }));


        handlerMap.put(ExitChannelMessage.class, toHandlerList(new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handle((ExitChannelMessage) o);
            }

            public void handle(ExitChannelMessage exitChannelMessage) {
                BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "message2005FromSocket", null);

                // Exits within 3 seconds of the last handled one are dropped, using a stamp
                // separate from the accept and reject stamps.
                if (System.currentTimeMillis() - UserSessionState.lastExitTime < 3000) {
                    return;
                }

                UserSessionState.lastExitTime = System.currentTimeMillis();
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.ExitChannelMessage2005;
                eventBusBaseData.map = new HashMap<>();
                eventBusBaseData.map.put("cname", exitChannelMessage.getCname());
                EventBus.getDefault().post(eventBusBaseData);
            }
        }));

        handlerMap.put(SpecialEffectGift.class, toHandlerList(new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handle((SpecialEffectGift) o);
            }

            public void handle(SpecialEffectGift specialEffectGift) {
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.SpecialEffectGift;
                eventBusBaseData.map = new HashMap<>();
                // These map keys are the names that SpecialEffectGift subscribers look up; numeric
                // goods fields are turned into strings.
                eventBusBaseData.map.put("sendUserPic", specialEffectGift.getSenderHeadImage());
                eventBusBaseData.map.put("sendUserName", specialEffectGift.getSenderNickName());
                eventBusBaseData.map.put("dnickname", specialEffectGift.getReceiverNickName());
                eventBusBaseData.map.put("giftCuont", String.valueOf(specialEffectGift.getGoodsNum()));
                eventBusBaseData.map.put("giftId", String.valueOf(specialEffectGift.getGoodsId()));
                eventBusBaseData.map.put("sendUserId", specialEffectGift.getSenderUserId());
                eventBusBaseData.map.put("giftName", specialEffectGift.getGoodsName());
                EventBus.getDefault().post(eventBusBaseData);
            }
        }));
    }

    private void registerLegacyHandlers() {
        handlerMap.put(ChatResMessage.class, toHandlerList(new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handle((ChatResMessage) o);
            }

            public void handle(ChatResMessage resMessage) {
                // Logged at error level on every chat message, then the message object itself is
                // posted, so subscribers receive it by its ChatResMessage type rather than through
                // EventBusBaseData.
                Log.e(TAG, "SocketReceiver ChatResMessage: " + resMessage.toString());
                EventBus.getDefault().post(resMessage);
            }
        }));
    }

    private List<ResultCallback> toHandlerList(ResultCallback... callbacks) {
        if (handlerMap.get(callbacks) != null) {
            return handlerMap.get(callbacks);
        }
        // Copies the callbacks into a new ArrayList in argument order; each registration above
        // passes one callback.
        List<ResultCallback> list = new ArrayList<>();
        Collections.addAll(list, callbacks);
        return list;
    }

    @Override
    public List<ResultCallback> getHandlers(Class clazz) {
        // Returns null for a class with no registration, so callers must handle a missing list.
        return handlerMap.get(clazz);
    }

    @Override
    public boolean valid() {
        // Always reports this provider as usable; nothing here ever turns it off.
        return true;
    }
}
