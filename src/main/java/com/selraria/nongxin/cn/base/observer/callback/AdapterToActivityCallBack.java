/*
 * A one-method generic callback that passes a value of type T to its implementer.
 */
package com.selraria.nongxin.cn.base.observer.callback;

public interface AdapterToActivityCallBack<T> {

    void onAdapterCallBack(T t);
}
