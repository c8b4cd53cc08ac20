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

import k.a0;
import k.b0;
import k.c0;
import k.f0;
import k.g0;
import k.h0;
import k.v;
import k.x;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Holds one shared client. The static methods delegate to the singleton; the sync ones throw
 * IOException, and the async ones report through ResponseCallback.
 */
public class HttpClient {
    public static final String SESSION_COOKIE = "JSESSIONID";
    public static final String SET_COOKIE = "Set-Cookie";

    public c0 client;
    public static volatile HttpClient instance;
    public static final a0 JSON_MEDIA_TYPE = a0.b("application/json; charset=utf-8");
    public Map<String, String> headers = new HashMap<String, String>();

    /**
     * The interceptors get only the application context, so the shared singleton never keeps an
     * Activity alive.
     */
    public HttpClient(Context context) {
        client = new c0.a()
                .b(10, TimeUnit.SECONDS)
                .d(15, TimeUnit.SECONDS)
                .a(new AuthInterceptor(context.getApplicationContext()))
                .a(new TokenAuthInterceptor(context.getApplicationContext()))
                .a();
    }

    /**
     * Double-checked locking. The field must stay volatile so no thread ever sees a half-built
     * instance. Only the first caller's context is used, and later contexts are ignored.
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

    public static abstract class ResponseCallback {
        public abstract void onResponse2(int code, String content);

        public abstract void onFailure2(k.f_2 call, Exception e);
    }

    public static abstract class DownloadCallback {
        public abstract void onProgress(long totalRead, long total);

        public abstract void onDownloaded(File file);

        public abstract void onError(String error);
    }

    // =============== Sync
    public static HttpResponse getSync(Context context, String url) throws IOException {
        // Takes the String from h() first, then closes. A failing close is ignored because the
        // text is already held.
        h0 response = getInstance(context).executeGet(url);
        String content = response.C().h();
        HttpResponse httpResponse = new HttpResponse();
        try {
            response.C().close();
        } catch (Exception e) {
        }
        httpResponse.setResult(content);
        httpResponse.setResultCode(response.G());

        return httpResponse;
    }

    public static h0 getResponse(Context context, String url) throws IOException {
        return getInstance(context).executeGet(url);
    }

    public static String getStringSync(Context context, String url) throws IOException {
        return getInstance(context).getString(url);
    }

    public static String postForm(Context context, String url, List<Param> params) throws IOException {
        return getInstance(context).executeForString(url, params);
    }

    public static h0 postFormResponse(Context context, String url, List<Param> params) throws IOException {
        return getInstance(context).postMultipart(url, params);
    }

    public static HttpResponse uploadSync(Context context, String url, List<File> files, List<String> keys, List<Param> params) throws IOException {
        h0 response = getInstance(context).postFilesResponse(url, files, keys, params);
        String content = response.C().h();
        HttpResponse httpResponse = new HttpResponse();
        try {
            response.C().close();
        } catch (Exception e) {
        }
        httpResponse.setResult(content);
        httpResponse.setResultCode(response.G());
        return httpResponse;
    }

    public static h0 uploadResponse(Context context, String url, List<File> files, List<String> keys, List<Param> params) throws IOException {
        return getInstance(context).postFilesResponse(url, files, keys, params);
    }

    public static h0 uploadFilesSync(Context context, String url, List<File> files, List<String> keys) throws IOException {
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

    public static void postFormRequestAsync(final Context context, String url, List<Param> params, ResponseCallback callback) {
        f0 request = getInstance(context).buildFormRequest(url, params);
        getInstance(context).enqueue(callback, request);
    }

    public static void uploadMultipart(Context context, String url, ResponseCallback callback, List<File> files, List<String> keys, List<Param> params, String fileMimeType) throws IOException {
        getInstance(context).uploadMultipartWithType(url, callback, files, keys, params, fileMimeType);
    }

    public static void uploadMultipartAsync(Context context, String url, ResponseCallback callback, List<File> files, List<String> keys, List<Param> params, String fileMimeType) throws IOException {
        getInstance(context).uploadAsync(url, callback, files, keys, params, fileMimeType);
    }

    public static void uploadFiles(Context context, String url, ResponseCallback callback, List<File> files, List<String> keys, List<Param> params, String fileMimeType) throws IOException {
        getInstance(context).postFormAsync(url, callback, params);
    }

    private void postFormAsync(String url, ResponseCallback callback, List<Param> params) {
        g0 body = buildFormBody(params);
        f0 request = new f0.a()
                .c(url)
                .a("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
                .a("Accept", "*/*")
                .d(body)
                .a();

