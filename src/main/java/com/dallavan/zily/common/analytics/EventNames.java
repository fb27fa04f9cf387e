/*
 * Declares analytics event identifiers as public static final String constants, most prefixed
 * Zily_, grouped by screen or flow: VIP and diamond purchase, IM chat, robot calls, login, home,
 * matching, gifts, payment checks and live video linking. The class holds no state and no methods.
 * Every field is a compile-time constant, so Java copies the value into each class that reads it.
 * Editing a value therefore reaches those classes only after they are recompiled.
 */
package com.dallavan.zily.common.analytics;

public class EventNames {


    /**
     * 购买VIP页
     */
    public static final String membersPayFailed = "Zily_members_pay_failed";//购买VIP页_支付失败

    /**
     * The page-level VIP events use the joined word memberspage, while the button and payment
     * events use members_. A search for one form will miss the other.
     */
    public static final String membersPageOutSuccess = "Zily_memberspage_out_success";//购买VIP页_退出成功

    public static final String membersContinueClick = "Zily_members_continue_click";//购买VIP页_Continue按钮点击

    public static final String membersPayClick = "Zily_members_pay_click";//购买vip_支付按钮点击

    /**
     * 钻石购买页
     */
    public static final String diamondsContinueClick = "Zily_Diamonds_continue_click";//钻石购买页_Continue按钮点击

    /**
     * Diamond events keep a capital D in Zily_Diamonds_, unlike the lower-case members group. The
     * value is the exact text, so letter case is part of the id.
     */
    public static final String diamondsPayClick = "Zily_Diamonds_pay_click";//钻石购买页_支付按钮点击

    public static final String diamondsPaymentMethodCancel = "Zily_Diamonds_payment_method_cancel";//钻石购买页_支付渠道窗口_点击Cancel

    public static final String diamondsOpenSuccess = "Zily_Diamonds_open_success";//钻石购买页_打开成功

    public static final String diamondsPaySuccess = "Zily_Diamonds_pay_success";//钻石购买页_支付成功

    public static final String diamondsPayFailed = "Zily_Diamonds_pay_failed";//钻石购买页_支付失败

    public static final String diamondsOutSuccess = "Zily_Diamonds_out_success";//钻石购买页_退出成功


    /**
     * payDockyFinish has no description; its value follows the Zily_pay_ pattern shared with
     * payVipSuccess and payDiamondSuccess below.
     */
    public static final String payDockyFinish = "Zily_pay_dockyFinish";

    /**
     * im: message tab
     */
    public static final String imMessageView = "Zily_im_message_view";//IM_message页_浏览

    /**
     * im：chat page
     */
    public static final String robotImMessageClick = "Zily_robot_im_message_click";//IM_聊天页_Robot消息框点击

    /**
     * The robot chat events run from the message box click to its reply click. They then cover the
     * video request popup as three separate outcomes: view, accept and decline.
     */
    public static final String robotImReplyClick = "Zily_robot_im_reply_click";//IM_聊天页_Robot消息框Reply点击

    public static final String robotVideocallView = "Zily_robot_videocall_view"; //IM_聊天页_ZRobot视频请求弹窗浏览

    public static final String robotVideocallAcceptClick = "Zily_robot_videocall_accept_click"; //IM_聊天页_ZRobot视频请求弹窗Accept点击

    public static final String robotVideocallDeclineClick = "Zily_robot_videocall_decline_click"; //IM_聊天页_ZRobot视频请求弹窗Decline点击

    /**
     * The Zrobot call page events share the prefix Zily_Zrobot_ with a capital Z, which differs
     * from the lower-case robot_ prefix just above.
     */
    public static final String zrobotView = "Zily_Zrobot_view";//IM_Zrobot通话页_浏览

    public static final String zrobotSpinClick = "Zily_Zrobot_spin_click";//IM_Zrobot通话页_Spin点击

    public static final String zrobotCallClick = "Zily_Zrobot_call_click";//IM_Zrobot通话页_Call点击

    public static final String zrobotCallSuccess = "Zily_Zrobot_call_success"; //IM_Zrobot通话页_通话成功


