/*
 * An empty request body that carries only the fields BaseAo defines.
 */
package com.ralrivik.pay.requestAo;

import com.dallavan.zily.common.user.BaseAo;

public class PayWayAo extends BaseAo {
}
