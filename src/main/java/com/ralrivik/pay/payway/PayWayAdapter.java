/*
 * Binds a list of pay methods to rows that show each method's icon and a selected or unselected
 * marker, and makes the rows work as a single choice.
 */
package com.ralrivik.pay.payway;

import android.view.View;
import android.widget.ImageView;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallavan.zily.common.util.ImageLoader;
import com.ralrivik.pay.AppResources;
import com.ralrivik.pay.response.PayWayResponse;

import java.util.List;

/**
 * describe：支付方式
 */

public class PayWayAdapter extends BaseQuickAdapter<PayWayResponse, BaseViewHolder> {

    public PayWayAdapter(List<PayWayResponse> data) {
        super(AppResources.layout.payview_item, data);
    }

    @Override protected void convert(BaseViewHolder helper, PayWayResponse item) {
        ImageView rb_dokypay = (ImageView) helper.getView(AppResources.id.rb_dokypay);
        ImageView iv_dokypay = (ImageView) helper.getView(AppResources.id.iv_dokypay);
        ImageLoader.loadImage(iv_dokypay, item.icon);
        if (item.isSelect) {
            rb_dokypay.setImageResource(AppResources.drawable.icon_pay_form_selected_only);
        } else {
            rb_dokypay.setImageResource(AppResources.drawable.icon_pay_form_selected_not_only);
        }

        // A tap clears isSelect on every item, marks this one and redraws the whole list, so
        // exactly one item is selected after any tap; the selection is kept in the data objects
        // rather than in the adapter.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Tracker.onClick(v);
                for (PayWayResponse payWayResponse : getData()) {
                    payWayResponse.isSelect = false;
                }
                item.isSelect = true;
                notifyDataSetChanged();
            }
        });
    }
}