    /**
     * These two values write IM in upper case, while imMessageView above uses Zily_im_.
     */
    public static final String imClick = "Zily_IM_click";// IM_点击

    public static final String imAvatarClick = "Zily_IM_avatar_click";// IM_头像_点击

    public static final String guideAgeContinueClick = "Zily_guide_age_continue_click";//引导页_Age页面_Continue按钮点击

    /**
     * The guide steps are split across the class: age and relationship are here, and body and
     * start talking follow further down.
     */
    public static final String guideRelationshipContinueClick = "Zily_guide_relationship_continue_click";// 引导页_Relationship页面_Continue按钮点击

    //登录页
    public static final String loginGoogleClick = "Zily_login_login_google_click";//登录页_登录页_Google登录点击

    /**
     * The login button values contain login_login_, and the doubled word is part of each id.
     */
    public static final String loginFacebookClick = "Zily_login_login_facebook_click";//登录页_登录页_FaceBook登录点击

    public static final String loginPhoneClick = "Zily_login_login_phone_click";//登录页_登录页_phone登录点击

    public static final String loginLoginSuccess = "Zily_login_login_success";//登录页_登录页_login成功

    public static final String loginLoginFailure = "Zily_login_login_failure";//登录页_登录页_login失败

    public static final String loginInputInformationSuccess = "Zily_login_inputinformation_success";//登录页_登录页_填写信息完毕click

    /**
     * 购买VIP页
     */
    public static final String membersPaymentMethodCancel = "Zily_members_payment_method_cancel";//购买VIP页_支付渠道窗口_点击Cancel

    /**
     * Zily_loginpage_visit and Zily_login_success are separate ids from Zily_login_login_success
     * above.
     */
    public static final String loginPageVisit = "Zily_loginpage_visit";//登录页_访问页面

    public static final String loginQuickLoginClick = "Zily_login_quicklogin_click";//登录页_快速登录_点击

    public static final String loginSuccess = "Zily_login_success";//登录_成功


    /**
     * 视频页面
     */
    public static final String homePageViewError = "Zily_home_pageview_error";//视频页面_页面_出错

    /**
     * The error event shares its stem with the plain page view and adds the suffix _error.
     */
    public static final String homePageView = "Zily_home_pageview";//视频页面_页面_浏览

    public static final String homeAnchorClick = "Zily_home_anchor_click";//视频页面_主播_点击

    public static final String homeAnchorChatClick = "Zily_home_anchor_chat_click";//视频页面_Chat按钮_点击

    public static final String homeAnchorVideoClick = "Zily_home_anchor_video_click";//视频页面_Video按钮_点击

    /**
     * 视频页面-推荐的视频
     */
    public static final String homeWindowView = "Zily_home_window_view";//视频页面_推荐的视频_浏览

    public static final String homeWindowClick = "Zily_home_window_click";//视频页面_推荐的视频_点击


    /**
     * Secret photos and secret videos each have a click, an unlock click and an unlock success.
     * The unlock values join the words as photounlock and videounlock.
     */
    public static final String homeAnchorAlbumPhotoClick = "Zily_home_anchor_album_photo_click";//视频页面_专辑中的图片_点击
    public static final String homeAnchorSecretsPhotoClick = "Zily_home_anchor_secrets_photo_click";//视频页面_秘密图片_点击
    public static final String homeAnchorSecretsVideoClick = "Zily_home_anchor_secrets_video_click";//视频页面_秘密视频_点击
    public static final String homeAnchorSecretsPhotoUnlockClick = "Zily_home_anchor_secrets_photounlock_click";//视频页面_解锁秘密图片_点击
    public static final String homeAnchorSecretsPhotoUnlockSuccess = "Zily_home_anchor_secrets_photounlock_success";//视频页面_解锁秘密图片_成功
    public static final String homeAnchorSecretsVideoUnlockClick = "Zily_home_anchor_secrets_videounlock_click";//视频页面_解锁秘密视频_点击
    public static final String homeAnchorSecretsVideoUnlockSuccess = "Zily_home_anchor_secrets_videounlock_success";//视频页面_解锁秘密视频_成功

    public static final String membersPageOpenSuccess = "Zily_memberspage_open_success";//购买VIP页_打开成功

