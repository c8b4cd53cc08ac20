package app.http;

import android.content.Context;

import com.dorlero.commonlib.utils.AppUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @desc: 无网络时强制读取缓存
*/
public class NetworkCacheInterceptor implements Interceptor {
    public Context context;

    public NetworkCacheInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        if (!AppUtil.getNetState(context)) {//如果没有网络，则启用  FORCE_CACHE
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }
        Response originalResponse = chain.proceed(request);

        // Connectivity is checked again after the response arrives, so the header reflects the
        // state at that point, which may differ from the check made before proceeding.
        if (AppUtil.getNetState(context)) {
            String cacheControl = request.cacheControl().toString();
            return originalResponse.newBuilder()
                    .header("Cache-Control", cacheControl)
                    .removeHeader("Pragma")
                    .build();
        } else {
            // Used as seconds in the max-age directive.
            int maxStale = 90;
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-age=" + maxStale)
                    .removeHeader("Pragma")
                    .build();
        }
    }

    public NetworkCacheInterceptor() {
    }
}
