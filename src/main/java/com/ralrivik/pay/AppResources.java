/*
 * Copies chosen ids from the app's R into nested classes named id, layout, string, drawable and
 * style, matching R's own groups. Code can therefore write AppResources.id.tv_confirm where it
 * would write R.id.tv_confirm. Each constant takes the app's value, so every referenced resource
 * must exist in the app or this class will not compile.
 */
package com.ralrivik.pay;

import com.dallavan.Zily.R;

/**
 * Resource ids of the pay module, pointing at the app's R.
 */
public class AppResources {
    /**
     * View ids of the pay screens: input fields, pay-way radio buttons and group, product name and
     * price labels, confirm and submit views, and the list.
     */
    public static class id {
        public static final int et_mail = R.id.et_mail;
        public static final int et_name = R.id.et_name;
        public static final int et_pancard = R.id.et_pancard;
        public static final int img_background = R.id.img_background;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_dokypay = R.id.iv_dokypay;
        public static final int iv_gp = R.id.iv_gp;
        public static final int ll_examine = R.id.ll_examine;
        public static final int rb_dokypay = R.id.rb_dokypay;
        public static final int rb_google = R.id.rb_google;
        public static final int recyclerView = R.id.recyclerView;
        public static final int rg_payway = R.id.rg_payway;
        public static final int tv_confirm = R.id.tv_confirm;
        public static final int tv_confirm_price = R.id.tv_confirm_price;
        public static final int tv_confirm_product_name = R.id.tv_confirm_product_name;
        public static final int tv_confirm_product_name_tip = R.id.tv_confirm_product_name_tip;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_price_actual = R.id.tv_price_actual;
        public static final int tv_price_show = R.id.tv_price_show;
        public static final int tv_submit = R.id.tv_submit;
        public static final int tv_type = R.id.tv_type;
        public static final int view_pay_no_card = R.id.view_pay_no_card;
    }

    /**
     * Layout ids: the item layout and two pay-view layouts.
     */
    public static class layout {
        public static final int payview_item = R.layout.payview_item;
        public static final int zily_pan_pay_view = R.layout.zily_pan_pay_view;
        public static final int zily_vip_pay_view = R.layout.zily_vip_pay_view;
    }

    /**
     * String ids for order-creation failure, membership type, the Google Play permission prompt,
     * and purchase and subscription results.
     */
    public static class string {
        public static final int str_create_order_failed = R.string.str_create_order_failed;
        public static final int str_membership_type = R.string.str_membership_type;
        public static final int str_please_check_google_play_permission = R.string.str_please_check_google_play_permission;
        public static final int str_purchase_fail = R.string.str_purchase_fail;
        public static final int str_purchase_success = R.string.str_purchase_success;
        public static final int str_subscribe_success = R.string.str_subscribe_success;
    }

    /**
     * Two drawables named for the selected state of a pay option.
     */
    public static class drawable {
        public static final int icon_pay_form_selected_not_only = R.drawable.icon_pay_form_selected_not_only;
        public static final int icon_pay_form_selected_only = R.drawable.icon_pay_form_selected_only;
    }

    /**
     * Style id that the pay module uses by the name ActionSheetDialogStyle.
     */
    public static class style {
        public static final int ActionSheetDialogStyle = R.style.ActionSheetDialogStyle;
    }
}
