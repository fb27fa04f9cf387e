/*
 * Gives the call module's views, strings, drawables, layouts and raw files a second name. Each
 * constant takes the value of the generated R field with the same name, so using the alias or the
 * R field gives the same id. Constants are grouped by the R section they copy, and several
 * sections are spread over more than one nested class. Renaming or deleting a resource removes its
 * R field and stops this file compiling, so the alias here must change with it.
 */
package io.agora.openlive;

/**
 * The call module's resource ids under the names its screens use; each points at R.
 */
public final class AppResourceIds {
    /**
     * Every entry copies R.id under the same name, so findViewById(ViewIds.x) and
     * findViewById(R.id.x) find the same view. Entries are sorted by name, not grouped by screen,
     * so a new id goes in its alphabetical place.
     */
    public static final class ViewIds {
        public static final int fragmentLayout = R.id.fragmentLayout;
        public static final int giftView = R.id.giftView;
        public static final int img_background = R.id.img_background;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_bg = R.id.iv_bg;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_gift = R.id.iv_gift;
        public static final int iv_left = R.id.iv_left;
        public static final int iv_like_heart = R.id.iv_like_heart;
        public static final int iv_like_heart_go = R.id.iv_like_heart_go;
        public static final int iv_like_left = R.id.iv_like_left;
        public static final int iv_like_right = R.id.iv_like_right;
        public static final int iv_live_beforelike_wait_bg = R.id.iv_live_beforelike_wait_bg;
        public static final int iv_live_beforelike_wait_camera = R.id.iv_live_beforelike_wait_camera;
        public static final int iv_live_wait_bg = R.id.iv_live_wait_bg;
        public static final int iv_live_wait_camera = R.id.iv_live_wait_camera;
        /**
         * The six numbered views are separate ids with no shared base, so code that handles all
         * six has to name each constant itself.
         */
        public static final int iv_matching_girl_1 = R.id.iv_matching_girl_1;
        public static final int iv_matching_girl_2 = R.id.iv_matching_girl_2;
        public static final int iv_matching_girl_3 = R.id.iv_matching_girl_3;
        public static final int iv_matching_girl_4 = R.id.iv_matching_girl_4;
        public static final int iv_matching_girl_5 = R.id.iv_matching_girl_5;
        public static final int iv_matching_girl_6 = R.id.iv_matching_girl_6;
        public static final int iv_right = R.id.iv_right;
        public static final int iv_skip = R.id.iv_skip;
        public static final int iv_vedio_state = R.id.iv_vedio_state;
        public static final int iv_webp_bg = R.id.iv_webp_bg;
        public static final int iv_z_bg = R.id.iv_z_bg;
        public static final int iv_z_head = R.id.iv_z_head;
        public static final int iv_z_report = R.id.iv_z_report;
        public static final int live_beforelike_wait_bg = R.id.live_beforelike_wait_bg;
        public static final int live_onetoone_lianmai_accept = R.id.live_onetoone_lianmai_accept;
        public static final int live_onetoone_lianmai_cut = R.id.live_onetoone_lianmai_cut;
        public static final int live_onetoone_lianmai_cut_center = R.id.live_onetoone_lianmai_cut_center;
        public static final int live_wait_bg = R.id.live_wait_bg;
        public static final int ll_dialog = R.id.ll_dialog;
        public static final int ll_diamonds = R.id.ll_diamonds;
        public static final int matchParent = R.id.matchParent;
        public static final int parent = R.id.parent;
        public static final int parent_live_top_z = R.id.parent_live_top_z;
        public static final int parent_match = R.id.parent_match;
        public static final int parent_match_like = R.id.parent_match_like;
        public static final int parent_match_top_price = R.id.parent_match_top_price;
        public static final int parent_normalbottom = R.id.parent_normalbottom;
        public static final int rel_robot_preview_parent = R.id.rel_robot_preview_parent;
        public static final int rl_beauty_tab = R.id.rl_beauty_tab;
        public static final int robot_iv_live_wait_bg = R.id.robot_iv_live_wait_bg;
        public static final int robot_iv_live_wait_camera = R.id.robot_iv_live_wait_camera;
        public static final int robot_live_wait_bg = R.id.robot_live_wait_bg;
        public static final int rounProgressBarlike = R.id.rounProgressBarlike;
        public static final int simpleView = R.id.simpleView;
        public static final int tv_beauty = R.id.tv_beauty;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_content1 = R.id.tv_content1;
        public static final int tv_content2 = R.id.tv_content2;
        public static final int tv_diamonds_num = R.id.tv_diamonds_num;
        public static final int tv_go = R.id.tv_go;
        public static final int tv_like_countdowntime = R.id.tv_like_countdowntime;
        public static final int tv_like_left = R.id.tv_like_left;
        public static final int tv_like_right = R.id.tv_like_right;
        public static final int tv_match_content = R.id.tv_match_content;
        public static final int tv_match_content_bottom = R.id.tv_match_content_bottom;
        public static final int tv_onetoone_lianmai_accept = R.id.tv_onetoone_lianmai_accept;
        public static final int tv_onetoone_lianmai_cut = R.id.tv_onetoone_lianmai_cut;
        public static final int tv_onetoone_lianmai_cut_center = R.id.tv_onetoone_lianmai_cut_center;
        public static final int tv_search_number = R.id.tv_search_number;
        public static final int tv_skip = R.id.tv_skip;
        public static final int tv_vedio_state = R.id.tv_vedio_state;
        public static final int tv_z_age_area = R.id.tv_z_age_area;
        public static final int tv_z_content = R.id.tv_z_content;
        public static final int tv_z_name = R.id.tv_z_name;
        public static final int video_parent = R.id.video_parent;
        public static final int viewGrop1 = R.id.viewGrop1;
        public static final int viewGrop2 = R.id.viewGrop2;
        public static final int viewGrop3 = R.id.viewGrop3;
    }