    public static final String membersPaySuccess = "Zily_members_pay_success";//购买VIP页_支付成功

    /**
     * metuAllPay is the only value starting with MetU_ instead of Zily_.
     */
    public static final String metuAllPay = "MetU_all_pay";//metu支付

    /**
     * 礼物页面
     */
    public static final String giftPageSendClick = "Zily_giftpage_send_click";//礼物页面_发送点击

    /**
     * The gift events span three places: the gift page itself, the IM chat page and the video call
     * screen.
     */
    public static final String imChatPageGiftClick = "Zily_im_chatpage_gift_click";//im聊天页_礼物点击

    public static final String giftPageRechargeClick = "Zily_giftpage_recharge_click";//礼物页面_充值点击

    public static final String videoCallGiftClick = "Zily_videocall_gift_click";//视频通话_礼物点击


    public static final String payVipSuccess = "Zily_pay_vip_success";//支付vip成功

    /**
     * This value extends payVipSuccess with the suffix _hadUserInfo, so the two ids stay distinct.
     */
    public static final String payVipSuccessHadUserInfo = "Zily_pay_vip_success_hadUserInfo";//用户信息存在时支付vip成功

    public static final String payDiamondSuccess = "Zily_pay_diamond_success";//支付钻石成功


    public static final String networkError = "Zily_network_error";//网络错误


    /**
     * VIP and diamond orders each have two pay-success ids, ending in 0 and 1, plus a sign success
     * and sign fail pair. The fail values contain SignFali.
     */
    public static final String gpPaySuccessVip0 = "Zily_GP_PaySuccess_vip0";//vip订单支付成功
    public static final String gpPaySuccessVip1 = "Zily_GP_PaySuccess_vip1";//vip订单支付成功

    public static final String gpSignSuccessVip = "Zily_GP_SignSuccess_vip";//vip订单验签成功
    public static final String gpSignFailVip = "Zily_GP_SignFali_vip";//vip订单验签失败

    public static final String gpPaySuccessBean0 = "Zily_GP_PaySuccess_bean0";//钻石订单支付成功
    public static final String gpPaySuccessBean1 = "Zily_GP_PaySuccess_bean1";//钻石订单支付成功

    public static final String gpSignSuccessBean = "Zily_GP_SignSuccess_bean";//钻石订单验签成功
    public static final String gpSignFailBean = "Zily_GP_SignFali_bean";//钻石订单验签失败


    /**
     * 首页
     */
    public static final String homeView = "Zily_home_view";//首页_页面_浏览

    /**
     * The home screen events cover likes, left and right swipes, and viewing time.
     */
    public static final String homeLikeClick = "Zily_home_like_click";//首页_like_点击

    public static final String homeSwipeLeft = "Zily_home_swipe_left";//首页_划屏_左

    public static final String homeSwipeRight = "Zily_home_swipe_right";//首页_划屏_右

    public static final String homeTimeDelay = "Zily_home_time_delay";//首页_浏览时长

    /**
     * Matched
     */
    public static final String matchedView = "Zily_matched_view";//Matched_页面_浏览

    /**
     * The Matched screen has one view event and one event each for its accept and skip choices.
     */
    public static final String matchedAcceptClick = "Zily_matched_accept_click";//Matched_Accept点击

    public static final String matchedSkipClick = "Zily_matched_skip_click";//Matched_Skip点击

    /**
     * Chatting
     */
    public static final String chattingView = "Zily_chatting_view";//Chatting页_浏览

    public static final String guideBodyContinueClick = "Zily_guide_body_continue_click";//引导页_Body页面_Continue按钮点击

    public static final String guideStartTalkingClick = "Zily_guide_start_talking_click";//引导页_StartTalking按钮点击

    /**
     * anchorProfileOpenSuccess sits among the guide and chat events, although its value names the
     * anchor profile.
     */
    public static final String anchorProfileOpenSuccess = "Zily_anchor_profile_open_success";//anchor_profile_open_success

    /**
     * 聊天页-im页面
     */
    public static final String imChatPageView = "Zily_IM_chatpage_view";//IM_聊天页_浏览

