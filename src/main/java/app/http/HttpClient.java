/*
 * Wraps one shared OkHttpClient behind static helpers that send GET, POST, PUT, PATCH and DELETE
 * requests with form, multipart or JSON bodies, and that download a file to disk. The client is
 * built with fixed timeouts and two interceptors from the first Context passed to getInstance.
 * Each static method fetches the singleton and hands off to a private instance method, which
 * builds a Request and either runs it on the calling thread or queues it. Synchronous helpers
 * return either the body text with the status code or a Response the caller must close. Calls
 * queued through enqueue read the whole body into a String and report it with whatever status code
 * came back. Bodies with files go through buildMultipartBody, and param-only multipart posts go
 * through buildMultipartRequest.
 */
package app.http;

import android.content.Context;
import android.text.TextUtils;

import com.selraria.nongxin.cn.base.entity.HttpResponse;
import com.selraria.nongxin.cn.base.utils.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.FileNameMap;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpClient {
    public static final String SESSION_COOKIE = "JSESSIONID";
    public static final String SET_COOKIE = "Set-Cookie";

    /**
     * Shared by every request method here, so the 10 s connect and 15 s read timeouts set in the
     * constructor apply to all of them, downloads included.
     */
    public OkHttpClient client;
    public static volatile HttpClient instance;
    /**
     * Content type for the bodies of postJson, putJson and deleteJson; the JSON text is sent as
     * given and is not checked.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    public Map<String, String> headers = new HashMap<String, String>();

    /**
     * Only the application Context reaches the interceptors, and the constructor keeps no
     * reference of its own to the Context passed in. The interceptors run in the order added, for
     * every call.
     */
    public HttpClient(Context context) {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new AuthInterceptor(context.getApplicationContext()))
                .addInterceptor(new TokenAuthInterceptor(context.getApplicationContext()))
                .build();
    }

    /**
     * Double-checked locking on the volatile field: the first caller creates the client and every
     * later call returns that same object, so the Context given on later calls is ignored.
     */
    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * Name/value pair used by every form and multipart builder here; whether an entry with a null
     * value is skipped depends on the builder it is passed to.
     */
    public static class Param {
        public String name;
        public String value;

        public Param() {
        }

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Receives results from enqueue on the OkHttp callback thread, not the main thread. onResponse
     * gets any status code, 4xx and 5xx included, with the whole body as text. onFailure gets
     * network errors and failures while reading the body.
     */
    public static abstract class ResponseCallback {
        public abstract void onResponse(int code, String content);

        public abstract void onFailure(Call call, Exception e);
    }

    /**
     * Used only by downloadFile, and called on the OkHttp callback thread. In onProgress, total is
     * the body's contentLength, which OkHttp reports as -1 when the server sends no length.
     */
    public static abstract class DownloadCallback {
        public abstract void onProgress(long totalRead, long total);

        public abstract void onDownloaded(File file);

        public abstract void onError(String error);
    }

    // =============== Sync
    public static HttpResponse getSync(Context context, String url) throws IOException {
        // Takes the String from string() first, then closes. A failing close is ignored because the
        // text is already held.
        Response response = getInstance(context).executeGet(url);
        String content = response.body().string();
        HttpResponse httpResponse = new HttpResponse();
        try {
            response.body().close();
        } catch (Exception e) {
        }
        httpResponse.setResult(content);
        httpResponse.setResultCode(response.code());

        return httpResponse;
    }

    public static Response getResponse(Context context, String url) throws IOException {
        return getInstance(context).executeGet(url);
    }

    /**
     * Same request as getSync, but the status code is dropped, so an error page comes back as
     * ordinary text.
     */
    public static String getStringSync(Context context, String url) throws IOException {
        return getInstance(context).getString(url);
    }

    /**
     * Sends params as multipart/form-data on the calling thread and returns only the body text;
     * the status code is not reported.
     */
    public static String postForm(Context context, String url, List<Param> params) throws IOException {
        return getInstance(context).executeForString(url, params);
    }

    public static Response postFormResponse(Context context, String url, List<Param> params) throws IOException {
        return getInstance(context).postMultipart(url, params);
    }

    /**
     * Uploads as multipart/form-data with no type override, on the calling thread, then reads and
     * closes the body in the same order as getSync.
     */
    public static HttpResponse uploadSync(Context context, String url, List<File> files, List<String> keys, List<Param> params) throws IOException {
        Response response = getInstance(context).postFilesResponse(url, files, keys, params);
        String content = response.body().string();
        HttpResponse httpResponse = new HttpResponse();
        try {
            response.body().close();
        } catch (Exception e) {
        }
        httpResponse.setResult(content);
        httpResponse.setResultCode(response.code());
        return httpResponse;
    }

    public static Response uploadResponse(Context context, String url, List<File> files, List<String> keys, List<Param> params) throws IOException {
        return getInstance(context).postFilesResponse(url, files, keys, params);
    }

    /**
     * Sends files only, with no params. With a null or empty file list the body becomes an empty
     * urlencoded form.
     */
    public static Response uploadFilesSync(Context context, String url, List<File> files, List<String> keys) throws IOException {
        return getInstance(context).uploadFilesResponse(url, files, keys);
    }

    // =============== Async
    public static void fetchAsync(Context context, String url, ResponseCallback callback) {
        getInstance(context).getAsync(url, callback);
    }

    public static void uploadFilesAsyncStatic(Context context, String url, ResponseCallback callback, List<File> files, List<String> keys) throws IOException {
        getInstance(context).uploadFilesAsync(url, callback, files, keys);
    }

    public static void postMapAsyncStatic(Context context, String url, ResponseCallback callback, Map<String, String> params) {
        getInstance(context).postMapAsync(url, callback, params);
    }

    public static void postFormWithParams(Context context, String url, ResponseCallback callback, List<Param> params) {
        getInstance(context).postMultipartAsync(url, callback, params);
    }

    /**
     * Builds the DELETE request and queues it on the same singleton; params with null values are
     * dropped on the way.
     */
    public static void deleteFormAsync(final Context context, String url, List<Param> params, ResponseCallback callback) {
        Request request = getInstance(context).buildDeleteFormRequest(url, params);
        getInstance(context).enqueue(callback, request);
    }

    public static void patchMultipart(Context context, String url, ResponseCallback callback, List<File> files, List<String> keys, List<Param> params, String fileMimeType) throws IOException {
        getInstance(context).patchMultipartWithType(url, callback, files, keys, params, fileMimeType);
    }

    public static void uploadMultipartAsync(Context context, String url, ResponseCallback callback, List<File> files, List<String> keys, List<Param> params, String fileMimeType) throws IOException {
        getInstance(context).uploadAsync(url, callback, files, keys, params, fileMimeType);
    }

    public static void putMultipart(Context context, String url, ResponseCallback callback, List<File> files, List<String> keys, List<Param> params, String fileMimeType) throws IOException {
        getInstance(context).putFormAsync(url, callback, files, keys, params, fileMimeType);
    }

    /**
     * The body comes from buildMultipartBody, so it is multipart only when files are given. The
     * Content-Type and Accept headers are set explicitly on the request.
     */
    private void putFormAsync(String url, ResponseCallback callback, List<File> files, List<String> keys, List<Param> params, String fileMimeType) {
        RequestBody body = buildMultipartBody(files, keys, params, fileMimeType);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
                .addHeader("Accept", "*/*")
                .put(body)
                .build();

        enqueue(callback, request);
    }

    // =============== Json
    public static void postJson(Context context, String url, String json, ResponseCallback callback) {
        // The JSON text becomes the POST body unchanged. The reply then follows the same rules as
        // every call queued through enqueue.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        getInstance(context).enqueue(callback, request);
    }

    public static void putJson(Context context, String url, String json, ResponseCallback callback) {
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url(url)
                .put(body)
                .build();

        getInstance(context).enqueue(callback, request);
    }

    /**
     * Copies the InputStream from body().byteStream() into a file with a random UUID name inside dir. It
     * renames that file to fileName only after the stream ends, so the final name never holds a
     * half-written file. When code() is not 200, the String from string() goes to onError instead.
     */
    private void downloadFile(String url, final String dir, final String fileName, final DownloadCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        // Runs on the OkHttp callback thread, so onProgress, onDownloaded and onError are all
        // called off the main thread.
        client.newCall(request).enqueue(new Callback() {            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only exactly 200 counts as success. Any other code, 206 included, sends the body
                // text to onError and writes nothing to disk.
                if (response.code() != 200) {
                    String responseMessage = response.body().string();
                    response.body().close();
                    if (callback != null) {
                        callback.onError(responseMessage);
                    }
                    return;
                }

                // An old file at the target name is removed before any bytes arrive, so after a
                // failed download no file with that name remains.
                if (!TextUtils.isEmpty(fileName)) {
                    File file = new File(dir, fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                byte[] bytes = new byte[1024];
                long total = 0;
                // dir is created with any missing parents. A failure there only shows up later,
                // when the temp file is opened for writing.
                File saveFile = new File(dir);
                if (!saveFile.exists()) {
                    saveFile.mkdirs();
                }
                InputStream is = null;
                FileOutputStream fos = null;
                long lastReportProgressTime = 0;
                File tempFile;
                try {
                    String randomName = UUID.randomUUID().toString();
                    tempFile = new File(dir, randomName);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    // A failing createNewFile is only printed. FileOutputStream on the next step
                    // either creates the file or throws into the outer catch.
                    try {
                        tempFile.createNewFile();   //檢查文件
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fos = new FileOutputStream(tempFile);

                    // -1 when the server gives no length; the value is passed to onProgress
                    // unchanged.
                    long fileSize = response.body().contentLength();
                    is = response.body().byteStream();

                    int bytesRead = 0;

                    lastReportProgressTime = System.currentTimeMillis();

                    while (true) {
                        bytesRead = is.read(bytes);

                        if (bytesRead == -1) {
                            //读取完毕
                            break;
                        }

                        fos.write(bytes, 0, bytesRead);

                        total += bytesRead;


                        // 控制回调进度频率，每秒最多一次
                        if (callback != null) {
                            // Progress is throttled by wall time. A 5 s download reports about
                            // five times, the first after at least 1000 ms, and a download shorter
                            // than a second never reports progress.
                            if (System.currentTimeMillis() - lastReportProgressTime >= 1000) {
                                lastReportProgressTime = System.currentTimeMillis();

                                callback.onProgress(total, fileSize);
                            }
                        }
                    }

                    fos.flush();
                    File realFile = new File(dir, fileName);
                    if (realFile.exists()) {
                        realFile.delete();
                    }

                    // onDownloaded receives realFile whatever renameTo returns.
                    tempFile.renameTo(realFile);

                    if (callback != null) {
                        callback.onDownloaded(realFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        String realMessage = e.getMessage();
                        // Timeouts, unknown hosts and refused connections are reported with one
                        // fixed message, and so is a timeout wrapped as the cause. Other
                        // exceptions pass on e.getMessage(), which may be null.
                        if( e instanceof SocketTimeoutException ||
                                e.getCause() instanceof SocketTimeoutException ||
                                e instanceof ConnectTimeoutException ||
                                e instanceof UnknownHostException ||
                                e instanceof ConnectException) {
                            realMessage = "连接超时,请重试";
                        }
                        callback.onError(realMessage);
                        AppLog.printD("httpdownalod", e.getMessage());
                    }
                } finally {
                    // On success and failure alike, the streams are closed without reporting
                    // errors and the response body is closed last.
                    if (null != is) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                    response.body().close();
                }
            }
        });
    }

    /**
     * Reads a file name from Content-Disposition. With filename*=UTF-8''a%20b.txt, the text after
     * '=' is split at '' into charset UTF-8 and a%20b.txt, and URLDecoder turns that into a b.txt.
     * With filename="x.pdf", the quotes are removed, giving x.pdf. No header or no match gives
     * null.
     */
    private String parseFileName(Headers headers) {
        String contentDisposition = headers.get("Content-Disposition");

        if (!TextUtils.isEmpty(contentDisposition)) {
            boolean utf8Format = contentDisposition.contains("filename*=");
            String[] contentDispositionStrings = contentDisposition.split(";");
            if (headers != null && contentDispositionStrings.length > 0) {
                for (String record : contentDispositionStrings) {
                    // Once any filename*= appears in the header, plain filename= records are
                    // ignored, so a failed decode gives null rather than a fallback.
                    if (utf8Format) {
                        if (record.contains("filename*=")) {
                            // Only the text between the first and second '=' is kept, so a name
                            // that itself contains '=' is cut at that point.
                            String fileName = record.split("=")[1];
                            if (!TextUtils.isEmpty(fileName)) {
                                fileName = fileName.replace("\"", "");

                                String partArray[] = fileName.split("''");
                                if (partArray != null && partArray.length == 2) {
                                    try {
                                        return URLDecoder.decode(partArray[1], partArray[0]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }


                        }
                    } else {
                        if (record.contains("filename=")) {
                            String fileName = record.split("=")[1];
                            if (!TextUtils.isEmpty(fileName)) {
                                fileName = fileName.replace("\"", "");
                                return fileName;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a urlencoded form from RequestParams and queues it. Null values are added as they
     * are, not skipped, and a hand-written Content-Type header is set beside the FormBody's own
     * type.
     */
    public static void postWithHeaders(Context context, String url, RequestParams params, ResponseCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null && params.getParameters() != null) {
            for (Param p : params.getParameters()) {
                builder.add(p.name, p.value);
            }
        }
        Request request = new Request.Builder()
                .addHeader("Content-Type", "x-www-form-urlencoded")
                .url(url)
                .post(builder.build())
                .addHeader("Accept", "*/*")
                .build();
        getInstance(context).enqueue(callback, request);

    }

    /**
     * DELETE with a JSON body, queued the same way as postJson.
     */
    public static void deleteJson(Context context, String url, String body, ResponseCallback callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, body);
        Request request = new Request.Builder()
                .url(url)
                .delete(requestBody)
                .build();
        getInstance(context).enqueue(callback, request);
    }

    public static void downloadFileAsync(Context context, String url, final String dir, final String fileName, final DownloadCallback callback) {
        getInstance(context).downloadFile(url, dir, fileName, callback);
    }

    /**
     * A null list gives an empty form. Params with a null value are passed on here, unlike in
     * buildDeleteFormRequest and buildMultipartBody.
     */
    private RequestBody buildFormBody(List<Param> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Param p : params) {
                builder.add(p.name, p.value);
            }
        }
        return builder.build();
    }

    /**
     * Without files, this falls back to a form body built from params. With files, an empty
     * fileMimeType means MultipartBody.FORM, and params with a null value are left out. Each file takes
     * keys.get(i) in file order, so keys needs an entry for every file added. A null file ends the
     * loop, and later files are not added.
     */
    private RequestBody buildMultipartBody(List<File> files, List<String> keys, List<Param> params, String fileMimeType) {
        List<Param> safeParams = nonNullParams(params);
        boolean hasFiles = files != null && !files.isEmpty();
        if (!hasFiles) {
            return buildFormBody(safeParams);
        }

        // MediaType.parse gives null for text it cannot parse, which then counts the same as an
        // empty fileMimeType.
        MediaType parsedType = TextUtils.isEmpty(fileMimeType) ? null : MediaType.parse(fileMimeType);
        MediaType mediaType = parsedType != null && "multipart".equals(parsedType.type()) ? parsedType : MultipartBody.FORM;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(mediaType);

        for (Param p : safeParams) {
            if (p.value == null) {
                continue;
            }
            builder.addFormDataPart(p.name, p.value);
        }

        int i = 0;
        if (files != null) {
            for (File f : files) {
                // If no param part was added before this, returning here with no parts makes
                // build() throw IllegalStateException, because OkHttp's MultipartBody needs at
                // least one part.
                if (f == null) return builder.build();
                String fileName = f.getName();
                // Each part's content type comes from the file name's extension through
                // contentTypeFor. The file itself is read only when OkHttp writes the request
                // body.
                RequestBody fileBody = RequestBody.create(MediaType.parse(contentTypeFor(fileName)), f);
                try {
                    // The part's file name is URL-encoded as UTF-8, so my photo.jpg is sent as
                    // my+photo.jpg. If encoding fails, the raw name is kept.
                    fileName = URLEncoder.encode(fileName, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                builder.addFormDataPart(keys.get(i++), fileName, fileBody);
            }
        }
        return builder.build();
    }

    /**
     * Lets callers loop without a null check. A non-null list is returned as the same object, not
     * a copy.
     */
    private List<Param> nonNullParams(List<Param> params) {
        return params == null ? new ArrayList<Param>(0) : params;
    }

    /**
     * a/b/c.txt gives c.txt, and a path with no slash comes back unchanged. Only '/' counts as a
     * separator.
     */
    private String fileNameFrom(String path) {
        int lastSlash = path.lastIndexOf("/");
        if (lastSlash >= 0) {
            return path.substring(lastSlash + 1, path.length());
        }
        return path;
    }

    /**
     * Looks the name up in the platform's file-name map by extension. Any name the map does not
     * know gets application/octet-stream.
     */
    private String contentTypeFor(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentType = fileNameMap.getContentTypeFor(fileName);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        return contentType;
    }

    /**
     * Fields come out in the map's own iteration order, so a HashMap gives no fixed field order. A
     * null map gives an empty list.
     */
    private List<Param> mapToParams(Map<String, String> params) {
        if (params == null) {
            return new ArrayList<Param>(0);
        }
        int size = params.size();
        List<Param> result = new ArrayList<Param>(size);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            result.add(new Param(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    // =============== internal helpers
    private Request buildDeleteFormRequest(String url, List<Param> params) {
        // Params with null values are left out. A null or empty list still sends DELETE with an
        // empty form body.
        List<Param> safeParams = nonNullParams(params);
        FormBody.Builder builder = new FormBody.Builder();
        for (Param p : safeParams) {
            if (p.value == null) continue;
            builder.add(p.name, p.value);
        }
        FormBody body = builder.build();
        return new Request.Builder()
                .url(url)
                .delete(body)
                .build();
    }

    /**
     * Blocks the calling thread, so callers must stay off the Android main thread, where the
     * platform rejects network access.
     */
    private Response executeGet(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        return client.newCall(request).execute();
    }

    /**
     * Reads the whole body as text, then closes it. The status code is not checked, so an error
     * body is returned like a successful one.
     */
    private String getString(String url) throws IOException {
        Response response = executeGet(url);
        String result = response.body().string();
        try {
            response.body().close();
        } catch (Exception e) {
        }
        return result;
    }

    private void getAsync(String url, ResponseCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        enqueue(callback, request);
    }

    /**
     * Map entries become multipart form fields in the map's iteration order, with null values
     * dropped by buildMultipartRequest.
     */
    private void postMapAsync(String url, ResponseCallback callback, Map<String, String> params) {
        Request request = buildMultipartRequest(url, mapToParams(params));
        enqueue(callback, request);
    }

    private void postMultipartAsync(final String url, ResponseCallback callback, List<Param> params) {
        Request request = buildMultipartRequest(url, params);
        enqueue(callback, request);
    }

    private Response postMultipart(String url, List<Param> params) throws IOException {
        Request request = buildMultipartRequest(url, params);
        return client.newCall(request).execute();
    }

    private String executeForString(String url, List<Param> params) throws IOException {
        Response response = postMultipart(url, params);
        String result = response.body().string();
        try {
            response.body().close();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * A null fileMimeType means multipart/form-data when files are given. Without files, the
     * params are sent as a urlencoded form instead.
     */
    private Response postFilesResponse(String url, List<File> files, List<String> keys, List<Param> params) throws IOException {
        RequestBody body = buildMultipartBody(files, keys, params, null);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        return client.newCall(request).execute();
    }

    private Response uploadFilesResponse(String url, List<File> files, List<String> keys) throws IOException {
        RequestBody body = buildMultipartBody(files, keys, null, null);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        return client.newCall(request).execute();
    }

    private void uploadFilesAsync(String url, ResponseCallback callback, List<File> files, List<String> keys) throws IOException {
        RequestBody body = buildMultipartBody(files, keys, null, null);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        enqueue(callback, request);
    }

    /**
     * Same body rules as uploadAsync; only the HTTP method differs.
     */
    private void patchMultipartWithType(String url, ResponseCallback callback, List<File> files, List<String> keys, List<Param> params, String fileMimeType) throws IOException {
        RequestBody body = buildMultipartBody(files, keys, params, fileMimeType);
        Request request = new Request.Builder()
                .url(url)
                .patch(body)
                .build();
        enqueue(callback, request);
    }

    private void uploadAsync(String url, ResponseCallback callback, List<File> files, List<String> keys, List<Param> params, String fileMimeType) throws IOException {
        RequestBody body = buildMultipartBody(files, keys, params, fileMimeType);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        enqueue(callback, request);
    }

    /**
     * Nothing here calls string() or close() on the result, so the caller owns it. The same holds for
     * getResponse, postFormResponse, uploadResponse and uploadFilesSync.
     */
    public Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    /**
     * Calls string(), then close() on response.body(), and only then onResponse with code() and that String.
     * An exception while doing so goes to onFailure instead. A null callback is never called.
     */
    private void enqueue(ResponseCallback callback, Request request) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String result = response.body().string();
                    try {
                        response.body().close();
                    } catch (Exception ignored) {
                    }
                    notifyResponse(response.code(), result, callback);
                } catch (Exception e) {
                    notifyFailure(call, e, callback);
                }
            }
        });
    }

    private void notifyFailure(Call call, Exception e, ResponseCallback callback) {
        if (callback != null) {
            callback.onFailure(call, e);
        }
    }

    private void notifyResponse(int code, String body, ResponseCallback callback) {
        if (callback != null) {
            callback.onResponse(code, body);
        }
    }

    /**
     * Always multipart/form-data, even when every field is text. Params with null values are
     * dropped, and if none remain, build() throws IllegalStateException on the calling thread
     * before anything is sent or any callback runs.
     */
    private Request buildMultipartRequest(String url, List<Param> params) {
        List<Param> safeParams = params == null ? new ArrayList<Param>(0) : params;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Param p : safeParams) {
            if (p.value == null) continue;
            builder.addFormDataPart(p.name, p.value);
        }
        MultipartBody body = builder.build();
        return new Request.Builder()
                .url(url)
                .post(body)
                .build();
    }
}
