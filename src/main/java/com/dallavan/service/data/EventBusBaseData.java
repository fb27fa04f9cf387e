/*
 * Event payload that carries a type code in KEY and optional string pairs in map. The static
 * constants hold the known codes, "1" through "19", each one documented by the comment above it.
 */
package com.dallavan.service.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Both fields are Serializable types (String, and a HashMap with String entries), so a whole
 * instance can be serialized.
 */
public class EventBusBaseData implements Serializable {

    //1.房间内收到连麦消息
    public  static String LINKEVENT2008="1";
    //2.IM收到新消息
    public  static String IMNUMCHANGE="2";
    //3.IM中收到Robot连麦消息的消息
    public  static String RobotLinkInsertMessage="3";
    //4. 拒绝了主播的连麦消息
    public  static String RejectedForLianM2006="4";
    //5.余额不足
    public  static String AccountBalanceInsufficient="5";
    //6.退出房间消息
    public  static String ExitChannelMessage2005="6";
    //7.收到了余额变动消息
    public  static String AccountBalanceChanged="7";
    //8.进入直播间
    public  static String StartLiveActivity="8";
    //9.特效礼物
    public  static String SpecialEffectGift="9";
    //10.关闭开通vip的界面
    public  static String closeVipActivity="10";
    //11.绑定手机号码
    public  static String bindPhone="11";
    //12.主播状态更新
    public  static String anchorStatusUpdate="12";
    //13.房间列表更新
    public  static String roomListUpdate="13";
    //14,机器人状态发生了变化
    public  static String RobotStateUpDate="14";
    //15.摄像头权限
    public  static String CameraPermission="15";
    //16.已经成为VIP。
    public  static String BecameVIP="16";
    //17.签到成功
    public  static String signSuccess="17";
    //18.IM推荐
    public  static String goRecommend="18";
    //19.金币变动
    public  static String getBeanChange="19";
    /**
     * Holds one of the code strings above; compare with equals, since they are Strings.
     */
    public String KEY;
    /**
     * Not initialised, so it is null unless a sender assigns it; check before reading.
     */
    public HashMap<String, String> map;
}
