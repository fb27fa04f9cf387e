/*
 * Holds payment entry-point state and labels. Three mutable static strings record the current
 * entry point and robot, while the final constants name each place a purchase can start.
 */
package com.dallavan.service.pay;

/**
 * 支付入口
 */
public class PayConstants {
    /**
     * Static and initialised to empty, so one value is shared process-wide and is never null
     * unless assigned null; each new assignment overwrites the last.
     */
    public static String payFrom = "";//跳转的入口
    public static String robotNickName = "";//机器人的昵称
    public static String robotUid = "";//机器人的Uid

    /**
     * LIVE_FROM_* values put "LiveActivity" in front of the IArgoraService from constants and keep
     * their casing, e.g. "LiveActivity" + "fromMatch" gives LIVE_FROM_MATCH's
     * "LiveActivityfromMatch".
     */
    public final static String LIVE_FROM_ROBOT = "LiveActivityFromRobot";
    public final static String LIVE_FROM_LIAN_MAI = "LiveActivityFromLianMai";
    public final static String LIVE_FROM_CLICK_MESSAGE_VIDEO = "LiveActivityFromClickMessageVedio";//在消息界面点击人物头像进入

    public final static String LIVE_FROM_PERSON = "LiveActivityFromPerson";

    public final static String LIVE_FROM_MATCH = "LiveActivityfromMatch";//匹配的时候进入

    /**
     * Unlike those, the FROM_* values are free-form labels, mostly naming a screen plus an action.
     */
    public final static String FROM_MEMBERSHIP_CENTER = "From_Membership_Center";// 从会员俱乐部购买金币
    public final static String FROM_MINE_BUY_COINS = "FromMineFragment_Buy_Coins";// 我界面购买界面
    public final static String FROM_IM_BUY_COINS = "FromIMFragment_Buy_Coins";// IM界面buy_coins进入界面
    public final static String FROM_UNLOCK_PRIVATE_IMAGE_VIDEO = "From_Unlock_PrivateImageVideo";// 解锁图片和视频进入界面
    public final static String FROM_IM_SEND_GIFT = "FromIMActivity_SendGift";// 聊天界面点击礼物进入购买
    public final static String FROM_IM_SEND_MESSAGE = "FromIMActivity_SendMessage";// 聊天界面点击私信进入购买

    public final static String FROM_VIP_CLUB = "FromVipClubActivity";//会员中心
    public final static String FROM_ROOM_LIST_FRAGMENT_TLIVE = "FromRoomListFragmentFromTLiveActivity";//房间列表的购买
    public final static String FROM_ROOM_LIST_TV_DISCOVER = "FromRoomListFragmentFromTvDiscover";//房间列表的扩展按钮

    public final static String FROM_NEW_ROOM_LIST_CARD_VIEW = "FromNewRoomListAdapter_ClickmCardView";//新房间列表的卡片购买
    public final static String FROM_NEW_ROOM_LIST_VIDEO_TO_PIC = "FromNewRoomListAdapter_VediotoPic";//新房间列表的解锁视频中的解锁

}
