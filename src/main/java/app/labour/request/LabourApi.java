/*
 * Issues the labour module's HTTP requests and turns their replies into events. Each request
 * method puts its arguments into a RequestParams set or into the URL, then hands the call to
 * HttpManager with its action number and this object as callback. Replies come back through
 * deliverResult. It derives a dispatch code from the request code, parses the body into the entity
 * type tied to that code, and posts the result on EventCenter under the original request code.
 * Recognised successful replies carry status 0 and failure messages carry status 3, so screens
 * listen on EventCenter rather than getting return values. getInstance hands out one shared
 * instance built from the application context.
 */
package app.labour.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.entity.WeiXinOrderBean;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.labour.activity.entity.BlackListBean;
import com.selraria.nongxin.cn.labour.activity.entity.CardInfoBean;
import com.selraria.nongxin.cn.labour.activity.entity.CooperationBean;
import com.selraria.nongxin.cn.labour.activity.entity.FindOddInfoBean;
import com.selraria.nongxin.cn.labour.activity.entity.LabourCooperationBean;
import com.selraria.nongxin.cn.labour.activity.entity.LabourOddBean;
import com.selraria.nongxin.cn.labour.activity.entity.LabourResumeBean;
import com.selraria.nongxin.cn.labour.activity.entity.LeaveListBean;
import com.selraria.nongxin.cn.labour.activity.entity.MapOddListBean;
import com.selraria.nongxin.cn.labour.activity.entity.MapOddResumeBean;
import com.selraria.nongxin.cn.labour.activity.entity.MarkerInfoBean;
import com.selraria.nongxin.cn.labour.activity.entity.MyApplyDetailsBean;
import com.selraria.nongxin.cn.labour.activity.entity.MyEctocystInfo;
import com.selraria.nongxin.cn.labour.activity.entity.MyFindOddDetailsBean;
import com.selraria.nongxin.cn.labour.activity.entity.MyLabourEctocystInfo;
import com.selraria.nongxin.cn.labour.activity.entity.MyPublicLabourBean;
import com.selraria.nongxin.cn.labour.activity.entity.MyPublishOddBean;
import com.selraria.nongxin.cn.labour.activity.entity.MyPublishOddDetailsBean;
import com.selraria.nongxin.cn.labour.activity.entity.MyReceicveOddBean;
import com.selraria.nongxin.cn.labour.activity.entity.MyReceiveDetailsBean;
import com.selraria.nongxin.cn.labour.activity.entity.MyReciveApplyBean;
import com.selraria.nongxin.cn.labour.activity.entity.MySendEctocystInfo;
import com.selraria.nongxin.cn.labour.activity.entity.OddContentBean;
import com.selraria.nongxin.cn.labour.activity.entity.PatchApplyBean;
import com.selraria.nongxin.cn.labour.activity.entity.PersonInfoBean;
import com.selraria.nongxin.cn.job.entity.Position;
import com.selraria.nongxin.cn.labour.activity.entity.PublishLabourOrOddBean;
import com.selraria.nongxin.cn.labour.activity.entity.PublishPersonInfo;
import com.selraria.nongxin.cn.labour.activity.entity.ResumeBean;
import com.selraria.nongxin.cn.labour.activity.entity.ResumeListBean;
import com.selraria.nongxin.cn.labour.activity.entity.SignInfoBean;
import com.selraria.nongxin.cn.labour.activity.entity.StatisticBean;
import com.selraria.nongxin.route.constants.StaticConstant;

import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import app.net.logic.ApiCallback;
import app.labour.api.LabourActions;
import app.labour.api.LabourUrls;
import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Extends ApiCallback<String> so the raw reply body arrives as a String in deliverResult. The same
 * object both issues requests and handles replies, which is why each call passes this as the
 * callback.
 */
public class LabourApi extends ApiCallback<String> {

    /**
     * Holds the application context, so this long-lived object keeps no reference to an Activity.
     * Every request passes it to HttpManager.getInstance.
     */
    public Context context;

    /**
     * volatile, so the double-checked test in getInstance sees a fully built object when another
     * thread created it. The field is public and non-final, so code outside this class can read or
     * replace it.
     */
    public static volatile LabourApi instance;