    /**
     * 主播页
     */
    public static final String homeAnchorScreenView = "Zily_home_anchor_screenview";//视频页面_主播_浏览

    /**
     * robot聊天
     */
    public static final String robotImSendSuccess = "Zily_robot_im_send_success";//im_聊天页_robotsendsuccess

    /**
     * vip详情页
     */
    public static final String loginHomeMembersOpenSuccess = "Zily_login_homemembers_open_success";//登录页_Members窗口_打开成功

    /**
     * The IM chat page buttons for photo, voice and video use the Zily_IM_ prefix.
     */
    public static final String imChatPagePhotoClick = "Zily_IM_chatpage_photo_click";//im_聊天页面_photo点击

    public static final String imChatPageVoiceClick = "Zily_IM_chatpage_voice_click";//im_聊天页面_voice点击

    public static final String imVideocallClick = "Zily_IM_videocall_click";//im_聊天页面_video点击

    public static final String homeAnchorLikeClick = "Zily_home_anchor_like_click";//视频页面_like点击

    /**
     * The IM VIP window has a view event and one event each for its cancel and subscribe buttons.
     */
    public static final String imVipWindowView = "Zily_IM_vipwindow_view";//im_vip窗口_浏览

    public static final String imVipWindowCancelClick = "Zily_IM_vipwindow_cancel_click";//im_vip窗口_cancel点击

    public static final String imVipWindowSubscribeClick = "Zily_IM_vipwindow_subscribe_click";//im_vip窗口_subscribe点击

    public static final String permissionView = "Zily_permission_view";// permission_view

    public static final String imMessageClick = "Zily_im_message_click";// IM_message点击

    public static final String imReplyClick = "Zily_im_reply_click";//IM_Reply点击

    public static final String imVideocallAcceptClick = "Zily_im_videocall_accept_click";//IM_视频请求弹窗Accept点击

    /**
     * This value differs from imVideocallClick only in the case of IM, so the two are distinct
     * strings.
     */
    public static final String imVideocallRequestClick = "Zily_im_videocall_click";//IM_视频通话点击

    public static final String imMessageReceive = "Zily_im_message_receive";// 收到im新消息

    /**
     * The video call events cover success, delay, end and the hang-up click.
     */
    public static final String videoCallSuccess = "Zily_videocall_success";//video call通话成功

    public static final String videoCallDelay = "Zily_videocall_delay";//video call通话延时

    public static final String videoCallEnd = "Zily_videocall_end";//video call通话结束

    public static final String videoHangupClick = "Zily_video_hangup_click";//video call挂电话点击

    public static final String homeStartTalkingClick = "Zily_home_starttalking_click";//视频页面_StartTalking按钮点击

    public static final String homeAnchorView = "Zily_home_anchor_view";//视频页面_主播_浏览

    /**
     * Pairs with mySelfEnterAgoraSuccess further down; one names the other party joining the
     * channel, the other names this side joining.
     */
    public static final String otherEnterAgoraSuccess = "Zily_OtherEnterAgoraSuccess";//对方加入Agora频道成功

    /**
     * This value has no Zily_ prefix.
     */
    public static final String firstRemoteVideoDecoded = "onFirstRemoteVideoDecoded";//首帧远端视频解码

    /**
     * The link request events record the total attempts, the successes and the failures as three
     * ids.
     */
    public static final String liveActivityRequestLink = "Zily_LiveActivityRequestLink";// 连麦的接口_请求连麦-总数

    public static final String liveActivityRequestLinkSuccess = "Zily_LiveActivityRequestLinkSuccess";// 连麦的接口_请求连麦-请求成功

    public static final String liveActivityRequestLinkFail = "Zily_LiveActivityRequestLinkFail";// 连麦的接口_请求连麦-请求失败

    public static final String rechargeError = "Zily_recharge_Error";// 充值界面出了问题

    public static final String loginHadThreeApp = "Zily_Login_HadThreeApp";

    public static final String goLiveActivity = "Zily_GoLiveActivity";// 跳转到 liveActivity

    public static final String liveActivityOnCreate = "Zily_LiveActivityOnCreate";// livaActivity onCreate

