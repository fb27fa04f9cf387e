/*
 * Data holder adding one vsId string field to BaseAo.
 */
package io.agora.openlive.data;

import com.dallavan.zily.common.user.BaseAo;

public class VsUserAo  extends BaseAo {
    public String vsId;
}