    /**
     * Copies of R.string ids: each value is a resource id to pass to getString or setText, not the
     * text itself.
     */
    public static final class StringIds {
        public static final int live_onetoone_has_been_report = R.string.live_onetoone_has_been_report;
        public static final int str_agora_connecting = R.string.str_agora_connecting;
        public static final int str_bean_not_enough = R.string.str_bean_not_enough;
        public static final int str_call_cost = R.string.str_call_cost;
        public static final int str_calling = R.string.str_calling;
        public static final int str_close = R.string.str_close;
        public static final int str_match_content = R.string.str_match_content;
        public static final int str_match_content_bottom = R.string.str_match_content_bottom;
        public static final int str_open = R.string.str_open;
        public static final int zily_cancel = R.string.zily_cancel;
        public static final int zily_end = R.string.zily_end;
        /**
         * zily_rejected is also in Strings, and both copy R.string.zily_rejected, so the two hold
         * the same id and either may be used.
         */
        public static final int zily_rejected = R.string.zily_rejected;
    }

    /**
     * A second group of R.string copies; zily_rejected is the only name it shares with StringIds.
     */
    public static final class Strings {
        public static final int str_call_declined = R.string.str_call_declined;
        public static final int str_duration = R.string.str_duration;
        public static final int str_vip_bean_content = R.string.str_vip_bean_content;
        public static final int str_vip_buy_top_up = R.string.str_vip_buy_top_up;
        public static final int zily_not_answer = R.string.zily_not_answer;
        public static final int zily_rejected = R.string.zily_rejected;
    }

    /**
     * R.drawable copies sorted as strings, so girl_10 to girl_17 sit between girl_1 and girl_2.
     * Code that walks the seventeen girl_ drawables in numeric order has to list them itself
     * rather than follow this order.
     */
    public static final class DrawableIds {
        public static final int animation_searching = R.drawable.animation_searching;
        public static final int girl_1 = R.drawable.girl_1;
        public static final int girl_10 = R.drawable.girl_10;
        public static final int girl_11 = R.drawable.girl_11;
        public static final int girl_12 = R.drawable.girl_12;
        public static final int girl_13 = R.drawable.girl_13;
        public static final int girl_14 = R.drawable.girl_14;
        public static final int girl_15 = R.drawable.girl_15;
        public static final int girl_16 = R.drawable.girl_16;
        public static final int girl_17 = R.drawable.girl_17;
        public static final int girl_2 = R.drawable.girl_2;
        public static final int girl_3 = R.drawable.girl_3;
        public static final int girl_4 = R.drawable.girl_4;
        public static final int girl_5 = R.drawable.girl_5;
        public static final int girl_6 = R.drawable.girl_6;
        public static final int girl_7 = R.drawable.girl_7;
        public static final int girl_8 = R.drawable.girl_8;
        public static final int girl_9 = R.drawable.girl_9;
        public static final int iv_hear_like_clickdone = R.drawable.iv_hear_like_clickdone;
        public static final int iv_heart_like = R.drawable.iv_heart_like;
        public static final int iv_heart_like_anchor = R.drawable.iv_heart_like_anchor;
        public static final int iv_heart_like_go = R.drawable.iv_heart_like_go;
        public static final int iv_heart_like_only_right = R.drawable.iv_heart_like_only_right;
        public static final int iv_heart_when_click = R.drawable.iv_heart_when_click;
        public static final int iv_match_cemara_en = R.drawable.iv_match_cemara_en;
    }

    /**
     * Drawables, ImageIds and DrawableIds all copy R.drawable, so a drawable alias may live in any
     * of the three.
     */
    public static final class Drawables {
        public static final int iv_dialog_vip_bean = R.drawable.iv_dialog_vip_bean;
    }

    public static final class ImageIds {
        public static final int iv_vedio_statue_close = R.drawable.iv_vedio_statue_close;
        public static final int iv_vedio_statue_open = R.drawable.iv_vedio_statue_open;
    }

    /**
     * LayoutIds, Layout and layout all copy R.layout, each with one entry.
     */
    public static final class LayoutIds {
        public static final int dialog_nomatchgirls = R.layout.dialog_nomatchgirls;
    }

    public static final class Layout {
        public static final int activity_live_room = R.layout.activity_live_room;
    }

    /**
     * Differs from Layout only by letter case; Java names are case-sensitive, so these are two
     * distinct nested classes.
     */
    public static final class layout {
        public static final int live_onetoone_pop_beauty = R.layout.live_onetoone_pop_beauty;
    }

    /**
     * Copies R.raw; the value is a resource id, as taken by Resources.openRawResource.
     */
    public static final class raw {
        public static final int test = R.raw.test;
    }
}