    /**
     * Public, so separate instances can still be built beside the shared one. Each stores the
     * application context, whatever context it is given.
     */
    public LabourApi(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking. The unsynchronised test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from building two
     * objects. The context of the first call wins, and later calls ignore theirs.
     */
    public static LabourApi getInstance(Context context) {
        if (instance == null) {
            synchronized (LabourApi.class) {
                if (instance == null) {
                    instance = new LabourApi(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    /**
     * Sends the four fields to createCooperationUrl through HttpManager.patch. On success
     * deliverResult forwards the raw reply string, unparsed, under the publishCooperation code.
     */
    public void publishCooperation(int action, String title, String content, String contacts, String mobile) {
        RequestParams params = new RequestParams();
        params.addParam("title", title);
        params.addParam("content", content);
        params.addParam("contacts", contacts);
        params.addParam("mobile", mobile);

        HttpManager.getInstance(context).patch(action, LabourUrls.createCooperationUrl, params, this, null);
    }

    /**
     * longitude is sent as lng and latitude as lat. The argument order here differs from
     * submitPatchCard, so match values by key, not by position.
     */
    public void signIn(int action, String location, String longitude, String latitude) {
        // Posted to signUrl. On success the reply string is forwarded as it is under the signIn
        // code, without any parse.
        RequestParams params = new RequestParams();
        params.addParam("lng", longitude);
        params.addParam("lat", latitude);
        params.addParam("location", location);
        HttpManager.getInstance(context).patch(action, LabourUrls.signUrl, params, this, null);
    }

    /**
     * Paging rule shared by many loaders below. A non-empty nextUrl is taken as the complete
     * URL of the next page and requested as it is. An empty one requests the first page from the
     * fixed base URL. The argument must not be null, because isEmpty is called on it.
     */
    public void loadLeaveApplies(int action, String nextUrl) {
        // Replies under the loadLeaveApplies code are parsed as a DataListResponse wrapping a list
        // of LeaveListBean.
        if (!nextUrl.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, nextUrl, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(action, LabourUrls.vacationApplyListUrl, this, null);
        }
    }

    /**
     * Uses the same paging rule as loadLeaveApplies, with applyListUrl as the first page. Replies
     * parse to a DataListResponse of PatchApplyBean.
     */
    public void loadPatchApplies(int action, String nextUrl) {
        if (!nextUrl.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, nextUrl, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(action, LabourUrls.applyListUrl, this, null);
        }
    }

    /**
     * The int is turned into text by concatenation, so 2 becomes "2", and is sent to userIndexUrl.
     * The reply is parsed into PersonInfoBean.
     */
    public void loadUserIndex(int action, int type) {
        RequestParams params = new RequestParams();
        params.addParam("type", type + "");
        HttpManager.getInstance(context).patch(action, LabourUrls.userIndexUrl, params, this, null);
    }

    /**
     * id is taken as the complete URL to fetch, with nothing added. An empty string is not
     * replaced by a base URL here, unlike the paging loaders.
     */
    public void loadNextPage(int action, String id) {
        HttpManager.getInstance(context).getAsync(action, id, this, null);
    }

    /**
     * Fetches positionUrl. The reply is parsed as a bare JSON list of Position, not wrapped in
     * DataListResponse like the paged lists.
     */
    public void loadPositionTree(int action) {
        HttpManager.getInstance(context).getAsync(action, LabourUrls.positionUrl, this, null);
    }

    /**
     * Fetches signInfoUrl. deliverResult turns the reply into a SignInfoBean.
     */
    public void loadSignInfo(int action) {
        HttpManager.getInstance(context).getAsync(action, LabourUrls.signInfoUrl, this, null);
    }

    /**
     * Fetches censusInfoUrl. The reply is parsed into a StatisticBean.
     */
    public void loadCensus(int action) {
        HttpManager.getInstance(context).getAsync(action, LabourUrls.censusInfoUrl, this, null);
    }

    /**
     * Same paging rule as loadLeaveApplies: non-empty next is the full URL, and empty loads the
     * base list.
     */
    public void loadEnrollsToMe(int action, String next) {
        // Replies under the loadEnrollsToMe code parse to a DataListResponse of MyReciveApplyBean.
        if (!next.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, next, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(action, LabourUrls.searchEnrollToMeUrl, this, null);
        }
    }

    /**
     * id is appended straight to userEctocystUrl with no separator or encoding, so id "8" requests
     * userEctocystUrl + "8".
     */
    public void loadUserEctocyst(int action, String id) {
        HttpManager.getInstance(context).getAsync(action,
                LabourUrls.userEctocystUrl + id, this, null);
    }

    /**
     * Shares searchTemporaryUrl with searchTemporaries. This one loads the unfiltered first page,
     * and searchTemporaries adds a search query.
     */
    public void loadTemporaries(int action, String next) {
        if (!next.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, next, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(action,
                    LabourUrls.searchTemporaryUrl, this, null);
        }
    }

    /**
     * Shares searchResumeTemporaryUrl with searchResumes, which adds a search query to the same
     * base.
     */
    public void loadResumeList(int action, String next) {
        if (!next.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, next, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(action,
                    LabourUrls.searchResumeTemporaryUrl, this, null);
        }
    }

    /**
     * Same paging rule, starting from searchMyCooperationUrl. Replies parse to the shared
     * CooperationBean list shape.
     */
    public void loadMyCooperations(int action, String next) {
        if (!next.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, next, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(action,
                    LabourUrls.searchMyCooperationUrl, this, null);
        }
    }

    /**
     * Same paging rule, starting from searchMyEnrollUrl. Replies parse to a DataListResponse of
     * FindOddInfoBean.
     */
    public void loadMyEnrolls(int action, String next) {
        if (!next.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, next, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(action, LabourUrls.searchMyEnrollUrl, this, null);
        }
    }

    /**
     * Same paging rule, starting from searchMyEctocystUrl. Replies parse to a DataListResponse of
     * MyPublicLabourBean.
     */
    public void loadMyEctocysts(int action, String next) {
        if (!next.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, next, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(action, LabourUrls.searchMyEctocystUrl, this, null);
        }
    }

    /**
     * Shares searchMyTemporaryUrl with the three-argument loadMyTemporaries. This first page
     * carries no user_id or status filter.
     */
    public void loadMyTemporaries(int action, String nextUrl) {
        // Replies under the loadMyTemporaries code are parsed as a DataListResponse of
        // MyPublishOddBean.
        if (!nextUrl.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, nextUrl, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(action, LabourUrls.searchMyTemporaryUrl, this, null);
        }
    }

    /**
     * Same paging rule, starting from mySendUrl. Replies under loadMySent parse to a
     * DataListResponse of MyEctocystInfo.
     */
    public void loadMySent(int action, String nextUrl) {
        if (!nextUrl.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, nextUrl, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(action, LabourUrls.mySendUrl, this, null);
        }
    }

    /**
     * id is appended to userResumeTemporaryUrl with no separator. The reply is parsed into a
     * MapOddResumeBean.
     */
    public void loadUserResume(int action, String id) {
        HttpManager.getInstance(context).getAsync(action, LabourUrls.userResumeTemporaryUrl + id,
                this, null);
    }

    /**
     * Same paging rule, starting from myResumeUrl. Replies parse to a DataListResponse of
     * ResumeBean.
     */
    public void loadResumes(int action, String nextUrl) {
        if (!nextUrl.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, nextUrl, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(action, LabourUrls.myResumeUrl, this, null);
        }
    }

    /**
     * Built on StaticConstant's store-detail URL rather than on LabourUrls, with mapId appended
     * directly to it.
     */
    public void loadStoreDetail(int action, String mapId) {
        HttpManager.getInstance(context).getAsync(action, StaticConstant.UrlConstant.COUNTRY_STORE_DETAIL_BY_MAPID + mapId, this, null);
    }

    /**
     * Starts from ApiCallback.createCommonParams, so whatever that helper puts in is sent as well.
     * It then fixes service to "labour_employment" and adds the caller's pay_method, remark, type
     * and id before patching payUrl.
     */
    public void submitWorkerPayment(int action, String pay_method, String remark, String type, String id) {
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("service", "labour_employment");
        params.addParam("pay_method", pay_method);
        params.addParam("remark", remark);
        params.addParam("type", type);
        params.addParam("id", id);
        HttpManager.getInstance(context).patch(action, LabourUrls.payUrl, params, this, null);
    }

    /**
     * The int is appended to cancelTemporaryUrl and sent as a GET, so 5 requests
     * cancelTemporaryUrl + "5". The reply string is forwarded unparsed.
     */
    public void cancelTemporary(int action, int type) {
        HttpManager.getInstance(context).getAsync(action,
                LabourUrls.cancelTemporaryUrl + type, this, null);
    }

    /**
     * id is appended to temporaryInfoUrl. The reply is parsed into an OddContentBean.
     */
    public void loadTemporaryInfo(int action, String id) {
        HttpManager.getInstance(context).getAsync(action, LabourUrls.temporaryInfoUrl + id, this, null);
    }

    /**
     * Same paging rule, starting from searchInviteToMeUrl. Replies parse to a DataListResponse of
     * MyReceicveOddBean.
     */
    public void loadInvitesToMe(int action, String next) {
        if (!next.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, next, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(action, LabourUrls.searchInviteToMeUrl, this, null);
        }
    }

    /**
     * Fetches lastEmploymentUrl. The reply is parsed into a LabourOddBean.
     */
    public void loadLastEmployment(int action) {
        HttpManager.getInstance(context).getAsync(action, LabourUrls.lastEmploymentUrl, this, null);
    }

    /**
     * type is appended to myTemporaryInfoUrl. The reply is parsed into a MyPublishOddDetailsBean.
     */
    public void loadMyTemporaryInfo(int action, int type) {
        HttpManager.getInstance(context).getAsync(action, LabourUrls.myTemporaryInfoUrl + type, this, null);
    }

    /**
     * deleteWithParams gets an empty parameter set.
     */
    public void deleteServiceResume(int action) {
        RequestParams params = new RequestParams();
        // Targets myResumeEctocystUrl. deliverResult handles this code and deleteOddResume's in
        // one branch, forwarding the raw reply.
        HttpManager.getInstance(context).deleteWithParams(action,
                LabourUrls.myResumeEctocystUrl, params, this, null);
    }

    /**
     * Same empty-parameter delete as deleteServiceResume, aimed at myResumeTemporaryUrl.
     */
    public void deleteOddResume(int action) {
        RequestParams params = new RequestParams();
        HttpManager.getInstance(context).deleteWithParams(action,
                LabourUrls.myResumeTemporaryUrl, params, this, null);
    }

    /**
     * content is appended after "?keyword=" without encoding, so it must already be fit for a
     * query string. A value holding & or # would change how the query is read.
     */
    public void searchCooperations(int action, String content) {
        // For example, content "a b" yields searchCooperationListUrl + "?keyword=a b", with the
        // space left as it is.
        HttpManager.getInstance(context).getAsync(action,
                LabourUrls.searchCooperationListUrl + "?keyword=" + content, this, null);
    }

    /**
     * Same paging rule, starting from blackListUrl. Replies parse to a DataListResponse of
     * BlackListBean.
     */
    public void loadBlacklist(int action, String nextUrl) {
        if (!nextUrl.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, nextUrl, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(action, LabourUrls.blackListUrl, this, null);
        }
    }

    /**
     * Fetches lastCooperationUrl. The reply is parsed into a LabourCooperationBean.
     */
    public void loadLastCooperation(int action) {
        HttpManager.getInstance(context).getAsync(action, LabourUrls.lastCooperationUrl, this, null);
    }

    /**
     * id is appended to enrollInfoUrl, so 15 requests enrollInfoUrl + "15". The reply is parsed
     * into a MyApplyDetailsBean.
     */
    public void loadEnrollInfo(int action, int id) {
        HttpManager.getInstance(context).getAsync(action, LabourUrls.enrollInfoUrl + id, this, null);
    }

    /**
     * Same path shape on inviteInfoUrl. The reply is parsed into a MyReceiveDetailsBean.
     */
    public void loadInviteInfo(int action, int id) {
        HttpManager.getInstance(context).getAsync(action, LabourUrls.inviteInfoUrl + id, this, null);
    }

    /**
     * Same paging rule, but the first page is ectocystInfoUrl with s appended directly. The reply
     * is parsed as a single MySendEctocystInfo, not as a list wrapper.
     */
    public void loadEctocystInfo(int action, String nextUrl, String s) {
        if (!nextUrl.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, nextUrl, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(action,
                    LabourUrls.ectocystInfoUrl + s, this, null);
        }
    }

    /**
     * Keys are sent to inviteUserUrl exactly as written, with user_id in snake case and
     * temporaryId in camel case. The reply string is forwarded unparsed.
     */
    public void inviteUser(int action, String userId, String temporaryId) {
        RequestParams params = new RequestParams();
        params.addParam("user_id", userId);
        params.addParam("temporaryId", temporaryId);
        HttpManager.getInstance(context).patch(action, LabourUrls.inviteUserUrl, params, this, null);
    }

    /**
     * Enrolling is a GET with id appended to enrollTemporaryUrl. No parameter set is sent, and the
     * reply string is forwarded as it is.
     */
    public void enrollTemporary(int action, String id) {
        HttpManager.getInstance(context).getAsync(action, LabourUrls.enrollTemporaryUrl + id, this, null);
    }

    /**
     * Unlike searchTemporaries, the first page builds its query through encodeParams, so s is sent
     * encoded as temporary_id. Later pages use nextUrl as the full URL.
     */
    public void loadEnrollList(int action, String nextUrl, String s) {
        if (!nextUrl.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, nextUrl, this, null);
        } else {
            RequestParams params = new RequestParams();
            params.addParam("temporary_id", s);
            // The encoded pair is joined to enrollListUrl with "?", so enrollListUrl must carry no
            // query of its own. Replies parse to a DataListResponse of PublishPersonInfo.
            HttpManager.getInstance(context).getAsync(action, LabourUrls.enrollListUrl + "?" + params.encodeParams(), this, null);
        }
    }

    /**
     * Same paging rule. The first page appends "?search=" + s without encoding, unlike
     * loadEnrollList, so s needs the same care as searchCooperations' content.
     */
    public void searchTemporaries(int action, String nextUrl, String s) {
        if (!nextUrl.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, nextUrl, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(action,
                    LabourUrls.searchTemporaryUrl + "?search=" + s, this, null);
        }
    }

    /**
     * Sends id, type and the free text s, under the key explain, to reportUrl. The reply string is
     * forwarded unparsed.
     */
    public void submitReport(int action, String id, String type, String s) {
        RequestParams params = new RequestParams();
        params.addParam("id", id);
        params.addParam("type", type);
        params.addParam("explain", s);
        HttpManager.getInstance(context).patch(action, LabourUrls.reportUrl, params, this, null);
    }

    /**
     * s goes out as check_info beside temporary_id and status. submitEctocystCheck uses the same
     * three-key shape for ectocysts, and both replies are forwarded unparsed.
     */
    public void submitCheck(int action, String temporaryId, String status, String s) {
        RequestParams params = new RequestParams();
        params.addParam("temporary_id", temporaryId);
        params.addParam("status", status);
        params.addParam("check_info", s);
        HttpManager.getInstance(context).patch(action, LabourUrls.checkTemporaryUrl, params, this, null);
    }

    /**
     * page and totalPage become two path segments, so 3 and 7 request auditInviteUrl + "3/7". The
     * reply string is forwarded unparsed.
     */
    public void auditInvite(int action, int page, int totalPage) {
        HttpManager.getInstance(context).getAsync(action, LabourUrls.auditInviteUrl + page + "/" + totalPage, this, null);
    }

    /**
     * Mirror of submitCheck, keyed by ectocyst_id and patched to checkEctocystUrl.
     */
    public void submitEctocystCheck(int action, String ectocystId, String status, String s) {
        RequestParams params = new RequestParams();
        params.addParam("ectocyst_id", ectocystId);
        params.addParam("status", status);
        params.addParam("check_info", s);
        HttpManager.getInstance(context).patch(action, LabourUrls.checkEctocystUrl, params, this, null);
    }

    /**
     * type is appended to cancelEctocystUrl and sent as a GET. The reply string is forwarded
     * unparsed.
     */
    public void cancelEctocyst(int action, int type) {
        HttpManager.getInstance(context).getAsync(action, LabourUrls.cancelEctocystUrl + type, this, null);
    }

    /**
     * Same rule as searchTemporaries, applied to searchResumeTemporaryUrl. s is appended after
     * "?search=" without encoding, and replies parse to the ResumeListBean list shape.
     */
    public void searchResumes(int action, String nextUrl, String s) {
        if (!nextUrl.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, nextUrl, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(action,
                    LabourUrls.searchResumeTemporaryUrl + "?search=" + s, this, null);
        }
    }

    /**
     * Unlike the other GET searches, this one starts from createCommonParams and puts everything
     * through encodeParams in the query of searchUserMapUrl. center, keywords and worker_status
     * therefore arrive encoded, along with whatever common values the helper adds.
     */
    public void searchWorkers(int action, String center, String keywords, String worker_status) {
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("center", center);
        params.addParam("keywords", keywords);
        params.addParam("worker_status", worker_status);
        HttpManager.getInstance(context).getAsync(action,
                LabourUrls.searchUserMapUrl + "?" + params.encodeParams(), this, null);
    }

    /**
     * The first page sends user_id with status fixed to "1". Later pages rely on the URL in
     * nextUrl carrying its own query.
     */
    public void loadMyTemporaries(int action, String nextUrl, String user_id) {
        if (!nextUrl.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, nextUrl, this, null);
        } else {
            // status is fixed in code, so this overload cannot ask for any other status value.
            RequestParams params = new RequestParams();
            params.addParam("user_id", user_id);
            params.addParam("status", "1");
            HttpManager.getInstance(context).getAsync(action,
                    LabourUrls.searchMyTemporaryUrl + "?" + params.encodeParams(), this, null);
        }
    }

    /**
     * Same paging rule, starting from searchCooperationUrl. Replies parse to the CooperationBean
     * list shape.
     */
    public void loadCooperations(int action, String nextUrl) {
        if (!nextUrl.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, nextUrl, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(action, LabourUrls.searchCooperationUrl, this, null);
        }
    }

    /**
     * billNo is appended to the path, and deleteWithParams gets an empty parameter set.
     */
    public void deleteCooperation(int action, String billNo) {
        RequestParams params = new RequestParams();
        HttpManager.getInstance(context).deleteWithParams(action, LabourUrls.cooperationUrl + billNo, params, this, null);
    }

    /**
     * id is appended to myEnrollTemporaryInfoUrl. The reply is parsed into a MyFindOddDetailsBean.
     */
    public void loadMyEnrollInfo(int action, int id) {
        HttpManager.getInstance(context).getAsync(action, LabourUrls.myEnrollTemporaryInfoUrl + id, this, null);
    }

    /**
     * Sends all six values to signApplyUrl as given. The reply is forwarded unparsed under the
     * submitPatchCard code.
     */
    public void submitPatchCard(int action, String date, String type, String reason, String lng, String lat, String location) {
        RequestParams params = new RequestParams();
        params.addParam("date", date);
        params.addParam("type", type);
        params.addParam("reason", reason);
        params.addParam("lng", lng);
        params.addParam("lat", lat);
        params.addParam("location", location);
        HttpManager.getInstance(context).patch(action, LabourUrls.signApplyUrl, params, this, null);
    }

    /**
     * Bank details go to upUserInfoUrl as bank_card, bank and name. deliverResult parses the reply
     * into a CardInfoBean in the same branch as labourAction04.
     */
    public void bindBankCard(int action, String bankCard, String bank, String name) {
        RequestParams params = new RequestParams();
        params.addParam("bank_card", bankCard);
        params.addParam("bank", bank);
        params.addParam("name", name);
        HttpManager.getInstance(context).patch(action, LabourUrls.upUserInfoUrl, params, this, null);
    }

    /**
     * Sends start_time, end_time, type and info to vacationApplyUrl, with the times exactly as the
     * caller formatted them. The reply string is forwarded unparsed.
     */
    public void submitLeave(int action, String startTime, String endTime, String type, String info) {
        RequestParams params = new RequestParams();
        params.addParam("start_time", startTime);
        params.addParam("end_time", endTime);
        params.addParam("type", type);
        params.addParam("info", info);
        HttpManager.getInstance(context).patch(action, LabourUrls.vacationApplyUrl, params, this, null);
    }

    /**
     * Same page/totalPage path layout as auditInvite, but built on auditEnrollUrl.
     */
    public void auditEnroll(int action, int page, int totalPage) {
        // The reply string is forwarded unparsed, as it is for auditInvite.
        HttpManager.getInstance(context).getAsync(action, LabourUrls.auditEnrollUrl + page + "/" + totalPage, this, null);
    }

    /**
     * s is appended straight after ectocystInfoUserListUrl on the first page. Later pages use
     * nextUrl as the full URL.
     */
    public void loadEctocystWorkers(int action, String nextUrl, String s) {
        // Replies under loadEctocystWorkers parse to a DataListResponse of MyLabourEctocystInfo.
        if (!nextUrl.isEmpty()) {
            HttpManager.getInstance(context).getAsync(action, nextUrl, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(action,
                    LabourUrls.ectocystInfoUserListUrl + s, this, null);
        }
    }
    /**
     * Starts from createCommonParams and adds fifteen caller fields, all as strings, before
     * patching createEmploymentUrl. The reply is parsed into a PublishLabourOrOddBean.
     */
    public void publishLabourOrOdd(int action, String company_name, String content, String contacts,
                                   String mobile, String need_number, String start_time, String end_time,
                                   String all_money, String position_id, String lng, String lat, String address,
                                   String is_company, String id_card, String type) {
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("company_name", company_name);
        params.addParam("content", content);
        params.addParam("contacts", contacts);
        params.addParam("mobile", mobile);
        params.addParam("need_number", need_number);
        params.addParam("start_time", start_time);
        params.addParam("end_time", end_time);
        params.addParam("all_money", all_money);
        params.addParam("position_id", position_id);
        params.addParam("lng", lng);
        params.addParam("lat", lat);
        params.addParam("address", address);
        params.addParam("is_company", is_company);
        params.addParam("id_card", id_card);
        params.addParam("type", type);
        HttpManager.getInstance(context).patch(action, LabourUrls.createEmploymentUrl, params, this, null);
    }

    /**
     * Sends the same thirteen fields as publishResume. id is not a parameter: it is appended to
     * resumeDetailUrl to pick the resume. The reply is forwarded unparsed.
     */
    public void publishResumeById(int action, String title, String content, String name, String mobile,
                                  String seniority, String education, String skill, String position_id,
                                  String address, String expectation, String type, String lng, String lat, String id) {
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("title", title);
        params.addParam("content", content);
        params.addParam("mobile", mobile);
        params.addParam("name", name);
        params.addParam("seniority", seniority);
        params.addParam("education", education);
        params.addParam("skill", skill);
        params.addParam("address", address);
        params.addParam("position_id", position_id);
        params.addParam("expectation", expectation);
        params.addParam("type", type);
        params.addParam("lng", lng);
        params.addParam("lat", lat);
        HttpManager.getInstance(context).patch(action, LabourUrls.resumeDetailUrl + id, params, this, null);
    }

    /**
     * Creates a resume at resumeUrl with the thirteen fields on top of the common params. The
     * reply string is forwarded unparsed.
     */
    public void publishResume(int action, String title, String content, String name, String mobile,
                              String seniority, String education, String skill, String position_id,
                              String address, String expectation, String type, String lng, String lat) {
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("title", title);
        params.addParam("content", content);
        params.addParam("mobile", mobile);
        params.addParam("name", name);
        params.addParam("seniority", seniority);
        params.addParam("education", education);
        params.addParam("skill", skill);
        params.addParam("address", address);
        params.addParam("position_id", position_id);
        params.addParam("expectation", expectation);
        params.addParam("type", type);
        params.addParam("lng", lng);
        params.addParam("lat", lat);
        HttpManager.getInstance(context).patch(action, LabourUrls.resumeUrl, params, this, null);
    }

    /**
     * Sends trade_no with service fixed to "rural_tourism" and pay_method turned into text, so 1
     * becomes "1". The request goes to StaticConstant's COUNTRY_PAY URL.
     */
    public void payRuralTourism(int action, String trade_no, String service, int pay_method) {
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("trade_no", trade_no);
        params.addParam("service", "rural_tourism");
        params.addParam("pay_method", String.valueOf(pay_method));
        HttpManager.getInstance(context).patch(action, StaticConstant.UrlConstant.COUNTRY_PAY, params, this, null);
    }

    /**
     * Receives the HTTP status, the request code, the body and a tag. It runs the base class's
     * deliverResult first, then picks a parser by comparing the dispatch code with LabourActions
     * constants.
     */
    @Override
    public void deliverResult(int responseCode, int requestCode, String result, Object tag) {
        super.deliverResult(responseCode, requestCode, result, tag);
        // When unpackHighCode yields 0, the full requestCode is the dispatch key; otherwise the
        // unpacked high part is. Events still go out under the full requestCode, so a listener
        // matches on the value it sent.
        int highDataCode = ApiCallback.unpackHighCode(requestCode);
        int code = highDataCode == 0 ? requestCode : highDataCode;
        String error = "" + result;
        // Parsed results are posted with status 0, error messages with status 3
        if (null != result) {
            // Status codes from 200 through 300 inclusive count as success, and anything else goes
            // to the error branch. A success whose code matches no branch below posts nothing.
            if (200 <= responseCode && responseCode <= 300) {
                if (code == LabourActions.labourAction07) {
                    // This code posts an empty string rather than the reply body.
                    EventCenter.getInstance().post(requestCode, "", 0);
                } else if (code == LabourActions.labourAction16) {
                    WeiXinOrderBean orderBean = GsonHelper.fromJson(result, WeiXinOrderBean.class);
                    EventCenter.getInstance().post(requestCode, orderBean, 0);
                } else if (code == LabourActions.labourAction17) {
                    // Reads only the data field of the reply object and posts it as a String.
                    String id = JSON.parseObject(result).getString("data");
                    EventCenter.getInstance().post(requestCode, id, 0);
                } else if (code == LabourActions.bindBankCard || code == LabourActions.labourAction04) {
                    CardInfoBean cardInfoBean = GsonHelper.fromJson(result, CardInfoBean.class);
                    EventCenter.getInstance().post(requestCode, cardInfoBean, 0);
                } else if (code == LabourActions.loadPositionTree) {
                    // The anonymous TypeToken keeps the List<Position> element type for Gson,
                    // which a plain class literal cannot express.
                    List<Position> lists = GsonHelper.fromJson(result, new TypeToken<List<Position>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, lists, 0);
                } else if (code == LabourActions.loadInvitesToMe) {
                    // Paged lists are parsed into DataListResponse wrapping the entity list, with
                    // an anonymous TypeToken carrying the nested generic type.
                    DataListResponse<List<MyReceicveOddBean>> odds = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<MyReceicveOddBean>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, odds, 0);
                } else if (code == LabourActions.loadEnrollsToMe) {
                    DataListResponse<List<MyReciveApplyBean>> odds = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<MyReciveApplyBean>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, odds, 0);
                } else if (code == LabourActions.publishCooperation) {
                    // Write-style calls forward the raw body string with no parse, leaving the
                    // listener to read it.
                    EventCenter.getInstance().post(requestCode, result, 0);
                } else if (code == LabourActions.loadCooperations) {
                    DataListResponse<List<CooperationBean>> listResponse = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<CooperationBean>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, listResponse, 0);
                } else if (code == LabourActions.loadUserIndex) {
                    PersonInfoBean infoBean = GsonHelper.fromJson(result, PersonInfoBean.class);
                    EventCenter.getInstance().post(requestCode, infoBean, 0);
                } else if (code == LabourActions.loadMyCooperations) {
                    // loadCooperations, loadMyCooperations and searchCooperations all parse to the
                    // same CooperationBean list shape.
                    DataListResponse<List<CooperationBean>> response = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<CooperationBean>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, response, 0);
                } else if (code == LabourActions.deleteCooperation) {
                    EventCenter.getInstance().post(requestCode, result, 0);
                } else if (code == LabourActions.searchCooperations) {
                    DataListResponse<List<CooperationBean>> response = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<CooperationBean>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, response, 0);
                } else if (code == LabourActions.loadEnrollInfo) {
                    MyApplyDetailsBean infoBean = GsonHelper.fromJson(result, MyApplyDetailsBean.class);
                    EventCenter.getInstance().post(requestCode, infoBean, 0);
                } else if (code == LabourActions.auditEnroll) {
                    EventCenter.getInstance().post(requestCode, result, 0);
                } else if (code == LabourActions.loadInviteInfo) {
                    MyReceiveDetailsBean infoBean = GsonHelper.fromJson(result, MyReceiveDetailsBean.class);
                    EventCenter.getInstance().post(requestCode, infoBean, 0);
                } else if (code == LabourActions.auditInvite) {
                    EventCenter.getInstance().post(requestCode, result, 0);
                } else if (code == LabourActions.loadMyTemporaryInfo) {
                    MyPublishOddDetailsBean infoBean = GsonHelper.fromJson(result, MyPublishOddDetailsBean.class);
                    EventCenter.getInstance().post(requestCode, infoBean, 0);
                } else if (code == LabourActions.loadMyTemporaries) {
                    DataListResponse<List<MyPublishOddBean>> oddList = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<MyPublishOddBean>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, oddList, 0);
                } else if (code == LabourActions.loadMyEnrolls) {
                    DataListResponse<List<FindOddInfoBean>> odds = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<FindOddInfoBean>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, odds, 0);
                } else if (code == LabourActions.loadMyEnrollInfo) {
                    MyFindOddDetailsBean detailsBean = GsonHelper.fromJson(result, MyFindOddDetailsBean.class);
                    EventCenter.getInstance().post(requestCode, detailsBean, 0);
                } else if (code == LabourActions.loadResumes) {
                    DataListResponse<List<ResumeBean>> resumeData = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<ResumeBean>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, resumeData, 0);
                } else if (code == LabourActions.labourAction37) {
                    LabourResumeBean resume = GsonHelper.fromJson(result, LabourResumeBean.class);
                    EventCenter.getInstance().post(requestCode, resume, 0);
                } else if (code == LabourActions.loadTemporaryInfo) {
                    OddContentBean bean = GsonHelper.fromJson(result, OddContentBean.class);
                    EventCenter.getInstance().post(requestCode, bean, 0);
                } else if (code == LabourActions.enrollTemporary) {
                    EventCenter.getInstance().post(requestCode, result, 0);
                } else if (code == LabourActions.labourAction40) {
                    MarkerInfoBean markerInfoBean = GsonHelper.fromJson(result, MarkerInfoBean.class);
                    EventCenter.getInstance().post(requestCode, markerInfoBean, 0);
                } else if (code == LabourActions.publishResume) {
                    EventCenter.getInstance().post(requestCode, result, 0);
                } else if (code == LabourActions.publishLabourOrOdd) {
                    PublishLabourOrOddBean recruimentBean = GsonHelper.fromJson(result, PublishLabourOrOddBean.class);
                    EventCenter.getInstance().post(requestCode, recruimentBean, 0);
                } else if (code == LabourActions.loadMyEctocysts) {
                    DataListResponse<List<MyPublicLabourBean>> publicLabourResponse = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<MyPublicLabourBean>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, publicLabourResponse, 0);
                } else if (code == LabourActions.loadEctocystWorkers) {
                    DataListResponse<List<MyLabourEctocystInfo>> labourEctocystInfoResponse = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<MyLabourEctocystInfo>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, labourEctocystInfoResponse, 0);
                } else if (code == LabourActions.cancelEctocyst) {
                    EventCenter.getInstance().post(requestCode, result, 0);
                } else if (code == LabourActions.submitEctocystCheck) {
                    EventCenter.getInstance().post(requestCode, result, 0);
                } else if (code == LabourActions.loadMySent) {
                    DataListResponse<List<MyEctocystInfo>> ectocystInfoResponse = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<MyEctocystInfo>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, ectocystInfoResponse, 0);
                } else if (code == LabourActions.loadEctocystInfo) {
                    MySendEctocystInfo mySendEctocystInfo = GsonHelper.fromJson(result, MySendEctocystInfo.class);
                    EventCenter.getInstance().post(requestCode, mySendEctocystInfo, 0);
                } else if (code == LabourActions.loadEnrollList) {
                    DataListResponse<List<PublishPersonInfo>> publishPersonInfoResponse = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<PublishPersonInfo>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, publishPersonInfoResponse, 0);
                } else if (code == LabourActions.submitCheck) {
                    EventCenter.getInstance().post(requestCode, result, 0);
                } else if (code == LabourActions.cancelTemporary) {
                    EventCenter.getInstance().post(requestCode, result, 0);
                } else if (code == LabourActions.loadUserResume) {
                    MapOddResumeBean mapOddResumeBean = GsonHelper.fromJson(result, MapOddResumeBean.class);
                    EventCenter.getInstance().post(requestCode, mapOddResumeBean, 0);
                } else if (code == LabourActions.inviteUser) {
                    EventCenter.getInstance().post(requestCode, result, 0);
                } else if (code == LabourActions.deleteOddResume || code == LabourActions.deleteServiceResume) {
                    EventCenter.getInstance().post(requestCode, result, 0);
                }else if (code == LabourActions.submitReport) {
                    EventCenter.getInstance().post(requestCode, result, 0);
                } else if (code == LabourActions.loadBlacklist) { //黑名單
                    DataListResponse<List<BlackListBean>> response = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<BlackListBean>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, response, 0);
                } else if (code == LabourActions.publishResumeById) {
                    EventCenter.getInstance().post(requestCode, result, 0);
                } else if (code == LabourActions.loadLastEmployment) {
                    LabourOddBean labourOddBean = GsonHelper.fromJson(result, LabourOddBean.class);
                    EventCenter.getInstance().post(requestCode, labourOddBean, 0);
                } else if (code == LabourActions.loadLastCooperation) {
                    LabourCooperationBean labourCooperationBean = GsonHelper.fromJson(result, LabourCooperationBean.class);
                    EventCenter.getInstance().post(requestCode, labourCooperationBean, 0);
                } else if (code == LabourActions.loadTemporaries) {
                    // loadTemporaries and searchTemporaries share the MapOddListBean list shape,
                    // and loadResumeList and searchResumes share the ResumeListBean one.
                    DataListResponse<List<MapOddListBean>> response = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<MapOddListBean>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, response, 0);
                } else if (code == LabourActions.loadResumeList) {
                    DataListResponse<List<ResumeListBean>> response = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<ResumeListBean>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, response, 0);
                } else if (code == LabourActions.loadSignInfo) {//签到
                    SignInfoBean bean = GsonHelper.fromJson(result, SignInfoBean.class);
                    EventCenter.getInstance().post(requestCode, bean, 0);
                } else if (code == LabourActions.submitPatchCard) {
                    EventCenter.getInstance().post(requestCode, result, 0);
                } else if (code == LabourActions.submitLeave) {
                    EventCenter.getInstance().post(requestCode, result, 0);
                } else if (code == LabourActions.loadPatchApplies) {
                    DataListResponse<List<PatchApplyBean>> response = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<PatchApplyBean>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, response, 0);
                } else if (code == LabourActions.loadLeaveApplies) {// 请假
                    DataListResponse<List<LeaveListBean>> response = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<LeaveListBean>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, response, 0);
                } else if (code == LabourActions.signIn) {
                    EventCenter.getInstance().post(requestCode, result, 0);
                } else if (code == LabourActions.loadCensus) {// 获取我的统计信息
                    StatisticBean bean = GsonHelper.fromJson(result, StatisticBean.class);
                    EventCenter.getInstance().post(requestCode, bean, 0);
                } else if (code == LabourActions.searchTemporaries) {
                    DataListResponse<List<MapOddListBean>> response = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<MapOddListBean>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, response, 0);
                } else if (code == LabourActions.searchResumes) {
                    DataListResponse<List<ResumeListBean>> response = GsonHelper.fromJson(result, new TypeToken<DataListResponse<List<ResumeListBean>>>() {
                    }.getType());
                    EventCenter.getInstance().post(requestCode, response, 0);
                }
            } else {
                try {
                    // A failed reply's body is read as a JSON object for its error field. A body
                    // that is not a JSON object makes parseObject throw, and the fixed fallback
                    // message is used instead.
                    error = JSON.parseObject(result).getString("error");
                } catch (RuntimeException e) {
                    error = "抱歉,请求失败!请稍后重试!";
                }
                // Failures are posted with status 3 under the same requestCode as successes, so
                // one listener receives both.
                EventCenter.getInstance().post(requestCode, error, 3);
            }
        } else {
            // A null body, whatever the status, gets the fixed fallback message with status 3.
            error = "抱歉,请求失败!请稍后重试!";
            EventCenter.getInstance().post(requestCode, error, 3);
        }
    }

}
