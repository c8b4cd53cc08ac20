package app.http;

import android.content.Context;

import com.dorlero.commonlib.utils.AppUtil;

import java.io.IOException;

import k.e_2;
import k.f0;
import k.h0;
import k.z;

/**
 * @desc: 无网络时强制读取缓存
*/
public class NetworkCacheInterceptor implements z {
    public Context context;

    /**
     * Only the application context is kept, so the interceptor holds no Activity.
     */
    public NetworkCacheInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public h0 intercept(z.a chain) throws IOException {

        f0 request = chain.request();
        if (!AppUtil.getNetState(context)) {//如果没有网络，则启用  FORCE_CACHE
            request = request.l()
                    .a(e_2.o)
                    .a();
        }
        h0 originalResponse = chain.a(request);

        // Network state is read again after the call, so a connection that returns mid-request
        // takes this branch.
        if (AppUtil.getNetState(context)) {
            String cacheControl = request.g().toString();
            return originalResponse.O()
                    .b("Cache-Control", cacheControl)
                    .b("Pragma")
                    .a();
        } else {
            // Offline responses are marked only-if-cached with a max-age of 90 seconds.
            int maxStale = 90;
            return originalResponse.O()
                    .b("Cache-Control", "public, only-if-cached, max-age=" + maxStale)
                    .b("Pragma")
                    .a();
        }
    }

    public NetworkCacheInterceptor() {
    }
}
