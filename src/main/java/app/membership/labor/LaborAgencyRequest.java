/*
 * Calls the labor-agency and membership endpoints and reports results through EventCenter. Async
 * GETs and PATCH saves pass this object as the callback. deliverResult unpacks the operation code
 * from action, parses the reply into VipBean or LaborIntermediaryDetails, and posts it with flag
 * 0, or posts error text with flag 3. Saving with media takes two steps: submitWithMedia builds
 * upload entries, the lazily created uploader sends them, and its success handler calls
 * saveLaborAgency with the first stored path. checkMyCompany works apart from this, as an Rx
 * Observable that reads a cached company or fetches one synchronously.
 */
package app.membership.labor;

import android.content.Context;

import androidx.annotation.IntRange;

import com.luck.picture.lib.entity.LocalMedia;
import com.dorlero.commonlib.utils.FileHelper;
import com.selraria.nongxin.cn.base.entity.AttachFileBean;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.entity.HttpResponse;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.job.entity.JobCompany;
import com.selraria.nongxin.cn.membership.constants.MemberActions;
import com.selraria.nongxin.cn.membership.constants.MemberConstants;
import com.selraria.nongxin.cn.membership.entity.LaborIntermediaryDetails;
import com.selraria.nongxin.cn.membership.entity.VipBean;

import app.job.JobUrls;
import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import app.net.logic.ApiCallback;
import app.net.logic.AttachFileUploader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 劳务中介
 */
public class LaborAgencyRequest extends ApiCallback<String> {
    public Context appContext;
    public LaborAgencyRequest(Context context) {
        appContext = context.getApplicationContext();
    }

    public AttachFileUploader uploader;

    /**
     * Creates the uploader once, on first use. It is synchronized so that concurrent first calls
     * share a single instance, which is then also held in the public uploader field.
     */
    private synchronized AttachFileUploader getUploader() {
        if (uploader == null) {
            uploader = new AttachFileUploader(appContext);
        }
        return uploader;
    }

    /**
     * Emits, on the main thread, whether the user has a company. It first reads the cached
     * "mycompany" entry. Only when that is null does it make a blocking request to URL_MY_COMPANY
     * on a new thread, store the first company of the returned list, and emit whether one was
     * found.
     */
    public Observable<Boolean> checkMyCompany() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                JobCompany company = SpUtils.getObject(appContext, "mycompany", JobCompany.class);
                if (company == null) {
                    HttpResponse response = HttpManager.getInstance(appContext).getSync(JobUrls.URL_MY_COMPANY);
                    // A 204 is accepted alongside HTTP_OK, so a reply with no company is not
                    // reported through onError.
                    if (response.getResultCode() == HTTP_OK || response.getResultCode() == 204) {
                        // The named token class supplies the generic reply type Gson needs to
                        // build JobCompany elements.
                        Type type = new JobCompanyListToken(LaborAgencyRequest.this).getType();
                        DataListResponse<List<JobCompany>> resp = GsonHelper.fromJson(response.getResult(), type);
                        if (resp != null && resp.data != null && !resp.data.isEmpty()) {
                            company = resp.data.get(0);
                        }
                        SpUtils.putObject(appContext, "mycompany", company);
                    } else {
                        emitter.onError(new Throwable(response == null ? "获取企业信息失败" : response.toString()));
                    }
                }
                emitter.onNext(company != null);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The details reply goes to deliverResult, where a 204 for LABOR_DETAILS is posted as a null
     * payload with flag 0 rather than as an error.
     */
    public void getLaborDetails(int action) {
        HttpManager.getInstance(appContext).getAsync(action,
                MemberConstants.LABOR_INTERMEDIARY_DETAILS, this, null);
    }



    /**
     * 我的会员
     */
    public void getMyVip(int action) {
        HttpManager.getInstance(appContext).getAsync(action,
                MemberConstants.URL_VIP, this, null);
    }


    private void uploadAttachments(final int action, final String principal, final String contacts,
                                   final String name, List<AttachFileBean> lst) {
        // Files are uploaded under "common". On success only fileBeans[0].path is passed to
        // saveLaborAgency as the logo, so just the first file's stored path is saved.
        getUploader().uploadFiles("common", lst).subscribe(new Consumer<AttachFileBean[]>() {
            @Override
            public void accept(AttachFileBean[] fileBeans) throws Exception {
                saveLaborAgency(action, principal, contacts,
                        name, fileBeans[0].path);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Upload failures are posted under action with 3; a null throwable gets a fixed
                // failure text.
                EventCenter.getInstance().post(action,
                        throwable == null ? "上传失败" : throwable.getMessage(),
                        3);
            }
        });
    }

