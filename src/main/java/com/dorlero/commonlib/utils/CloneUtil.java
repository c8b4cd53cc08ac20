package com.dorlero.commonlib.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Deep copies of beans, so a copy can be edited without touching the original.
 */
public class CloneUtil {

    private static final Gson GSON = new Gson();

    /**
     * Returns a deep copy of the object, or null for null. A Serializable object is copied
     * through object streams, a Parcelable one through a Parcel and its CREATOR, anything else
     * through a Gson round trip of its fields.
     */
    public static Object clone(Object object) {
        if (object == null) {
            return null;
        }
        if (object instanceof Serializable) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(object);
                out.close();
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
                Object copy = in.readObject();
                in.close();
                return copy;
            } catch (Exception e) {
                // A field that is not Serializable: fall through to the other ways.
            }
        }
        if (object instanceof Parcelable) {
            Object copy = cloneParcelable((Parcelable) object);
            if (copy != null) {
                return copy;
            }
        }
        return GSON.fromJson(GSON.toJson(object), object.getClass());
    }

    private static Object cloneParcelable(Parcelable object) {
        Parcel parcel = Parcel.obtain();
        try {
            Field field = object.getClass().getField("CREATOR");
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) field.get(null);
            object.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