        enqueue(callback, request);
    }

    // =============== Json
    public static void postJson(Context context, String url, String json, ResponseCallback callback) {
        g0 body = g0.create(JSON_MEDIA_TYPE, json);
        f0 request = new f0.a()
                .c(url)
                .c(body)
                .a();

        getInstance(context).enqueue(callback, request);
    }

    public static void postJsonAsync(Context context, String url, String json, ResponseCallback callback) {
        g0 body = g0.create(JSON_MEDIA_TYPE, json);
        f0 request = new f0.a()
                .c(url)
                .d(body)
                .a();

        getInstance(context).enqueue(callback, request);
    }

    /**
     * Copies the InputStream from C().a() into a file with a random UUID name inside dir. It
     * renames that file to fileName only after the stream ends, so the final name never holds a
     * half-written file. When G() is not 200, the String from h() goes to onError instead.
     */
    private void downloadFile(String url, final String dir, final String fileName, final DownloadCallback callback) {
        f0 request = new f0.a()
                .c(url)
                .a();
        client.a(request).a(new k.g_2() {            @Override
            public void onFailure(k.f_2 call, IOException e) {
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onResponse(k.f_2 call, h0 response) throws IOException {
                if (response.G() != 200) {
                    String responseMessage = response.C().h();
                    response.C().close();
                    if (callback != null) {
                        callback.onError(responseMessage);
                    }
                    return;
                }

                // Any existing file under the target name is removed before copying starts,
                // whatever the outcome.
                if (!TextUtils.isEmpty(fileName)) {
                    File file = new File(dir, fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                byte[] bytes = new byte[1024];
                long total = 0;
                // mkdirs also creates any missing parents of dir.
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
                    try {
                        tempFile.createNewFile();   //檢查文件
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fos = new FileOutputStream(tempFile);

                    // Passed unchanged as the total argument of onProgress.
                    long fileSize = response.C().e();
                    is = response.C().a();

                    int readed = 0;

                    lastReportProgressTime = System.currentTimeMillis();

                    while (true) {
                        readed = is.read(bytes);

                        if (readed == -1) {
                            //读取完毕
                            break;
                        }

                        fos.write(bytes, 0, readed);

                        total += readed;


                        // 控制回调进度频率，每秒最多一次
                        if (callback != null) {
                            // Progress fires at most once per 1000 ms, and never sooner than a
                            // second after copying starts. A short download may get no onProgress
                            // at all, only onDownloaded.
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

                    tempFile.renameTo(realFile);

                    if (callback != null) {
                        callback.onDownloaded(realFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        String realMessage = e.getMessage();
                        // Timeout, unknown-host and connect failures are all reported with one
                        // fixed message. Other errors keep their own message. Nothing is reported
                        // when callback is null.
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
                    // Each stream is closed in its own try, so one failed close does not skip the
                    // other. Close errors are dropped.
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
                }
            }
        });
    }

    private String parseFileName(x headers) {
        String contentDisposition = headers.get("Content-Disposition");

        if (!TextUtils.isEmpty(contentDisposition)) {
            boolean utf8Format = contentDisposition.contains("filename*=");
            String[] contentDispositionStrings = contentDisposition.split(";");
            if (headers != null && contentDispositionStrings.length > 0) {
                for (String record : contentDispositionStrings) {
                    if (utf8Format) {
                        if (record.contains("filename*=")) {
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
     * A null params or a null parameter list sends an empty form.
     */
    public static void postWithHeaders(Context context, String url, RequestParams params, ResponseCallback callback) {
        v.a builder = new v.a();
        if (params != null && params.getParameters() != null) {
            for (Param p : params.getParameters()) {
                builder.a(p.name, p.value);
            }
        }
        f0 request = new f0.a()
                .a("Content-Type", "x-www-form-urlencoded")
                .c(url)
                .c(builder.a())
                .a("Accept", "*/*")
                .a();
        getInstance(context).enqueue(callback, request);

    }

    public static void postBodyAsync(Context context, String url, String body, ResponseCallback callback) {
        g0 requestBody = g0.create(JSON_MEDIA_TYPE, body);
        f0 request = new f0.a()
                .c(url)
                .a(requestBody)
                .a();
        getInstance(context).enqueue(callback, request);
    }

    public static void downloadFileAsync(Context mContext, String url, final String dir, final String fileName, final DownloadCallback callback) {
        getInstance(mContext).downloadFile(url, dir, fileName, callback);
    }

    /**
     * A null list gives an empty form. Params with a null value are passed on here, unlike in
     * buildFormRequest and buildMultipartBody.
     */
    private g0 buildFormBody(List<Param> params) {
        v.a builder = new v.a();
        if (params != null) {
            for (Param p : params) {
                builder.a(p.name, p.value);
            }
        }
        return builder.a();
    }

    /**
     * Without files, this falls back to a form body built from params. With files, an empty
     * fileMimeType means b0.j, and params with a null value are left out. Each file takes
     * keys.get(i) in file order, so keys needs an entry for every file added. A null file ends the
     * loop, and later files are not added.
     */
    private g0 buildMultipartBody(List<File> files, List<String> keys, List<Param> params, String fileMimeType) {
        List<Param> safeParams = nonNullParams(params);
        boolean hasFiles = files != null && !files.isEmpty();
        if (!hasFiles) {
            return buildFormBody(safeParams);
        }

        a0 mediaType = TextUtils.isEmpty(fileMimeType) ? b0.j : a0.b(fileMimeType);
        b0.a builder = new b0.a().a(mediaType);

        for (Param p : safeParams) {
            if (p.value == null) {
                continue;
            }
            builder.a(p.name, p.value);
        }

        int i = 0;
        if (files != null) {
            for (File f : files) {
                if (f == null) return builder.a();
                String fileName = f.getName();
                // The content type is taken from the plain name, before the name is encoded below.
                g0 fileBody = g0.create(a0.b(contentTypeFor(fileName)), f);
                try {
                    // UTF-8 URL encoding turns "my photo.jpg" into "my+photo.jpg". If encoding
                    // throws, the raw name is kept.
                    fileName = URLEncoder.encode(fileName, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                builder.a(keys.get(i++), fileName, fileBody);
            }
        }
        return builder.a();
    }

    /**
     * Returns the caller's own list when it is not null, and a new empty list otherwise.
     */
    private List<Param> nonNullParams(List<Param> params) {
        return params == null ? new ArrayList<Param>(0) : params;
    }

    private String fileNameFrom(String path) {
        int lastFP = path.lastIndexOf("/");
        if (lastFP >= 0) {
            return path.substring(lastFP + 1, path.length());
        }
        return path;
    }

    /**
     * Falls back to application/octet-stream when the platform map has no type for the name.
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
     * Param order follows the map's iteration order, so a HashMap gives no fixed order.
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
    private f0 buildFormRequest(String url, List<Param> params) {
        List<Param> safeParams = nonNullParams(params);
        v.a builder = new v.a();
        for (Param p : safeParams) {
            if (p.value == null) continue;
            builder.a(p.name, p.value);
        }
        v body = builder.a();
        return new f0.a()
                .c(url)
                .a(body)
                .a();
    }

    private h0 executeGet(String url) throws IOException {
        f0 request = new f0.a()
                .c(url)
                .a();
        return client.a(request).execute();
    }

    private String getString(String url) throws IOException {
        h0 response = executeGet(url);
        String result = response.C().h();
        try {
            response.C().close();
        } catch (Exception e) {
        }
        return result;
    }

    private void getAsync(String url, ResponseCallback callback) {
        f0 request = new f0.a()
                .c(url)
                .a();
        enqueue(callback, request);
    }

    private void postMapAsync(String url, ResponseCallback callback, Map<String, String> params) {
        f0 request = buildMultipartRequest(url, mapToParams(params));
        enqueue(callback, request);
    }

    private void postMultipartAsync(final String url, ResponseCallback callback, List<Param> params) {
        f0 request = buildMultipartRequest(url, params);
        enqueue(callback, request);
    }

    private h0 postMultipart(String url, List<Param> params) throws IOException {
        f0 request = buildMultipartRequest(url, params);
        return client.a(request).execute();
    }

    private String executeForString(String url, List<Param> params) throws IOException {
        h0 response = postMultipart(url, params);
        String result = response.C().h();
        try {
            response.C().close();
        } catch (Exception e) {
        }
        return result;
    }

    private h0 postFilesResponse(String url, List<File> files, List<String> keys, List<Param> params) throws IOException {
        g0 body = buildMultipartBody(files, keys, params, null);
        f0 request = new f0.a()
                .c(url)
                .c(body)
                .a();
        return client.a(request).execute();
    }

    private h0 uploadFilesResponse(String url, List<File> files, List<String> keys) throws IOException {
        g0 body = buildMultipartBody(files, keys, null, null);
        f0 request = new f0.a()
                .c(url)
                .c(body)
                .a();
        return client.a(request).execute();
    }

    private void uploadFilesAsync(String url, ResponseCallback callback, List<File> files, List<String> keys) throws IOException {
        g0 body = buildMultipartBody(files, keys, null, null);
        f0 request = new f0.a()
                .c(url)
                .c(body)
                .a();
        enqueue(callback, request);
    }

    private void uploadMultipartWithType(String url, ResponseCallback callback, List<File> files, List<String> keys, List<Param> params, String fileMimeType) throws IOException {
        g0 body = buildMultipartBody(files, keys, params, fileMimeType);
        f0 request = new f0.a()
                .c(url)
                .b(body)
                .a();
        enqueue(callback, request);
    }

    private void uploadAsync(String url, ResponseCallback callback, List<File> files, List<String> keys, List<Param> params, String fileMimeType) throws IOException {
        g0 body = buildMultipartBody(files, keys, params, fileMimeType);
        f0 request = new f0.a()
                .c(url)
                .c(body)
                .a();
        enqueue(callback, request);
    }

    /**
     * Nothing here calls h() or close() on the result, so the caller owns it. The same holds for
     * getResponse, postFormResponse, uploadResponse and uploadFilesSync.
     */
    public h0 execute2(f0 request) throws IOException {
        return client.a(request).execute();
    }

    /**
     * Calls h(), then close() on response.C(), and only then onResponse2 with G() and that String.
     * An exception while doing so goes to onFailure2 instead. A null callback is never called.
     */
    private void enqueue(ResponseCallback callback, f0 request) {
        client.a(request).a(new k.g_2() {
            @Override
            public void onFailure(k.f_2 call, IOException e) {
                notifyFailure(call, e, callback);
            }

            @Override
            public void onResponse(k.f_2 call, h0 response) {
                try {
                    String result = response.C().h();
                    try {
                        response.C().close();
                    } catch (Exception ignored) {
                    }
                    notifyResponse(response.G(), result, callback);
                } catch (Exception e) {
                    notifyFailure(call, e, callback);
                }
            }
        });
    }

    private void notifyFailure(k.f_2 call, Exception e, ResponseCallback callback) {
        if (callback != null) {
            callback.onFailure2(call, e);
        }
    }

    private void notifyResponse(int code, String body, ResponseCallback callback) {
        if (callback != null) {
            callback.onResponse2(code, body);
        }
    }

    /**
     * Params with a null value are left out, and a null list counts as empty.
     */
    private f0 buildMultipartRequest(String url, List<Param> params) {
        List<Param> safeParams = params == null ? new ArrayList<Param>(0) : params;
        b0.a builder = new b0.a().a(b0.j);
        for (Param p : safeParams) {
            if (p.value == null) continue;
            builder.a(p.name, p.value);
        }
        b0 body = builder.a();
        return new f0.a()
                .c(url)
                .c(body)
                .a();
    }
}
