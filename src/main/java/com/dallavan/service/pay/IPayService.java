/*
 * Payment service contract: it loads configuration and pay methods, fetches sellable items,
 * exposes them as LiveProductItem lists, shows a pay dialog and checks order status.
 */
package com.dallavan.service.pay;

import android.content.Context;

import com.dallavan.service.manager.ServiceImpl;

import java.io.Serializable;
import java.util.List;

@ServiceImpl("com.ralrivik.pay.api.PayServiceImp")
public interface IPayService extends Serializable {

    /**
     * Interface fields are implicitly final, so these codes are constants even without the
     * modifier.
     */
    public static int buyVip = 1;
    public static int buyDimonds = 2;//充值

    public static int requestCode = 999;

    void queryConifig();

    void queryPayWay();

    void versionAuditSwitch(Object object);

    /**
     * 请求库存当中所有可售卖的商品
     */
    void requestGetSkuItems(Context ctx, Object urlParams);

    void requestGetSubItems(Context ctx, Object urlParams);

    void requestGetSkuItems(Context ctx);

    void addSignBuy();

    /**
     * Returns a raw List, so its element type is unchecked, unlike getProductItems.
     */
    List getSkuList();

    List<LiveProductItem> getProductItems();

    List<LiveProductItem> getSubProductItems();

    void checkThirdOrderStatus(String orderId);

    void showPayDialog(Context c, LiveProductItem productItem, int type, String userId, String orderId, String Module, int typeFrom);

    boolean isPaySwitch();
}
