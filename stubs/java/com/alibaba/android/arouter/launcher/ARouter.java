/* Stand-in for ARouter's launcher (see LogisticsCenter): builds postcards for paths and hands out
 * services by interface. */
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one service instance per interface, made on first request and cleared by init.
 */
public class ARouter {
    private static final ARouter instance = new ARouter();
    private static Context context;
    private final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * Works before init here, unlike ARouter, which throws until init is called.
     */
    public static ARouter getInstance() {
        return instance;
    }

    public static void init(Application application) {
        context = application;
        instance.services.clear();
        LogisticsCenter.init(application.getClassLoader());
    }

    public static void openLog() {
    }

    public static void openDebug() {
    }

    public Context getContext() {
        return context;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** The one instance of the route class that implements the service, initialised once. */
    public synchronized <T> T navigation(Class<? extends T> service) {
        Object provider = services.get(service);
        if (provider == null) {
            Class<?> cls = LogisticsCenter.findProvider(service);
            if (cls == null) {
                return null;
            }
            try {
                provider = cls.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("can't create " + cls, e);
            }
            ((IProvider) provider).init(context);
            services.put(service, provider);
        }
        return service.cast(provider);
    }
}