    public static final String liveActivityResume = "Zily_LiveActivityResume";// livaActivity Resume

    //进入到视频页面后cutCenter
    public static final String liveActivityClickCutCenter = "LiveActivity_clickCutCenter";

    //没有数据时点击cutCenter
    public static final String liveActivityClickCutCenterNoData = "LiveActivity_clickCutCenterBecauseNoData";

    /**
     * These three values use the prefix LiveActivity_ and no Zily_. Their success counterparts
     * further down drop the underscore as well.
     */
    public static final String liveActivityGetUserFreeVideoStatus = "LiveActivity_getUserFreeVideoStatus";// 获取userFreeVideoStatus

    public static final String liveActivityGetUserInfoByVsId = "LiveActivity_getUserInfoByVsId";//根据vsId获取userinfo

    public static final String liveActivityGetLinkPrice = "LiveActivity_getLinkPrice";//获取连麦价格


    /**
     * isBlackUser and notBlackUser are separate ids, one for each answer.
     */
    public static final String isBlackUser = "Zily_IsBlackUser";// 是黑名单用户

    public static final String notBlackUser = "Zily_NotIsBlackUser";// 不是黑名单用户

    public static final String replyImSuccess = "Zily_Reply_IM_Success";//reply IM成功

    public static final String replyImSendRobotSuccess = "Zily_Reply_IM_SendRobot_Success";//reply IM后发message给robot成功

    public static final String playerError = "Zily_Player_Error";// 播放器出错

    /**
     * robot电话
     */

    public static final String getRobotZ = "Zily_GetRobotZ";// 得到RobotZ

    /**
     * Both robot call values join their words without underscores after Zily_.
     */
    public static final String clickAcceptRobotZ = "Zily_ClickAcceptRobotZ";// 点击接受RobotZ

    public static final String agoraEventHandlerError = "Zily_AgoraEventHandlerError";// Agora事件回调出错

    public static final String rejectedForLianMai = "Zily_RejectedForLianM";// 连麦请求被拒绝

    /**
     * Of the two 2008 events here, only the second has the Zily_ prefix.
     */
    public static final String get2008NotAtLiveActivity = "get2008IsNotAtLiveActivity";// 不在直播间的时候拿到typecode 2008

    public static final String get2008LiveActivityOnDestroy = "Zily_get2008LiveActivityOnDestroy";// 拿到typecode 2008时livactivity onDestroy

    /**
     * These eight values pair each of four numbers with two sources named in the string, IM and
     * Socket. None of them has the Zily_ prefix.
     */
    public static final String message2005FromIm = "message2005FromIM";
    public static final String message2006FromIm = "message2006FromIM";
    public static final String message2007FromIm = "message2007FromIM";
    public static final String message2008FromIm = "message2008FromIM";
    public static final String message2005FromSocket = "message2005FromSocket";
    public static final String message2006FromSocket = "message2006FromSocket";
    public static final String message2007FromSocket = "message2007FromSocket";
    public static final String message2008FromSocket = "message2008FromSocket";

    /**
     * In these two values, the comment text repeats the value itself.
     */
    public static final String minePageView = "Zily_minepage_view";//Zily_minepage_view
    public static final String messagePageView = "Zily_messagepage_view";//Zily_messagepage_view


    /**
     * openLiveActivity has no prefix, unlike goLiveActivity and openLiveActivityFromLianMai.
     */
    public static final String openLiveActivity = "openLiveActivity";// 打開livactivity界面

    /**
     * These three success values carry neither the Zily_ prefix nor an underscore.
     */
    public static final String liveActivityGetUserInfoByVsIdSuccess = "LiveActivityGetUserInfoByVsIdSuccess";//获取userinfo成功

    public static final String liveActivityGetLinkPriceSuccess = "LiveActivityGetLinkPriceSuccess";//获取连麦所需要的金钻

    public static final String getUserFreeVideoStatusSuccess = "getUserFreeVideoStatusSuccess";// getUserFreeVideoStatus成功

    public static final String liveActivityShowRealUi = "LiveActivityshowRealUI";// 展示真实UI

