/*
 * Uploads a list of attachments to Qiniu storage. uploadFiles first fetches an upload token from
 * the server for the given type. It then builds one upload stream per file, each on its own new
 * thread, and zips their results into an array in input order. Per file, image dimensions are read
 * from the local file, and files not yet uploaded are sent with a blocking put under their path
 * key. The chain subscribes on the io scheduler and delivers on the main thread.
 */
package app.net.logic;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;
import com.selraria.nongxin.cn.base.constants.BaseUrlConstants;
import com.selraria.nongxin.cn.base.entity.AttachFileBean;
import com.selraria.nongxin.cn.base.utils.AppLog;

import app.http.HttpClient;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AttachFileUploader extends ApiCallback<String> {
    public Context context;
    public UploadManager uploadManager;
    public AttachFileUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 上传附件
     * @param type 上传类型
     * @param files 待上传的文件
     */
    public Observable<AttachFileBean[]> uploadFiles(final String type, final List<AttachFileBean> files){
        return this.fetchQiniuToken(type).flatMap((String token) -> {//获取七牛token
                // Every bean gets its own stream, including ones already uploaded; those pass
                // through unchanged.
                Observable<AttachFileBean>[] observables = new Observable[files.size()];
                for (int i = 0; i < files.size(); i++) {
                    observables[i] = uploadBean(token, files.get(i));
                }
               // zip pairs sources by index, so attaches[i] is the bean from files.get(i).
               // delayError lets the other uploads finish before an error is delivered, and an
               // empty file list completes with no array emitted.
               return Observable.zipArray((Object[] objects) -> {
                        if (objects == null) {
                            return new AttachFileBean[0];
                        }
                        AttachFileBean[] attaches = new AttachFileBean[objects.length];
                        for (int i = 0; i < attaches.length; i++) {
                            attaches[i] = (AttachFileBean) objects[i];
                        }
                        return attaches;
                },true,2,observables);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    private Observable<String> fetchQiniuToken(String type) {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
                String url = BaseUrlConstants.URL_QINIU_TOKEN;
                url = url + "?type=" + type;
                // Runs synchronously on the io thread that uploadFiles subscribes this source on.
                String result = HttpClient.getStringSync(AttachFileUploader.this.context, url);
                String token = null;
                if (result != null) {
                    // A body that is not a JSON object throws here, which Observable.create routes
                    // to onError.
                    com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(result);
                    token = json == null ? null : json.getString("token");
                }
                if (TextUtils.isEmpty(token)) {
                    // The error text is the server's message via parseErrorMessage, or a fixed
                    // text when no response came back.
                    emitter.onError(new Throwable(result == null ? "获取七牛token失败" : parseErrorMessage(result)));
                    io.reactivex.exceptions.Exceptions.throwIfFatal(new Throwable(result == null ? "获取七牛token失败!!" : parseErrorMessage(result)));
                }
                emitter.onNext(token);
                emitter.onComplete();
        });
    }

    /**
     * Synchronized because each uploadBean stream runs on its own thread; without it two threads
     * could each create an UploadManager.
     */
    private synchronized UploadManager getUploadManager() {
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        return uploadManager;
    }

    private Observable<AttachFileBean> uploadBean(final String token, final AttachFileBean bean) {
        return Observable.just(bean).map((AttachFileBean file) -> {
                if (!file.isVideo && !TextUtils.isEmpty(file.localPath)) {//类型为图片，获取图片大小
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A bounds-only decode reads width and height without loading pixels; an
                        // unreadable file leaves them at -1.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.localPath, options);
                        file.width = options.outWidth;
                        file.height = options.outHeight;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!file.uploaded&&!TextUtils.isEmpty(file.localPath)) {//未上传
                    // Blocking upload with file.path as the storage key, the fetched token, and no
                    // extra options.
                    ResponseInfo responseInfo = getUploadManager().syncPut(file.localPath, file.path, token, null);
                    if (responseInfo != null && responseInfo.isOK()) {
                        file.uploaded = true;
                        AppLog.printD(AttachFileUploader.class.getSimpleName(), responseInfo.toString());
                    } else {
                        // The bean is still returned with uploaded false, so callers check that
                        // flag to find failures.
                        file.uploaded = false;
                        io.reactivex.exceptions.Exceptions.throwIfFatal(new Throwable(responseInfo == null ? "上传失败" : responseInfo.error));
                    }
                }
                return file;
        }).subscribeOn(Schedulers.newThread());
    }
}
