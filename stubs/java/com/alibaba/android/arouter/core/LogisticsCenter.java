/* Stand-in for ARouter's LogisticsCenter: the route table. Routes are the classes listed in the
 * build's route index (arouter/routes.txt, one class name a line, written by build-res.sh from the
 * @Route annotations), keyed by their @Route path. */
package com.alibaba.android.arouter.core;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LogisticsCenter {
    static final Map<String, Class<?>> routes = new HashMap<>();

    /** Reads the route index; classes that aren't in the build are skipped. */
    public static synchronized void init(ClassLoader loader) {
        routes.clear();
        InputStream in = loader.getResourceAsStream("arouter/routes.txt");
        if (in == null) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    Class<?> cls = Class.forName(line.trim(), false, loader);
                    Route route = cls.getAnnotation(Route.class);
                    if (route != null) {
                        routes.put(route.path(), cls);
                    }
                } catch (ClassNotFoundException e) {
                    // not in the build
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fills in the class the postcard's path leads to, or leaves it null. */
    public static synchronized void completion(Postcard postcard) {
        postcard.setDestination(routes.get(postcard.getPath()));
    }

    /** The route class implementing the given service interface, or null. */
    public static synchronized Class<?> findProvider(Class<?> service) {
        for (Class<?> cls : routes.values()) {
            if (service.isAssignableFrom(cls)) {
                return cls;
            }
        }
        return null;
    }
}