    public static final String openLiveActivityFromLianMai = "Zily_OpenLiveActivityFromLianMai";// 从连麦打开liveActivity

    public static final String liveActivityAcceptClickView = "Zily_LiveActivity_AcceptClickView";// 连麦界面_接受连麦点击

    /**
     * 请求连麦
     */
    public static final String liveActivityAcceptClickFromRobot = "Zily_LiveActivity_AcceptClickFromRobot";// 从Robot那里接外麦

    /**
     * The accept click is recorded separately for each source: robot, link request and match.
     */
    public static final String liveActivityAcceptClickFromLianMai = "Zily_LiveActivity_AcceptClickFromLianMai";// 从连麦那里接外麦

    public static final String liveActivityAcceptClickFromMatch = "Zily_LiveActivity_AcceptClickFromMatch";// 从match那里接外麦


    /**
     * Accepting a link request has a request event, a success event and a fail event, all sharing
     * the acceptLinkrequest stem.
     */
    public static final String liveActivityAcceptLinkRequest = "Zily_LiveActivity_acceptLinkrequest";// 连麦视频接受连麦请求


    public static final String liveActivityAcceptLinkRequestSuccess = "Zily_LiveActivity_acceptLinkrequestsuccess";// 连麦视频接受连麦请求接口 成功


    public static final String liveActivityAcceptLinkRequestFail = "Zily_LiveActivity_acceptLinkrequestfail";// 连麦视频接受连麦请求接口 失败

    /**
     * 连麦请求
     */
    public static final String getPushLinkMessage = "Zily_GetPushLinkMessage";// 收到推送的连麦消息

    /**
     * The value spells the phrase as ParamsIsError, while the field name says ParamsError.
     */
    public static final String getEnterLinkMessageParamsError = "Zily_GetEnterLinkMessageParamsIsError";// 进入连麦消息的参数有误

    public static final String mySelfEnterAgoraSuccess = "Zily_MySelfEnterAgoraSuccess";// 自己加入Agora频道成功

    public static final String liveActivityGetImRejectedLink = "Zily_LiveActivityGetIMRejectedLink";// liveActivity收到IM拒绝连麦

    /**
     * liveActivityTokenDouble has no description.
     */
    public static final String liveActivityTokenDouble = "Zily_LiveActivityToken_Double";

    public static final String get2007IsLiveActivity = "Zily_Get2007IsLiveActivity";// 在livactivity中拿到2007

    public static final String languageClick = "Zily_language_click";// 语言点击


    /**
     * The language selection page has one click event and one error event.
     */
    public static final String languageSelectActivityError = "Zily_languageSelectActivity_Error";// 语言选择页出错


    public static final String getClickAcceptImFromAnchorApk = "Zily_GetClickAcceptIMFromAnchorApk";// 收到来自主播端的接受IM点击


    /**
     * Each event from the anchor app has a NotLiveActivity variant, which the comments describe as
     * the case where the live activity is not open.
     */
    public static final String getClickAcceptImFromAnchorApkNotLiveActivity = "Zily_GetClickAcceptIMFromAnchorApkNotLiveActivity";// 收到来自主播端的接受IM点击，但不在liveactivity


    public static final String get2008ImFromAnchorApk = "Zily_Get2008IMFromAnchorApk";// 收到来自主播端的消息2008


    public static final String get2008ImFromAnchorApkNotLiveActivity = "Zily_Get2008IMFromAnchorApkNotLiveActivity";// 收到来自主播端的消息2008，但不在liveactivity


    /*
     * home随机页
     * */
    public static final String homeRandomClick = "Zily_home_random_click";

    /**
     * homeRandomClick has no description. The random page values put the action before the page,
     * as in Zily_view_home.
     */
    public static final String viewHome = "Zily_view_home";//随机页面浏览

    public static final String clickRandom = "Zily_click_random";//随机页面点击

    public static final String likeRandom = "Zily_like_random";//随机页面like

    public static final String skipRandom = "Zily_skip_random";//随机页面skip



    /**
     * hadJoinChannel is the last id and stands alone after the random page group.
     */
    public static final String hadJoinChannel = "Zily_HadJoinChannel";//加入channel成功
}