    public int pathMode = 0;

    // pathMode is not used; every file goes under job/labor/agency/ with a random name
    private String buildStoragePath(String localPath, @IntRange(from = 0, to = 2) int pathMode) {
        // With its dashes removed the UUID is 32 hex characters, which gives every upload a fresh
        // name under the same folder.
        return "job/labor/agency/" + UUID.randomUUID().toString().replace("-", "")
                + "." + FileHelper.getExtensionName(localPath);
    }

    public void submitWithMedia(final int action, final String principal, final String contacts,
                                final String name, final List<LocalMedia> list) {

        // A null or empty list does nothing at all: no upload, no save and no event. Callers
        // without media must call saveLaborAgency directly.
        if (list != null && !list.isEmpty()) {
            List<AttachFileBean> lst = new ArrayList<>(list.size());
            for (int i = 0; i < list.size(); i++) {
                LocalMedia media = list.get(i);
                AttachFileBean attachBean = new AttachFileBean();
                // Each entry is marked as non-video, and its remote path is fixed here, before
                // upload, from the media's final local path.
                attachBean.localPath = media.getFinalPath();
                attachBean.isVideo = false;
                attachBean.path = buildStoragePath(attachBean.localPath, pathMode);
                lst.add(attachBean);
            }
            uploadAttachments(action, principal, contacts,
                    name, lst);
        }

    }


    /**
     * 保留劳务中介
     */
    public void saveLaborAgency(int action, String principal, String contacts, String name, String path) {
        // Starts from a plain RequestParams rather than common params. The logo is added with
        // addNonEmptyParam, unlike the other three fields.
        RequestParams params = new RequestParams();
        params.addParam("principal", principal);
        params.addParam("contacts", contacts);
        params.addParam("name", name);
        params.addNonEmptyParam("logo", path);

        // The code packed in action selects the URL: ADD_LABOR adds, and any other code updates.
        int actionCode = unpackHighCode(action);
        String url = actionCode == MemberActions.ADD_LABOR ? MemberConstants.ADD_LABOR_INTERMEDIARY : MemberConstants.UPDATE_LABOR_INTERMEDIARY;
        HttpManager.getInstance(appContext).patch(action,
                url, params, this, null);
    }


    /**
     * Branches are tested in order. ADD_LABOR and UPDATE_LABOR share one branch, and both post the
     * returned LaborIntermediaryDetails. An OK reply with any other code is dropped.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void deliverResult(int statusCode, int action, String resultString, Object obj) {
        // As elsewhere, statusCode is checked against HTTP_OK and the action code comes from
        // action.
        int actionCode = unpackHighCode(action);
        if (HTTP_OK == statusCode) {
            if (actionCode == (MemberActions.ACTION_GET_MY_VIP)) {
                VipBean vipBean = GsonHelper.fromJson(resultString, VipBean.class);
                EventCenter.getInstance().post(action, vipBean, 0);
            }
            else if (actionCode == (MemberActions.LABOR_DETAILS)) {
                LaborIntermediaryDetails intermediaryDetails = GsonHelper.fromJson(resultString, LaborIntermediaryDetails.class);
                EventCenter.getInstance().post(action, intermediaryDetails, 0 );
            }
            else if (actionCode == (MemberActions.ADD_LABOR
                    ) ||
                    actionCode == (MemberActions.UPDATE_LABOR
                            )) {//新增或修改
                LaborIntermediaryDetails intermediaryDetails = GsonHelper.fromJson(resultString, LaborIntermediaryDetails.class);
                EventCenter.getInstance().post(action, intermediaryDetails, 0);
            }
        } else {
            // A 204 on the details request posts null with flag 0, so listeners for LABOR_DETAILS
            // must accept a null payload on success.
            if (actionCode == MemberActions.LABOR_DETAILS && statusCode == 204) {
                EventCenter.getInstance().post(action, null, 0);
            }
            else {
                // Every other failure, including a 204 for another action, posts the parsed error
                // text with flag 3.
                String err = parseErrorMessage(resultString);
                EventCenter.getInstance().post(action, err, 3);
            }
        }
    }

}
