/* Stand-in for ARouter's @Route (the served ARouter is built on the old support library, which this
 * AndroidX app can't link without Gradle's jetifier, and finds its routes through a Gradle plugin or
 * by scanning dex files). Kept at run time, so the stand-in router reads the path from the class. */
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String path();
}
