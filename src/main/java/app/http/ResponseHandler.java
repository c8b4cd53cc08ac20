/*
 * Base callback for HttpManager requests, whose result type comes from its own generic argument.
 * The constructor reads T from the subclass's declared superclass and stores it in resultType.
 * handleResponse then uses resultType to decide whether onSuccess gets the raw body or an object
 * parsed by Gson.
 */
package app.http;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResponseHandler<T> {

    public Type resultType;
    public static final int ATTEMPT_LIMIT = 2;

    // 从子类声明的泛型父类中解析出 T 的实际类型
    public Type resolveTypeArgument(Class<?> clazz) {
        // Only one level up is checked: new ResponseHandler<User>(){} gives User, while a subclass
        // declared without a type argument yields a plain Class and construction throws.
        Type superType = clazz.getGenericSuperclass();
        if (superType instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superType;
        // canonicalize converts the argument into Gson's own Type forms; a plain class such as
        // String comes back as the same Class object.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public ResponseHandler(){
        // getClass returns the runtime subclass, so the type is resolved from whatever class is
        // being constructed.
        resultType = resolveTypeArgument(getClass());
    }

    public abstract void onSuccess(int statusCode,int requestCode, T result, Object tag);
    public abstract void onFailure(int statusCode,int requestCode, String responseString, Throwable throwable);
    public void onProgress(int requestCode,int progress){}
    public abstract void onError(int requestCode, String msg,Throwable e);
    public abstract void onNoNetwork(int requestCode);
    public abstract void onFinish(int requestCode);
    public abstract void onStart(int requestCode, String url);

}
