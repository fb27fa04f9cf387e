/*
 * Wraps the token request body in a BusinessAo under its business field and runs the resulting
 * Flowable through RetrofitRequest, which reports the token or the error to the given callback.
 */
package zily.com.oss;

import com.dallavan.zily.common.user.BusinessAo;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.RetrofitClient;
import com.vivalab.vivalite.retrofit.RetrofitRequest;

public class OssTokenClient {
    private static OssTokenApi getApi() {
        // A service proxy is fetched from RetrofitClient on every request.
        return RetrofitClient.getService(OssTokenApi.class);
    }

    public static void requestToken(DateUOssTokenAo ao,  RetrofitCallback<MahalOssToken> callback) {
        BusinessAo<DateUOssTokenAo> uOssTokenAoBusinessAo = new BusinessAo<>();
        uOssTokenAoBusinessAo.business = ao;
        RetrofitRequest.Builder.create(getApi().fetchToken(uOssTokenAoBusinessAo), callback).execute();

    }
}
