/*
 * Wraps HttpClient's asynchronous and blocking calls behind one app-wide instance and turns their
 * results into ResponseHandler or ResponseCallback events. The asynchronous methods share one
 * pattern: check connectivity with AppUtil, call onStart, hand HttpClient a callback, and on a
 * reply pass the status and body to handleResponse, which chooses between success, error and
 * failure. Transport exceptions get their text from toErrorMessage, and several paths also post
 * the exception to CrashReport. The blocking methods instead return a String or an HttpResponse,
 * and turn an IOException into an empty string or an HttpResponse with code -1.
 */
package app.http;

import android.content.Context;

import com.dorlero.commonlib.utils.AppUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.selraria.nongxin.cn.base.entity.HttpResponse;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import app.net.logic.ApiCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Singleton that runs HttpClient calls and maps the outcomes onto ResponseHandler callbacks. Each
 * outcome (onNoNetwork, onError, onFailure or onSuccess) is followed by onFinish.
 */
public class HttpManager {


    public Context context;
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile HttpManager instance;

    public HttpManager(Context context) {
        // Only the application context is kept, so an Activity passed in is not held alive by the
        // singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * The first call fixes the context; later calls return the existing instance and ignore their
     * argument.
     */
    public static HttpManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Sends a PATCH, routed through patchRequest and HttpClient.patchMultipart. put instead uses
     * putRequest and HttpClient.putMultipart. Both pass files, keys and parameters with a null
     * cacheKey.
     */
    public void patch(int requestId,String url,RequestParams params,ResponseHandler handler,Object tag){
        patchRequest(requestId,url,params,handler,tag,null);
    }

    /**
     * A multipart POST through postRequest with a null postBody, so only the files and form
     * parameters from params are handed to HttpClient.
     */
    public void post(int requestId,String url,RequestParams params,ResponseHandler handler,Object tag){
        postRequest(requestId,url,params,handler,tag,null);
    }

    public void postString(int requestId,String url,String postBody,ResponseHandler handler,Object tag){
        // When offline, the handler gets only onNoNetwork followed by onFinish, and onStart is
        // never called for this request.
        if(!AppUtil.isNetworkConnection(context)){
            handler.onNoNetwork(requestId);
            handler.onFinish(requestId);
            return;
        }

        handler.onStart(requestId,url);
        // Sends postBody as a JSON body through HttpClient.postJson.
        HttpClient.postJson(context, url, postBody, new HttpClient.ResponseCallback(){
            @Override
            public void onFailure(Call call, Exception e) {
                handler.onError(requestId,errorMessageFor(HttpManager.this,e),e);
                handler.onFinish(requestId);
                CrashReport.postCatchedException(e);
            }

            @Override
            public void onResponse(int statusCode, String result) {
                dispatchResult(HttpManager.this, requestId, statusCode, result, handler, tag);
            }
        });
    }

    public void putString(int requestId,String url,String paramString,ResponseHandler handler,Object tag){
        if(!AppUtil.isNetworkConnection(context)){
            handler.onNoNetwork(requestId);
            handler.onFinish(requestId);
            return;
        }

        handler.onStart(requestId,url);
        // paramString is passed as the body to HttpClient.putJson.
        HttpClient.putJson(context, url, paramString, new HttpClient.ResponseCallback(){
            @Override
            public void onFailure(Call call, Exception e) {
                handler.onError(requestId,errorMessageFor(HttpManager.this,e),e);
                handler.onFinish(requestId);
                CrashReport.postCatchedException(e);
            }

            @Override
            public void onResponse(int statusCode, String result) {
                dispatchResult(HttpManager.this, requestId, statusCode, result, handler, tag);
            }
        });
    }

    /**
     * A form POST through HttpClient.postWithHeaders; requestParams is handed over whole rather
     * than split into files, keys and parameters.
     */
    public void postForm(int requestId, String url, RequestParams requestParams, ResponseHandler handler, Object tag) {
        if(!AppUtil.isNetworkConnection(context)){
            handler.onNoNetwork(requestId);
            handler.onFinish(requestId);
            return;
        }

        handler.onStart(requestId,url);

        HttpClient.postWithHeaders(context, url, requestParams, new HttpClient.ResponseCallback(){
            @Override
            public void onFailure(Call call, Exception e) {
                handler.onError(requestId,errorMessageFor(HttpManager.this,e),e);
                handler.onFinish(requestId);
                CrashReport.postCatchedException(e);
            }

            @Override
            public void onResponse(int statusCode, String result) {
                dispatchResult(HttpManager.this, requestId, statusCode, result, handler, tag);
            }
        });
    }

    public void delete(int requestId, String url, RequestParams params, ResponseHandler handler, Object tag) {
        deleteWithParams(requestId, url, params, handler, tag);
    }

    /**
     * Delegates to manager.toErrorMessage; the callbacks pass HttpManager.this as manager.
     */
    private static String errorMessageFor(HttpManager manager, Exception e) {
        return manager.toErrorMessage(e);
    }

    /**
     * Delegates to manager.handleResponse, which also sends onFinish on every branch.
     */
    private void dispatchResult(HttpManager manager, int requestId, int statusCode, String result, ResponseHandler handler, Object tag) {
        manager.handleResponse(requestId, statusCode, result, handler, tag);
    }

    public void put(int requestId,String url,RequestParams params,ResponseHandler handler,Object tag){
        putRequest(requestId,url,params,handler,tag,null);
    }

    /**
     * params must be non-null, since its getters are evaluated before putMultipart is entered.
     */
    public void putRequest(int requestId, String url, RequestParams params, final ResponseHandler handler, final Object tag, String cacheKey){

        if(!AppUtil.isNetworkConnection(context)) {
            handler.onNoNetwork(requestId);
            handler.onFinish(requestId);
            return;
        }
        handler.onStart(requestId,url);

        try {
            HttpClient.putMultipart(context, url, new HttpClient.ResponseCallback(){
                @Override
                public void onFailure(Call call, Exception e) {
                    handler.onError(requestId,errorMessageFor(HttpManager.this, e),e);
                    handler.onFinish(requestId);
                    CrashReport.postCatchedException(e);
                }

                @Override
                public void onResponse(int statusCode, String result) {
                    dispatchResult(HttpManager.this, requestId, statusCode, result, handler, tag);
                }
            }, params.getFiles(), params.getFileKeys(), params.getParameters(),cacheKey);
        } catch (IOException e) {
            // IOExceptions thrown by putMultipart itself land here rather than in onFailure; the
            // handler gets "error :" plus the message and then onFinish, and nothing is posted to
            // CrashReport.
            e.printStackTrace();
            handler.onError(requestId, "error :"+e.getMessage(),e);
            handler.onFinish(requestId);
        }
    }

    /**
     * Maps an HTTP reply onto exactly one of onSuccess, onError or onFailure, followed by
     * onFinish.
     */
    private void handleResponse(int requestId, int statusCode, String result, ResponseHandler handler, Object tag) {
        // Any status below 300 counts as success, so 1xx codes take this branch as well as 2xx;
        // 3xx and above are errors.
        if(statusCode < 300){
            // The identity check holds because resultType is canonicalized and a String argument
            // stays String.class; any other type is parsed from the body with GsonHelper before
            // onSuccess.
            if(handler.resultType == String.class) {
                handler.onSuccess(statusCode,requestId, result, tag);
            } else {
                Object entity = GsonHelper.fromJson(result, handler.resultType);
                handler.onSuccess(statusCode,requestId, entity,tag);
            }
            handler.onFinish(requestId);
        } else {
            if(statusCode == 404) {
                // A 404 gets a fixed message with no throwable, whatever the body says.
                handler.onError(requestId,"请求地址不存在",null);
            } else if(statusCode == 401) {
                // A 401 passes the raw response body as the message.
                handler.onError(requestId, result, null);
            } else {
                // For other statuses, a body that fastjson parses into an object counts as a
                // structured error: for example a 500 with a JSON object body ends in onFailure
                // with what ApiCallback.parseErrorMessage extracts, and the body is posted to
                // CrashReport.
                JSONObject object = null;
                try {
                    object = JSON.parseObject(result);
                } catch (Exception e) {
                    // A parse exception is posted together with the body; object stays null, so
                    // the generic message below is used.
                    CrashReport.postCatchedException(new Throwable(e.getMessage()+"   result: ==== "+result));
                }
                //不是json文本
                if(object == null) {
                    handler.onError(requestId, "抱歉,请求失败!请稍后重试!",null);
                } else {
                    handler.onFailure(statusCode,requestId, ApiCallback.parseErrorMessage(result), null);
                    CrashReport.postCatchedException(new Throwable(result));
                }
            }
            // Sent once for each non-success branch, after its onError or onFailure.
            handler.onFinish(requestId);
        }

    }

    /**
     * Timeouts (whether thrown directly or as the cause), connect timeouts, unknown hosts and
     * refused connections all yield the same retry message. Any other exception yields the generic
     * message with the exception's message appended. A null e matches none of the checks and gives
     * the generic message alone.
     */
    private String toErrorMessage(Exception e){
        if(e != null && (e instanceof SocketTimeoutException
                || (e.getCause() instanceof SocketTimeoutException)
                || (e instanceof ConnectTimeoutException))
                    || e instanceof UnknownHostException
                    || e instanceof ConnectException) {
            return "连接超时,请重试";
        }
        return "抱歉,请求失败!请稍后重试!" + (e == null ? "" : e.getMessage());
    }

    /**
     * postBody is forwarded to uploadMultipartAsync along with the files, keys and parameters;
     * post passes null for it.
     */
    public void postRequest(final int requestId, String url, RequestParams params, final ResponseHandler handler, final Object tag, String postBody){
        if(!AppUtil.isNetworkConnection(context)){
            handler.onNoNetwork(requestId);
            handler.onFinish(requestId);
            return;
        }

        handler.onStart(requestId,url);
        try {
            HttpClient.uploadMultipartAsync(context, url, new HttpClient.ResponseCallback(){
                @Override
                public void onFailure(Call call, Exception e) {
                    handler.onError(requestId, errorMessageFor(HttpManager.this, e), e);
                    handler.onFinish(requestId);
                    CrashReport.postCatchedException(e);
                }

                @Override
                public void onResponse(int statusCode, String result) {
                    dispatchResult(HttpManager.this, requestId, statusCode, result, handler, tag);
                }
            }, params.getFiles(), params.getFileKeys(), params.getParameters(),postBody);
        } catch (IOException e) {
            e.printStackTrace();
            handler.onError(requestId, "error :"+e.getMessage(),e);
            handler.onFinish(requestId);
        }
    }

    public void deleteWithParams(int requestId,String url,RequestParams params,final ResponseHandler handler,final Object tag){
        if(!AppUtil.isNetworkConnection(context)){
            handler.onNoNetwork(requestId);
            handler.onFinish(requestId);
            return;
        }

        handler.onStart(requestId,url);

        // params may be null here, and in that case null is passed as the parameter list.
        HttpClient.deleteFormAsync(context, url, params != null ? params.getParameters() : null, new HttpClient.ResponseCallback(){
            @Override
            public void onFailure(Call call, Exception e) {
                handler.onError(requestId,errorMessageFor(HttpManager.this, e),e);
                handler.onFinish(requestId);
            }

            @Override
            public void onResponse(int statusCode, String result) {
                dispatchResult(HttpManager.this, requestId, statusCode, result, handler, tag);

            }
        });
    }

    /**
     * A GET through HttpClient.fetchAsync; it takes no params, so any query must already be part
     * of url.
     */
    public void getAsync(int requestId, String url, final ResponseHandler handler, final Object tag) {
        if(!AppUtil.isNetworkConnection(context)){
            handler.onNoNetwork(requestId);
            handler.onFinish(requestId);
            return;
        }

        handler.onStart(requestId,url);
        HttpClient.fetchAsync(context, url, new HttpClient.ResponseCallback(){
            @Override
            public void onFailure(Call call, Exception e) {
                handler.onError(requestId,errorMessageFor(HttpManager.this, e),e);
                handler.onFinish(requestId);
            }

            @Override
            public void onResponse(int statusCode, String result) {
                dispatchResult(HttpManager.this, requestId, statusCode, result, handler, tag);
            }
        });
    }


    /**
     * A DELETE whose postBody is sent as a JSON body through HttpClient.deleteJson.
     */
    public void deleteString(int requestId, String url, String postBody, final ResponseHandler handler, final Object tag) {
        if(!AppUtil.isNetworkConnection(context)){
            handler.onNoNetwork(requestId);
            handler.onFinish(requestId);
            return;
        }

        handler.onStart(requestId,url);
        HttpClient.deleteJson(context, url, postBody, new HttpClient.ResponseCallback(){
            @Override
            public void onFailure(Call call, Exception e) {
                handler.onError(requestId,errorMessageFor(HttpManager.this, e),e);
                handler.onFinish(requestId);
                CrashReport.postCatchedException(e);
            }

            @Override
            public void onResponse(int statusCode, String result) {
                dispatchResult(HttpManager.this, requestId, statusCode, result, handler, tag);
            }
        });
    }

    /**
     * Blocks the calling thread and returns the raw body of a form POST, with no status check, so
     * an error body is returned just like a success body. An empty string is returned both on an
     * IOException and for an empty body.
     */
    public String postSyncString(String url,RequestParams params){
        try {
            Response response = HttpClient.postFormResponse(context, url, params.getParameters());
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Blocking GET; an IOException becomes an HttpResponse with code -1 that carries the exception
     * message.
     */
    public HttpResponse getSync(String url) {
        try {
            return HttpClient.getSync(context, url);
        } catch (IOException e) {
            e.printStackTrace();
            e.printStackTrace();
            return new HttpResponse(-1,e.getMessage());
        }
    }

    /**
     * Blocking multipart upload of the files, keys and parameters; an IOException becomes an
     * HttpResponse with code -1.
     */
    public HttpResponse postSync(String urlPrefix, RequestParams params) {
        try {
            return HttpClient.uploadSync(context, urlPrefix, params.getFiles(), params.getFileKeys(), params.getParameters());
        } catch (IOException e) {
            e.printStackTrace();
            return new HttpResponse(-1,e.getMessage());
        }
    }


    /**
     * Hands the caller's HttpClient callback straight to uploadMultipartAsync, with no
     * connectivity check, no onStart and no handleResponse, and lets any IOException reach the
     * caller.
     */
    public void postWithCallback(String url, HttpClient.ResponseCallback responseCallback, RequestParams params) throws IOException {
        HttpClient.uploadMultipartAsync(context, url, responseCallback, params.getFiles(), params.getFileKeys(), params.getParameters(),null);
    }

    public void patchRequest(int requestId, String url, RequestParams params, final ResponseHandler handler, final Object tag, String cacheKey){

        if(!AppUtil.isNetworkConnection(context)) {
            handler.onNoNetwork(requestId);
            handler.onFinish(requestId);
            return;
        }
        handler.onStart(requestId, url);

        try {
            HttpClient.patchMultipart(context, url, new HttpClient.ResponseCallback(){
                @Override
                public void onFailure(Call call, Exception e) {
                    handler.onError(requestId, errorMessageFor(HttpManager.this, e), e);
                    handler.onFinish(requestId);
                    CrashReport.postCatchedException(e);
                }

                @Override
                public void onResponse(int statusCode, String result) {
                    dispatchResult(HttpManager.this, requestId, statusCode, result, handler, tag);
                }
            }, params.getFiles(), params.getFileKeys(), params.getParameters(), cacheKey);
        } catch (IOException e) {
            e.printStackTrace();
            handler.onError(requestId, "error :" + e.getMessage(), e);
            handler.onFinish(requestId);
        }
    }

    /**
     * Uses the file-oriented ResponseCallback rather than ResponseHandler: onStart, then
     * onProgress with bytes so far and the total, then onSuccess with the saved File or onError.
     * Each of onSuccess and onError is followed by onFinish. dir and fileName are passed to
     * HttpClient to choose where the file is saved.
     */
    public void downloadFile(final int requestCode, String url, final String dir, final String fileName, final ResponseCallback callback, final Object tag){
        if(!AppUtil.isNetworkConnection(context)) {
            callback.onNoNetwork(requestCode);
            callback.onFinish(requestCode);
            return;
        }

        callback.onStart(requestCode, url);

        HttpClient.downloadFileAsync(context, url, dir, fileName, new HttpClient.DownloadCallback(){
            @Override
            public void onDownloaded(File file) {
                if (callback != null) {
                    callback.onSuccess(requestCode, file, tag);
                    callback.onFinish(requestCode);
                }
            }

            @Override
            public void onProgress(long length, long total) {
                if (callback != null) {
                    callback.onProgress(requestCode, length, total);
                }
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    // The download's error text goes through ApiCallback.parseErrorMessage before
                    // it reaches the callback, and no throwable is passed.
                    callback.onError(requestCode, ApiCallback.parseErrorMessage(msg), null);
                    callback.onFinish(requestCode);
                }
            }
        });
    }

}
