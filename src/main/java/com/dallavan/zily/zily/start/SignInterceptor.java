/*
 * OkHttp interceptor that adds gateway headers to every request, including an MD5 signature over
 * the "method" header, module, timestamp and body. It then passes the request on and times the
 * call. A network `IOException` is reported as an analytics event with the elapsed milliseconds
 * and then rethrown. A successful response has its body buffered and read before being returned
 * unchanged.
 */
package com.dallavan.zily.zily.start;

import android.text.TextUtils;

import com.dallavan.service.app.IAppInfoService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.user.AppConfig;
import com.dynamicload.framework.context.AppContextHolder;
import com.google.gson.Gson;
import com.quvideo.xiaoying.common.FileUtils;
import com.quvideo.xiaoying.common.MD5;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 *
 * 为网关请求添加签名及公共请求头。
 */
public class SignInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        final Request request = chain.request();
        String module = request.headers().get("module");

        final Request.Builder newRequest = request.newBuilder();
        // Requests with no "module" header are signed and sent with a fixed default module.
        if (TextUtils.isEmpty(module)) {
            module = "vivalive-voice-room";
        }

        IAppInfoService appInfoService = ServiceLocator.getService(IAppInfoService.class);
        newRequest.header("module", module);
        // 消息体使用的json串
        String contentType = "application/json";
        String appVersion = "1";    // 标识服务端版本
        String rpcType = "dubbo";

        // The same timestamp string goes into both the signature and the "timestamp" header.
        final String timestamp = String.valueOf(System.currentTimeMillis());

        // "method" is a request header, not the HTTP verb. If that header is absent,
        // `StringBuffer` appends the text "null" to the signed string.
        String sign = createSign(request.headers().get("method"), module, timestamp, bodyToString(request.body()));
        // `header()` replaces any existing value with the same name, so these override whatever
        // the caller set.
        newRequest.header("Content-Type", contentType).header("appVersion", appVersion)
                .header("rpcType", rpcType).header("sign", sign)
                .header("appKey", appInfoService.getNetAppKey()).header("timestamp", timestamp)
                .header("packageName", appInfoService.getPackAgeName());
        // Timing starts just before `proceed`, so `tookMs` covers the rest of the chain and the
        // network round trip.
        final long t1 = System.nanoTime();
        Response response = null;
        try {

            response = chain.proceed(newRequest.build());

        } catch (IOException e) {

            // The event records the "appId" request header, the exception message and the elapsed
            // time. Rethrowing keeps the original failure visible to the caller.
            HashMap<String, String> extra = new HashMap<>();
            long t2 = System.nanoTime();
            long tookMs = TimeUnit.NANOSECONDS.toMillis(t2 - t1);

            extra.put("appId", request.headers().get("appId"));
            extra.put("reason", e.getMessage());
            extra.put("tookMs", String.valueOf(tookMs));
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_network_error", extra);
            throw e;
        }
        if (null == response) {
            return response;
        }
        final long t2 = System.nanoTime();
        long tookMs = TimeUnit.NANOSECONDS.toMillis(t2 - t1);
        HashMap<String, String> extra = new HashMap<>();
        extra.put("appId", request.headers().get("appId"));
        extra.put("sign", sign);
        extra.put("appKey", appInfoService.getNetAppKey());
        extra.put("timestamp", timestamp);
        extra.put("module", module);
        extra.put("tookMs", String.valueOf(tookMs));
        extra.put("method", request.headers().get("method"));
        extra.put("packageName", appInfoService.getPackAgeName());

        reportRequest(extra,request,response);


        return response;
    }

    private void reportRequest(HashMap extra, Request request, Response response) {
        readResponseBody(response.body());
    }

    /**
     * 获取请求  body 的参数
     */
    private String getRequestBody(Request request) throws IOException {
        final String method = request.method();
        String paramBody = "not post";
        if ("POST".equals(method)) {
            RequestBody requestBody = request.body();
            HashMap<String, String> params = new HashMap<>();
            if (requestBody instanceof FormBody) {
                for (int i = 0; i < ((FormBody) requestBody).size(); i++) {
                    params.put(((FormBody) requestBody).name(i), ((FormBody) requestBody).value(i));
                }

                paramBody = new Gson().toJson(params);
            } else {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                paramBody = buffer.readUtf8();
            }
        }
        return paramBody;
    }

    /**
     * 读取响应 body 的文本内容
     */
    private String readResponseBody(ResponseBody response) {

        String returnBody = "";
        BufferedSource source = response.source();

        // May be -1 when the length is unknown. Only an exact 0 skips reading below.
        long bodySize = response.contentLength();

        try {
            // Buffer the entire body.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();

            // UTF-8 is used when there is no content type or it names no charset. An unsupported
            // charset returns "" instead of throwing.
            Charset charset = FileUtils.UTF8;
            MediaType contentType = response.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(FileUtils.UTF8);
                } catch (UnsupportedCharsetException e) {
                    return "";
                }
            }

            if (!isPrintableBody(buffer)) {
                return "";
            }

            if (bodySize != 0) {
                // Reads from a clone, so the source buffer is not consumed and the body stays
                // readable by whoever receives the response.
                returnBody = buffer.clone().readString(charset);
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return returnBody;
    }

    /**
     * Returns true if a response printing is considered printable
     */
    static boolean isPrintableBody(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            buffer.copyTo(prefix, 0, buffer.size() < 64 ? buffer.size() : 64);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }

                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint)
                        && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }


    /**
     * <p>
     * 按key的字典升序拼接成字符串，再进行md5运算
     */
    private String createSign(String method, String module, String timestamp, String content) {

        // Keys appear in the fixed order content, method, module, rpcType, timestamp, each
        // followed by its value, then the gateway secret. For example, body "{}", method "m",
        // module "x" and timestamp "1" give "content{}methodmmodulexrpcTypedubbotimestamp1" plus
        // the secret. The result is MD5-hashed and upper-cased.
        StringBuffer sb = new StringBuffer();

        sb.append("content").append(content).append("method").append(method).append("module")
                .append(module).append("rpcType").append("dubbo").append("timestamp").append(timestamp).append(AppConfig.getGatewayAppSecret());

        return MD5.md5(sb.toString()).toUpperCase();
    }

    private String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            // A null body signs as "". A body that fails to write signs as the literal "did not
            // work".
            if (request != null) {
                request.writeTo(buffer);
                return buffer.readUtf8();
            } else {
                return "";
            }
        } catch (final IOException e) {
            return "did not work";
        }
    }

}
