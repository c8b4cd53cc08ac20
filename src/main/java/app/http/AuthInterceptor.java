/*
 * OkHttp interceptor that rewrites every outgoing request before passing it down the chain. The
 * Accept header is replaced with a fixed versioned media type, and when a token is stored under
 * "access_token" it is sent as a Bearer Authorization header.
 */
package app.http;

import android.content.Context;
import android.text.TextUtils;

import com.selraria.nongxin.cn.base.utils.SpUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @desc: 添加token到请求头
*/
public class AuthInterceptor implements Interceptor {

    public Context context;

    public AuthInterceptor(Context context){
        // Only the application context is kept, so an Activity passed in is not held by the
        // interceptor.
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String token = SpUtils.getString(context, "access_token", null);
        Request.Builder requestBuilder = request.newBuilder()
                .removeHeader("Accept")
                .addHeader("Accept", "application/vnd.example.v1+json");//指定数据版本
        if(! TextUtils.isEmpty(token)) {
            // header replaces any Authorization already on the request instead of adding a second
            // one; with no stored token, the request keeps whatever Authorization it already had.
            requestBuilder.header("Authorization", "Bearer "+token);
        }
        Request newRequest = requestBuilder.build();
        return chain.proceed(newRequest);
    }

    public AuthInterceptor() {
    }
}
