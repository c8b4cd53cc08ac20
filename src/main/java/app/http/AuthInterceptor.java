package app.http;

import android.content.Context;
import android.text.TextUtils;

import com.selraria.nongxin.cn.base.utils.SpUtils;

import java.io.IOException;

import k.f0;
import k.h0;
import k.z;

/**
 * @desc: 添加token到请求头
*/
public class AuthInterceptor implements z {

    public Context context;

    public AuthInterceptor(Context context){
        this.context = context.getApplicationContext();
    }

    @Override
    public h0 intercept(z.a chain) throws IOException {
        f0 request1 = chain.request();
        // With no stored token, the request goes out without an Authorization header.
        String token = SpUtils.getString(context, "access_token", null);
        f0.a requestBuilder = request1.l()
                .a("Accept")
                .a("Accept", "application/vnd.example.v1+json");//指定数据版本
        if(! TextUtils.isEmpty(token)) {
            // The token is read from storage on every request, so a new token applies from the
            // next call.
            requestBuilder.b("Authorization", "Bearer "+token);
        }
        f0 newRequest = requestBuilder.a();
        h0 response = chain.a(newRequest);
        return response;
    }

    public AuthInterceptor() {
    }
}
