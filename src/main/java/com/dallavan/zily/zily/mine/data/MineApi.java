/*
 * Every public call follows the same path: wrap places the request object in a BusinessAo, service
 * obtains a MineApi2 instance from RetrofitClient, and run gives the resulting Flowable and the
 * callback to RetrofitRequest, which executes it. The two album list calls pass through page
 * first, which reshapes their Zily_RoomDataWrapper answer into the MiddleBaseDataWrapper that run
 * expects. The class holds no state, so calls are independent and may come in any order.
 */
package com.dallavan.zily.zily.mine.data;

import com.dallavan.zily.common.user.BusinessAo;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.zily.home.data.Zily_RoomDataWrapper;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.RetrofitClient;
import com.vivalab.vivalite.retrofit.RetrofitRequest;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;

/**
 * Static facade over MineApi2: each call puts its argument into BusinessAo.business, runs the
 * MineApi2 call and reports through the RetrofitCallback. Several callers use other names for the
 * same call; those are kept as synonyms.
 */
public class MineApi {

    /**
     * Obtained from RetrofitClient anew on each call; this class keeps no reference to it.
     */
    private static MineApi2 service() {
        return RetrofitClient.create(MineApi2.class);
    }

    /**
     * The request object itself becomes business; a null ao gives a BusinessAo whose business is
     * null.
     */
    private static <T> BusinessAo<T> wrap(T ao) {
        BusinessAo<T> businessAo = new BusinessAo<>();
        businessAo.business = ao;
        return businessAo;
    }

    /**
     * execute starts the request; the result or the error reaches the callback through
     * RetrofitRequest.
     */
    private static <T> void run(Flowable<MiddleBaseDataWrapper<T>> call, RetrofitCallback<T> callback) {
        RetrofitRequest.Factory.create(call, callback).execute();
    }

    /** albumList / albumPrivateList answer the page bare; the callback gets its list. */
    private static <T> Flowable<MiddleBaseDataWrapper<T>> page(Flowable<Zily_RoomDataWrapper<T>> call) {
        // Only the page's data is carried over; the new wrapper's other fields keep whatever its
        // no-argument constructor gives them.
        return call.map(page -> {
            MiddleBaseDataWrapper<T> wrapper = new MiddleBaseDataWrapper<>();
            wrapper.data = page.getData();
            return wrapper;
        });
    }

    public static void login(UserAo ao, RetrofitCallback<RegisterBean> callback) {
        run(service().thirdAuth(wrap(ao)), callback);
    }

    public static void sendMessageCode(MessageCodeAo ao, RetrofitCallback<Object> callback) {
        run(service().sendMessage(wrap(ao)), callback);
    }

    public static void bindPhone(MessageCodeAo ao, RetrofitCallback<Object> callback) {
        run(service().bindingPhone(wrap(ao)), callback);
    }

    public static void getOssToken(Zily_DateUOssTokenAo ao, RetrofitCallback<Zily_OssToken> callback) {
        run(service().uploadFile(wrap(ao)), callback);
    }

    public static void getGoddessDetail(Zily_EditAo ao, RetrofitCallback<Zily_GoddessDetail> callback) {
        run(service().getAngleInfoByUserId(wrap(ao)), callback);
    }

    /**
     * Unlike the album calls, this one is not passed through page, so the Zily_RoomDataWrapper
     * itself reaches the callback rather than only its list.
     */
    public static void getComments(Zily_EditAo ao, RetrofitCallback<Zily_RoomDataWrapper<ArrayList<Zily_CommentBean>>> callback) {
        run(service().getRobotCommentList(wrap(ao)), callback);
    }

    public static void getAlbums(Zily_EditAo ao, RetrofitCallback<List<Zily_SecretPicBean>> callback) {
        // page unwraps the answer, so the callback receives the list directly.
        run(page(service().albumList(wrap(ao))), callback);
    }

    public static void loadAlbumList(Zily_EditAo ao, RetrofitCallback<List<Zily_SecretPicBean>> callback) {
        getAlbums(ao, callback);
    }

    public static void getSecrets(Zily_EditAo ao, RetrofitCallback<List<Zily_SecretPicBean>> callback) {
        // Same path as getAlbums, but through MineApi2's albumPrivateList.
        run(page(service().albumPrivateList(wrap(ao))), callback);
    }

    public static void querySecrets(Zily_EditAo ao, RetrofitCallback<List<Zily_SecretPicBean>> callback) {
        getSecrets(ao, callback);
    }

    public static void updateAlbum(Zily_EditAo ao, RetrofitCallback<Map<String, String>> callback) {
        run(service().albumUpdate(wrap(ao)), callback);
    }

    public static void updateSecrets(Zily_EditAo ao, RetrofitCallback<Map<String, String>> callback) {
        run(service().albumPrivateUpdate(wrap(ao)), callback);
    }

    /**
     * The callback receives a Zily_GoddessDetail built from the answer.
     */
    public static void updateAnchorInfo(UpAnchorInfoAo ao, RetrofitCallback<Zily_GoddessDetail> callback) {
        run(service().updateAngleInfo(wrap(ao)), callback);
    }

    public static void updateUserEdit(UserEditAo ao, RetrofitCallback<Object> callback) {
        run(service().updateUser(wrap(ao)), callback);
    }

    public static void informAppEvent(Zily_AppEventInformAo ao, RetrofitCallback<Object> callback) {
        run(service().appEventInform(wrap(ao)), callback);
    }

    public static void reportAppEvent(Zily_AppEventInformAo ao, RetrofitCallback<Object> callback) {
        informAppEvent(ao, callback);
    }

    public static void sendAppEventInform(Zily_AppEventInformAo ao, RetrofitCallback<Object> callback) {
        informAppEvent(ao, callback);
    }

    public static void reportMatch(Zily_ReportMatchAo ao, RetrofitCallback<Object> callback) {
        run(service().reportMatchWatch(wrap(ao)), callback);
    }
}
