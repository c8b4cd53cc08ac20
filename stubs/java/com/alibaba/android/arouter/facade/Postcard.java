/* Stand-in for ARouter's Postcard: a path, its extras and start options, and the class the path
 * leads to once LogisticsCenter has completed it. */
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Collects extras and start options for one path, then on navigation asks LogisticsCenter for the
 * destination and either starts it as an activity or builds it with its no-argument constructor.
 */
public class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();
    private ActivityOptionsCompat options;
    private Class<?> destination;

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public void setDestination(Class<?> destination) {
        this.destination = destination;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withDouble(String key, double value) {
        extras.putDouble(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public Postcard withOptionsCompat(ActivityOptionsCompat options) {
        this.options = options;
        return this;
    }

    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        return navigation(context, -1);
    }

    /**
     * Starts the activity the path leads to (for a result when requestCode >= 0 and context is an
     * activity), or returns a new fragment with the extras as arguments. Null for an unknown path.
     */
    public Object navigation(Context context, int requestCode) {
        // Unlike ARouter, no interceptors run before the destination is started.
        LogisticsCenter.completion(this);
        if (destination == null) {
            return null;
        }
        Context ctx = context != null ? context : ARouter.getInstance().getContext();
        if (Activity.class.isAssignableFrom(destination)) {
            Intent intent = new Intent(ctx, destination).putExtras(extras);
            Bundle bundle = options == null ? null : options.toBundle();
            if (ctx instanceof Activity) {
                if (requestCode >= 0) {
                    ((Activity) ctx).startActivityForResult(intent, requestCode, bundle);
                } else {
                    ctx.startActivity(intent, bundle);
                }
            } else {
                ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), bundle);
            }
            return null;
        }
        try {
            Object instance = destination.getConstructor().newInstance();
            if (instance instanceof Fragment) {
                ((Fragment) instance).setArguments(extras);
            }
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create " + destination, e);
        }
    }
}
