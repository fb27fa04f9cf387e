/*
 * Retrofit endpoint that POSTs the wrapped token request to the service root, with the same three
 * fixed headers sent on every call.
 */
package zily.com.oss;

import com.dallavan.zily.common.user.BusinessAo;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface OssTokenApi {

    @Headers({
            "appId:v.ms.upload",
            "method:upload",
            "module:vivalive-ms"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<MahalOssToken>> fetchToken(@Body BusinessAo<DateUOssTokenAo> request);
}
