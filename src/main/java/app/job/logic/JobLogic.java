/*
 * Builds and sends the recruiting HTTP requests (companies, jobs, resumes, interviews,
 * collections, paid items and media posts) and turns their answers into app events. Each public
 * request method fills RequestParams, picks a URL from JobUrls and hands both to the HttpManager
 * singleton with this object as callback, plus an optional extra object that comes back in
 * deliverResult. deliverResult takes the action code out of the request code, parses the body for
 * that action, updates the shared "mycompany" preference cache or the job role where needed, and
 * dispatches the outcome through EventCenter with status 0 on success and 3 on error. Media posts
 * run a separate chain: local files get object keys, go through AttachFileUploader, and the
 * uploaded paths are then posted as a news item.
 */
package app.job.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.entity.LocalMedia;
import com.dorlero.commonlib.utils.FileHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.selraria.nongxin.cn.base.constants.BaseUrlConstants;
import com.selraria.nongxin.cn.base.entity.AttachFileBean;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.entity.HttpResponse;
import com.selraria.nongxin.cn.base.entity.PopularNewsNewsListBean;
import com.selraria.nongxin.cn.base.entity.WeiXinOrderBean;
import com.selraria.nongxin.cn.base.utils.BitmapUtil;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.job.annotation.JobRole;
import com.selraria.nongxin.cn.job.entity.InterViewEntity;
import com.selraria.nongxin.cn.job.entity.JobCompany;
import com.selraria.nongxin.cn.job.entity.JobConfig;
import com.selraria.nongxin.cn.job.entity.JobEntity;
import com.selraria.nongxin.cn.job.entity.JobIndustry;
import com.selraria.nongxin.cn.job.entity.Position;
import com.selraria.nongxin.cn.job.entity.SendVitaeEntity;
import com.selraria.nongxin.cn.job.entity.VitaeBean;

import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import app.job.JobActions;
import app.job.JobUrls;
import app.job.state.JobStateStore;
import app.net.logic.ApiCallback;
import app.net.logic.AttachFileUploader;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as its own ApiCallback<String>, so every request it starts reports back to deliverResult
 * below. One instance can have many requests in flight at once; they are told apart by the request
 * code and the extra object passed with each call.
 */
public class JobLogic extends ApiCallback<String> {

    /**
     * Application context taken in the constructor, so holding this object does not keep an
     * Activity alive; it is used for HttpManager, the preference cache, Glide and the uploader.
     */
    public Context appContext;

    /**
     * Created lazily by getUploader; read it through that method, since the field stays null until
     * the first media upload.
     */
    public AttachFileUploader uploader;
    public int imageType = 0;
    public int videoThumbType = 1;
    public int videoType = 2;

    /**
     * @param context 上下文对象
     */
    public JobLogic(Context context) {
        // Only the application context is kept; the caller's own context is not stored.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads reaching it at once still end up sharing one AttachFileUploader
     * for this JobLogic; once the field is set, that cached instance is returned.
     */
    private synchronized AttachFileUploader getUploader() {
        if (uploader == null) {
            uploader = new AttachFileUploader(appContext);
        }
        return uploader;
    }

    /**
     * 根据id获取简历
     *
     * @param actionCode 请求码
     * @param id         id
     */
    public void loadResumeDetail(int actionCode, String id) {
        // The id is joined to URL_RESUME with a slash. No extra object is passed, so deliverResult
        // has only the response body to work with for this request.
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_RESUME + "/" + id, this, null);
    }

    /**
     * @param actionCode 请求码
     * @param resumeId   简历id
     */
    public void deleteResumeAttach(int actionCode, String resumeId) {
        // deleteWithParams carries only the common parameters; the resume id is appended directly
        // after URL_RESUME_ATTACH.
        HttpManager.getInstance(appContext).deleteWithParams(actionCode, JobUrls.URL_RESUME_ATTACH + resumeId,
                ApiCallback.createCommonParams(), this, null);
    }

    /**
     * @param actionCode 请求码
     * @param resumeId   简历id
     */
    public void deleteResumeVideo(int actionCode, String resumeId) {
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_RESUME_VIDEO + resumeId, this, null);
    }

    /**
     * @param actionCode 请求码
     * @param id         id
     */
    public void deleteNews(int actionCode, String id) {
        // The news id is appended directly after URL_NEWS, and only the common parameters go with
        // the request.
        HttpManager.getInstance(appContext).deleteWithParams(actionCode, JobUrls.URL_NEWS + id,
                ApiCallback.createCommonParams(), this, null);
    }

    /**
     * @param actionCode 请求码
     * @param entity     实体类
     */
    public void deleteCompany(int actionCode, JobCompany entity) {
        // The company entity is the extra object. The ACTION_COMPANY_DELETE branch of
        // deliverResult dispatches extraParam unchanged, so a caller using that action gets this
        // same entity back without parsing the body.
        HttpManager.getInstance(appContext).deleteWithParams(actionCode, JobUrls.URL_COMPANY + "/" + entity.id,
                ApiCallback.createCommonParams(), this, entity);
    }

    /**
     * 修改企业信息
     *
     * @param actionCode  请求码
     * @param company     企业信息
     * @param logoUrl     logo图片
     * @param businessUrl 工商执照图片
     */
    public void updateCompanyWithFiles(int actionCode, JobCompany company, String logoUrl, String businessUrl) {
        // Same body as createCompany, but the company id goes into the path after /update/, so
        // company.id must be set; a null id would make the path end in the text "null".
        String url = JobUrls.URL_COMPANY + "/update/" + company.id;
        RequestParams params = buildCompanyParams(company);
        // logoUrl and businessUrl are handed to addFileIfExists under the part names logo and
        // business_licence_file, after the text fields from buildCompanyParams.
        params.addFileIfExists("business_licence_file", businessUrl);
        params.addFileIfExists("logo", logoUrl);
        HttpManager.getInstance(appContext).patch(actionCode, url, params, this, null);
    }

    /**
     * 加载我的企业信息
     *
     * @param actionCode 请求码
     * @param url        请求地址，为空时使用默认地址
     */
    public JobLogic loadMyCompanies(int actionCode, String url) {
        // TextUtils.isEmpty is true for both null and "", so either one falls back to
        // URL_MY_COMPANY; any other url is used exactly as given. Returning this lets calls be
        // chained.
        if (!TextUtils.isEmpty(url)) {
            HttpManager.getInstance(appContext).getAsync(actionCode, url, this, null);
        } else {
            HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_MY_COMPANY, this, null);
        }
        return this;
    }

    /**
     * 是否已有企业信息，本地没有缓存时同步请求并缓存
     */
    public Observable<Boolean> checkMyCompany() {
        // Subscribes on the io scheduler and delivers on the main thread. A cached "mycompany"
        // object answers without any network call; only when it is missing does the blocking
        // getSync run, and a company parsed from its answer is written back so later calls can
        // skip the request.
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            JobCompany company = SpUtils.getObject(appContext, "mycompany", JobCompany.class);
            if (company == null) {
                HttpResponse response = HttpManager.getInstance(appContext).getSync(JobUrls.URL_MY_COMPANY);
                // HTTP_OK and 204 both count as success here; 204 is the same status deliverResult
                // treats as "no company" for ACTION_MY_COMPANY_LIST. Any other code, or a null
                // response, goes to onError with the response text or a fixed message.
                if (response == null || (response.getResultCode() != ApiCallback.HTTP_OK && response.getResultCode() != 204)) {
                    emitter.onError(new Throwable(response == null ? "获取企业信息失败" : response.toString()));
                } else {
                    company = JobCompany.parseJson(response.getResult());
                    SpUtils.putObject(appContext, "mycompany", company);
                }
            }
            // Emits true when a company came from the cache or from the response, false when the
            // request succeeded but parsing gave null.
            emitter.onNext(company != null);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 加载基础配置
     *
     * @param actionCode 请求码
     */
    public void loadJobConfig(int actionCode) {
        // When called with ACTION_JOB_CONFIG, deliverResult parses the body into JobConfig and
        // stores it with JobConfig.save; that branch dispatches no event itself.
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_JOB_CONFIG, this, null);
    }

    /**
     * 加载产业列表
     *
     * @param actionCode 请求码
     */
    public void loadIndustry(int actionCode) {
        // With ACTION_INDUSTRY_LIST the body is read as a bare JSON array of JobIndustry, not as a
        // paged DataListResponse.
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_INDUSTRY, this, null);
    }

    /**
     * 企业搜索
     *
     * @param actionCode  请求码
     * @param companyName 搜索内容
     * @param page        页码
     * @param citycode    城市代码
     * @param areacode    区域代码
     * @param comtype     公司性质
     * @param comsize     公司规模
     * @param industry    行业类型
     */
    public void searchCompanyInfoList(int actionCode, String companyName, String page, String citycode, String areacode,
                                      String comtype, String comsize, String industry) {
        // page is always added; every filter goes through addNonEmptyParam. The company name
        // doubles as the extra object, so a list branch of deliverResult that copies extraParam
        // into response.param lets the listener match an answer to the query that produced it.
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("page", page);
        params.addNonEmptyParam("citycode", citycode);
        params.addNonEmptyParam("areacode", areacode);
        params.addNonEmptyParam("comtype", comtype);
        params.addNonEmptyParam("comsize", comsize);
        params.addNonEmptyParam("search", companyName);
        params.addNonEmptyParam("industry", industry);
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_COMPANY_LIST + "?" + params.encodeParams(),
                this, companyName);
    }

    /**
     * 提交企业信息
     *
     * @param actionCode  请求码
     * @param company     企业信息
     * @param logoUrl     logo图片
     * @param businessUrl 工商执照图片
     */
    public void createCompany(int actionCode, JobCompany company, String logoUrl, String businessUrl) {
        // Creates rather than updates: no id in the path and URL_COMPANY itself as target, with
        // the same fields and file parts as updateCompanyWithFiles. On success with
        // ACTION_COMPANY_JOIN, deliverResult sets the role to JOB_COMPANY and caches the returned
        // company as "mycompany".
        RequestParams params = buildCompanyParams(company);
        params.addFileIfExists("business_licence_file", businessUrl);
        params.addFileIfExists("logo", logoUrl);
        HttpManager.getInstance(appContext).patch(actionCode, JobUrls.URL_COMPANY, params, this, null);
    }

    /**
     * @param actionCode 请求码
     * @param page       页码
     */
    public void loadSubscribedCompanies(int actionCode, String page) {
        // Only page is added to the common parameters; no extra object is passed, so there is no
        // param to carry back.
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("page", page);
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_COMPANY_SUBSCRIBE_LIST + "?"
                + params.encodeParams(), this, null);
    }

    /**
     * @param actionCode 请求码
     * @param page       页码
     */
    public void loadBoughtResumes(int actionCode, String page) {
        // Lists bought resumes one page at a time; the page is the only parameter besides the
        // common ones.
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("page", page);
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_BUY_RESUME + "?" + params.toString(), this, null);
    }

    /**
     * @param actionCode 请求码
     * @param page       页码
     */
    public void loadCollectedJobs(int actionCode, String page) {
        // Same page-only request as the other collection lists, aimed at URL_JOB_COLLECTION.
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("page", page);
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_JOB_COLLECTION + "?" + params.encodeParams(), this, null);
    }

    /**
     * @param actionCode 请求码
     * @param page       页码
     */
    public void loadCollectedResumes(int actionCode, String page) {
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("page", page);
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_RESUME_COLLECTION + "?" + params.encodeParams(), this, null);
    }

    /**
     * 职位详情
     *
     * @param actionCode 请求码
     * @param id         职位id
     */
    public void loadJobDetail(int actionCode, String id) {
        // The job id is joined with a slash; with ACTION_JOB_DETAIL deliverResult parses the body
        // into a single JobEntity.
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_JOB_LIST + "/" + id, this, null);
    }

    /**
     * 加载我的职位列表
     *
     * @param actionCode 请求码
     * @param page       页码
     * @param status     状态
     */
    public void loadMyJobs(int actionCode, String page, String status) {
        // page is sent only when non-empty, while pagesize is fixed at 10000 so up to 10000 jobs
        // are asked for in one page. A non-empty status also adds owner=self; status itself is
        // always added, even when empty, and topping=all is always set.
        RequestParams params = ApiCallback.createCommonParams();
        if (!TextUtils.isEmpty(page)) {
            params.addParam("page", page);
        }
        params.addParam("pagesize", "10000");
        if (!TextUtils.isEmpty(status)) {
            params.addParam("owner", "self");
        }
        params.addParam("status", status);
        params.addParam("topping", "all");
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_MY_JOBS + params.toString(), this, null);
    }

    /**
     * 职位搜索
     *
     * @param actionCode 请求码
     * @param page       页码
     * @param search     搜索内容
     * @param citycode   城市代码
     * @param areacode   区域代码
     * @param jobtype    工作类型
     * @param industry   行业类型
     * @param education  教育水平
     * @param experience 工作经验
     * @param salary     薪资
     */
    public void searchAllJob(int actionCode, int page, String search, String citycode, String areacode,
                             String jobtype, String industry, String education, String experience, String salary) {
        // page arrives as an int and is sent as its decimal string, e.g. page 2 sends page=2. The
        // search text is the extra object, which the ACTION_JOB_QUERY branch of deliverResult
        // copies into response.param.
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("page", String.valueOf(page));
        params.addNonEmptyParam("citycode", citycode);
        params.addNonEmptyParam("areacode", areacode);
        params.addNonEmptyParam("jobtype", jobtype);
        params.addNonEmptyParam("industry", industry);
        params.addNonEmptyParam("education", education);
        params.addNonEmptyParam("experience", experience);
        params.addNonEmptyParam("salary", salary);
        params.addNonEmptyParam("search", search);
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_JOB_LIST + "?" + params.toString(),
                this, search);
    }

    /**
     * 企业职位列表
     *
     * @param actionCode 请求码
     * @param cid        企业id
     * @param page       页码
     */
    public void loadCompanyJobs(int actionCode, String cid, int page) {
        // Lists the jobs of one company: page and cid are always added with addParam, with no
        // other filters.
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("cid", cid);
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_JOB_LIST + "?" + params.toString(),
                this, null);
    }

    /**
     * 发布/更新职位
     *
     * @param actionCode 请求码
     * @param entity     职位
     */
    public void publishJob(int actionCode, JobEntity entity) {
        // Every field goes through addParam except cid, which uses addNonEmptyParam. industry and
        // jobtype send their id, or an empty string when the object is null.
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("title", entity.title);
        params.addNonEmptyParam("cid", entity.cid);
        params.addParam("education", entity.education);
        params.addParam("industry", entity.industry == null ? "" : entity.industry.id);
        params.addParam("jobtype", entity.jobtype == null ? "" : entity.jobtype.id);
        params.addParam("salary", entity.salary);
        params.addParam("experience", entity.experience);
        params.addParam("address", entity.address);
        params.addParam("location", entity.location);
        params.addParam("longitude", entity.longitude);
        params.addParam("latitude", entity.latitude);
        params.addParam("description", entity.description);
        params.addParam("qualifications", entity.qualifications);
        params.addParam("citycode", entity.citycode);
        params.addParam("procode", entity.procode);
        params.addParam("areacode", entity.areacode);
        // welfare is a comma-joined string sent as repeated welfare[] entries, e.g.
        // "meals,housing" sends welfare[]=meals and welfare[]=housing. String.split drops trailing
        // empty parts, so "a,b," still sends two entries. A null or empty value sends one empty
        // welfare[] entry.
        String welfare = entity.welfare;
        if (!TextUtils.isEmpty(welfare)) {
            String[] split = welfare.split(",");
            if (split != null) {
                for (String item : split) {
                    params.addParam("welfare[]", item);
                }
            }
        } else {
            params.addParam("welfare[]", "");
        }

        // No id means a new job, sent by patch to URL_JOB_LIST; with an id the job is sent by post
        // to URL_JOB_LIST/{id}. On success with ACTION_JOB_PUBLISH, deliverResult dispatches the
        // parsed JobEntity and then ACTION_JOB_CHANGED.
        if (TextUtils.isEmpty(entity.id)) {
            HttpManager.getInstance(appContext).patch(actionCode, JobUrls.URL_JOB_LIST, params, this, null);
        } else {
            HttpManager.getInstance(appContext).post(actionCode, JobUrls.URL_JOB_LIST + "/" + entity.id,
                    params, this, null);
        }
    }

    /**
     *  发布/更新简历
     * @param actionCode 请求码
     */
    public void publishResume(int actionCode, VitaeBean model, String attachId, String videoId) {
        // position sends the position's id, or an empty string when there is none; video_id is
        // sent as given, and attachId goes to addFileIfExists under the attach part.
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("title", model.getTitle());
        params.addParam("name", model.getName());
        params.addParam("position", model.getPosition() != null ? model.getPosition().id : "");
        params.addParam("procode", model.getProcode());
        params.addParam("citycode", model.getCitycode());
        params.addParam("areacode", model.getAreacode());
        params.addParam("salary", model.getSalary());
        params.addParam("birthyear", model.getBirthyear());
        params.addParam("work_years", model.getWork_years());
        params.addParam("education", model.getEducation());
        params.addParam("mobile", model.getMobile());
        params.addParam("status", model.getStatus());
        params.addParam("video_id", videoId);
        params.addFileIfExists("attach", attachId);

        // For a new resume (no id), type is added and the experience, educational and project
        // lists are serialized to JSON only when StringUtil.isListValidate accepts them; otherwise
        // null goes to addNonEmptyParam. Updating an existing resume always serializes all three,
        // so an empty experience list is sent as [].
        if (TextUtils.isEmpty(model.getId())) {
            params.addNonEmptyParam("type", String.valueOf(model.getType()));
            params.addNonEmptyParam("experience", StringUtil.isListValidate(model.getExperience()) ?
                    JSON.toJSONString(model.getExperience()) : null);
            params.addNonEmptyParam("educational", StringUtil.isListValidate(model.getEducational()) ?
                    JSON.toJSONString(model.getEducational()) : null);
            params.addNonEmptyParam("project", StringUtil.isListValidate(model.getProject()) ?
                    JSON.toJSONString(model.getProject()) : null);
        } else {
            params.addParam("experience", JSON.toJSONString(model.getExperience()));
            params.addParam("educational", JSON.toJSONString(model.getEducational()));
            params.addParam("project", JSON.toJSONString(model.getProject()));
        }

        // The same id test picks the target: URL_RESUME to create, URL_RESUME_UPDATE followed by
        // the id to update; both go by patch.
        String url = TextUtils.isEmpty(model.getId()) ? JobUrls.URL_RESUME : JobUrls.URL_RESUME_UPDATE + model.getId();
        HttpManager.getInstance(appContext).patch(actionCode, url, params, this, null);
    }

    /**
     * 搜索简历列表
     *
     * @param actionCode 请求码
     * @param page       页码
     * @param search     搜索内容
     * @param citycode   城市代码
     * @param areacode   区域代码
     * @param position   职位
     * @param education  学历
     * @param workYears  工作年限
     * @param salary     期望薪资
     */
    public void searchResume(int actionCode, String page, String search, String citycode, String areacode,
                             String position, String education, String workYears, String salary) {
        // improper=false is always added, page always, and the other filters through
        // addNonEmptyParam; the search text is returned as the extra object.
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("page", page);
        params.addNonEmptyParam("search", search);
        params.addNonEmptyParam("citycode", citycode);
        params.addNonEmptyParam("areacode", areacode);
        params.addNonEmptyParam("position", position);
        params.addNonEmptyParam("education", education);
        params.addNonEmptyParam("work_years", workYears);
        params.addNonEmptyParam("salary", salary);
        params.addNonEmptyParam("improper", "false");
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_RESUME + "?" + params.toString(),
                this, search);
    }

    /**
     * @param actionCode 请求码
     * @param search     搜索内容
     * @param citycode   城市代码
     * @param areacode   区域代码
     * @param jobtype    工作类型
     * @param industry   行业类型
     * @param education  教育水平
     * @param experience 工作经验
     * @param salary     薪资
     */
    public void searchToppedJobs(int actionCode, String search, String citycode, String areacode, String jobtype,
                                String industry, String education, String experience, String salary) {
        // Same filters as searchAllJob but with no page, aimed at URL_JOB_TOPPING_LIST. With
        // ACTION_TOPPED_JOB_LIST the answer is a bare array that deliverResult wraps in a
        // DataListResponse, marks as topping and tags with the search text.
        RequestParams params = ApiCallback.createCommonParams();
        params.addNonEmptyParam("citycode", citycode);
        params.addNonEmptyParam("areacode", areacode);
        params.addNonEmptyParam("jobtype", jobtype);
        params.addNonEmptyParam("industry", industry);
        params.addNonEmptyParam("education", education);
        params.addNonEmptyParam("experience", experience);
        params.addNonEmptyParam("salary", salary);
        params.addNonEmptyParam("search", search);
        HttpManager.getInstance(appContext).getAsync(actionCode,
                JobUrls.URL_JOB_TOPPING_LIST + "?" + params.toString(), this, search);
    }


    /**
     * 查询简历
     *
     * @param actionCode 请求码
     * @param model     实体类对象
     */
    public void loadResume(int actionCode, VitaeBean model) {
        // The model is the extra object; if the caller uses ACTION_VITAE_DETAIL, deliverResult
        // ignores it and dispatches a freshly parsed VitaeBean instead.
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_RESUME_DETAIL + model.getId(),
                this, model);
    }

    /**
     * 删除简历 (deleteWithParams sends DELETE); the model comes back as the result.
     *
     * @param actionCode 请求码
     * @param model     实体类对象
     */
    public void deleteResume(int actionCode, VitaeBean model) {
        // With ACTION_RESUME_DELETE, deliverResult dispatches this same model back, so the
        // listener learns which resume was removed without reading the body.
        HttpManager.getInstance(appContext).deleteWithParams(actionCode, JobUrls.URL_RESUME_DETAIL + model.getId(),
                ApiCallback.createCommonParams(), this, model);
    }

    /**
     * 查询简历，附带imid参数
     *
     * @param actionCode 请求码
     * @param model      实体类对象
     */
    public void loadResumeWithImId(int actionCode, VitaeBean model) {
        HttpManager.getInstance(appContext).getAsync(actionCode,
                JobUrls.URL_RESUME_DETAIL + model.getId() + "?imid=" + model.getId(), this, model);
    }

    /**
     * @param actionCode 请求码
     * @param page       页码
     * @param status     0、1，其它值为全部
     */
    public void loadMyResumes(int actionCode, String page, int status) {
        // status 0 and 1 are sent as "0" and "1"; any other number, e.g. 2 or -1, becomes "all".
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("page", page);
        if (status == 0) {
            params.addParam("status", "0");
        } else if (status == 1) {
            params.addParam("status", "1");
        } else {
            params.addParam("status", "all");
        }
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_MY_RESUME + "?" + params.toString(), this, null);
    }


    /**
     * @param actionCode 请求码
     * @param model     实体类
     */
    public void buyResume(int actionCode, VitaeBean model) {
        // The model travels as the extra object; the ACTION_RESUME_BUY and ACTION_RESUME_BUY_IM
        // branches of deliverResult both dispatch it unchanged.
        HttpManager.getInstance(appContext).deleteWithParams(actionCode, JobUrls.URL_BUY_RESUME_DETAIL + model.getId(),
                ApiCallback.createCommonParams(), this, model);
    }

    /**
     * @param actionCode 请求码
     * @param value      值
     */
    public void loadNewsDetail(int actionCode, String value) {
        // value is appended directly after URL_NEWS with no separator added here.
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_NEWS + value, this, null);
    }

    /**
     * @param actionCode 请求码
     */
    public void loadCollectedResumesByQuery(int actionCode, String suffix) {
        // suffix is appended as given, so it must already hold any ? or path part the endpoint
        // needs; the other ByQuery methods below follow the same rule.
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_RESUME_COLLECTION + suffix, this, null);
    }


    /**
     * @param actionCode  请求码
     * @param suffix 值
     */
    public void collectResume(int actionCode, String suffix) {
        // The suffix is appended unchanged; with ACTION_RESUME_COLLECT_TOGGLE the success event
        // carries parseErrorMessage(data) rather than a parsed object.
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_RESUME_COLLECT + suffix, this, null);
    }

    /**
     * @param actionCode 请求码
     * @param value     值
     */
    public void loadCompanyDetail(int actionCode, String value) {
        // value is appended directly to URL_COMPANY_DETAIL; with ACTION_COMPANY_INFO the body is
        // parsed by JobCompany.parseJson.
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_COMPANY_DETAIL + value, this, null);
    }

    /**
     * @param actionCode 请求码
     * @param suffix 值
     */
    public void cancelCollectResume(int actionCode, String suffix) {
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_RESUME_CANCEL_COLLECT + suffix, this, null);
    }


    /**
     * @param actionCode 请求码
     * @param page       页码
     */
    public void loadMySentResumes(int actionCode, String page) {
        // page is concatenated straight into the query, so nothing from createCommonParams is
        // included in this request.
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_MY_SEND_RESUME
                + "?page=" + page, this, null);
    }

    /**
     * @param actionCode 请求码
     * @param page       页码
     */
    public void loadJobAll(int actionCode, String page) {
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_JOB_LIST
                + "?page=" + page, this, null);
    }

    /**
     * @param actionCode 请求码
     * @param param      值
     */
    public void loadReceivedInterviewsByQuery(int actionCode, String param) {
        // param is appended to URL_INTERVIEW_LIST unchanged; the caller builds the whole query.
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_INTERVIEW_LIST + param, this, null);
    }

    /**
     * @param actionCode 请求码
     * @param value     值
     */
    public void loadMyInterviewsByQuery(int actionCode, String value) {
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_MY_INTERVIEW + value, this, null);
    }

    /**
     * @param actionCode 请求码
     * @param query      值
     */
    public void loadInterviewedByQuery(int actionCode, String query) {
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_INTERVIEWED + query,
                this, null);
    }

    /**
     * @param actionCode 请求码
     * @param value     值
     */
    public void loadMyInterviewedByQuery(int actionCode, String value) {
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_MY_INTERVIEWED + value,
                this, null);
    }

    /**
     * @param actionCode 请求码
     * @param value     值
     */
    public void loadReceivedResumesByQuery(int actionCode, String value) {
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_SENT_RESUMES + value,
                this, null);
    }

    /**
     * @param actionCode 请求码
     * @param value     值
     */
    public void disableJob(int actionCode, String value) {
        // value is appended directly to URL_JOB_DISABLE and sent as a GET with no extra object.
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_JOB_DISABLE + value, this, null);
    }

    /**
     * @param actionCode 请求码
     * @param page       页码
     */
    public void loadMyInterviewList(int actionCode, String page) {
        // Asks for every interview status on the given page by fixing status to all.
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("page", page);
        params.addParam("status", "all");
        HttpManager.getInstance(appContext).getAsync(actionCode,
                JobUrls.URL_MY_INTERVIEW + params.toString(), this, null);
    }

    /**
     * @param actionCode 请求码
     * @param page       页码
     */
    public void loadReceivedInterviewList(int actionCode, String page) {
        // Same page plus status=all pair as loadMyInterviewList, aimed at URL_INTERVIEW_LIST.
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("page", page);
        params.addParam("status", "all");
        HttpManager.getInstance(appContext).getAsync(actionCode,
                JobUrls.URL_INTERVIEW_LIST + params.toString(), this, null);
    }

    /**
     * @param actionCode 请求码
     * @param page       页码
     */
    public void loadInterviewedList(int actionCode, String page) {
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("page", page);
        params.addParam("status", "all");
        HttpManager.getInstance(appContext).getAsync(actionCode,
                JobUrls.URL_INTERVIEWED + params.toString(), this, null);
    }

    /**
     * @param actionCode 请求码
     * @param page       页码
     */
    public void loadReceivedVitaeList(int actionCode, String page) {
        // Same page plus status=all pair, with a ? placed between URL_SENT_RESUMES and the query.
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("page", page);
        params.addParam("status", "all");
        HttpManager.getInstance(appContext).getAsync(actionCode,
                JobUrls.URL_SENT_RESUMES + "?" + params.toString(), this, null);
    }

    /**
     * 我的已面试列表（全部状态）
     *
     * @param actionCode 请求码
     * @param page       页码
     */
    public void loadMyInterviewedList(int actionCode, String page) {
        // Builds the page plus status=all pair and reuses loadMyInterviewedByQuery, which only
        // appends the string to URL_MY_INTERVIEWED.
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("page", page);
        params.addParam("status", "all");
        loadMyInterviewedByQuery(actionCode, params.toString());
    }

    /**
     * 收藏职位
     *
     * @param actionCode 请求码
     * @param id         职位id
     */
    public void collectJob(int actionCode, String id) {
        // Collect and cancel go as GET requests to separate URLs with the job id appended; on
        // success with ACTION_JOB_COLLECT_TOGGLE, deliverResult dispatches parseErrorMessage(data)
        // with status 0.
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_JOB_COLLECT + id, this, null);
    }

    /**
     * 取消收藏职位
     *
     * @param actionCode 请求码
     * @param id         职位id
     */
    public void cancelCollectJob(int actionCode, String id) {
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_JOB_CANCEL_COLLECT + id, this, null);
    }

    /**
     * 关注企业
     *
     * @param actionCode 请求码
     * @param id         企业id
     */
    public void subscribeCompany(int actionCode, String id) {
        // Subscribe and unsubscribe mirror collect and cancel: a GET to one of two URLs with the
        // company id appended.
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_COMPANY_SUBSCRIBE + id, this, null);
    }

    /**
     * 取消关注企业
     *
     * @param actionCode 请求码
     * @param id         企业id
     */
    public void unsubscribeCompany(int actionCode, String id) {
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_COMPANY_CANCEL_SUBSCRIBE + id, this, null);
    }

    /**
     * 职位上架
     *
     * @param actionCode 请求码
     * @param id         职位id
     */
    public void enableJob(int actionCode, String id) {
        // Enable, refresh and improper marking are all GET requests with the id appended to the
        // matching URL constant.
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_JOB_ENABLE + id, this, null);
    }

    /**
     * 刷新职位
     *
     * @param actionCode 请求码
     * @param id         职位id
     */
    public void refreshJob(int actionCode, String id) {
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_JOB_REFRESH + id, this, null);
    }

    /**
     * 标记简历不合适
     *
     * @param actionCode 请求码
     * @param id         简历id
     */
    public void markResumeImproper(int actionCode, String id) {
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_RESUME_IMPROPER + id, this, null);
    }

    /**
     * 发送面试
     *
     * @param actionCode 请求码
     * @param vitae      简历
     * @param jobId      职位id
     * @param datetime   面试时间
     * @param address    地点
     * @param contact    联系人
     * @param mobile     联系电话
     * @param remark     说明
     */
    public void inviteInterview(int actionCode, VitaeBean vitae, String jobId, String datetime, String address,
                              String contact, String mobile, String remark) {
        // The resume id goes into the path; the job id, time, place, contact, phone and remark go
        // into the body through addParam, empty values included.
        String url = JobUrls.URL_INTERVIEW + "/" + vitae.getId();
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("job_id", jobId);
        params.addParam("datetime", datetime);
        params.addParam("address", address);
        params.addParam("cantact", contact);
        params.addParam("mobile", mobile);
        params.addParam("remark", remark);
        HttpManager.getInstance(appContext).patch(actionCode, url, params, this, null);
    }

    /**
     * 职位置顶
     *
     * @param actionCode 请求码
     * @param id         职位id
     * @param days       置顶天数
     */
    public void setJobTop(int actionCode, String id, String days) {
        // days goes through addNonEmptyParam, unlike the addParam fields elsewhere, and the job id
        // is appended to URL_JOB_TOPPING.
        RequestParams params = ApiCallback.createCommonParams();
        params.addNonEmptyParam("days", days);
        HttpManager.getInstance(appContext).patch(actionCode, JobUrls.URL_JOB_TOPPING + id, params, this, null);
    }

    /**
     * @param actionCode 请求码
     * @param id         简历id
     * @param suffix     地址后缀
     */
    public void applyJob(int actionCode, String id, String suffix) {
        // The resume id is sent as rid and the suffix is appended unchanged to URL_SEND_RESUME. On
        // success with ACTION_SEND_RESUME, deliverResult also fires ACTION_JOB_CHANGED.
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("rid", id);
        HttpManager.getInstance(appContext).patch(actionCode, JobUrls.URL_SEND_RESUME + suffix,
                params, this, null);
    }

    /**
     * 加载职位类别
     *
     * @param actionCode 请求码
     */
    public void loadPosition(int actionCode) {
        // With ACTION_POSITION_LIST the body is read as a bare array of Position, like the
        // industry list.
        HttpManager.getInstance(appContext).getAsync(actionCode, JobUrls.URL_POSITION, this, null);
    }

    /**
     * 企业信息参数
     *
     * @param company 企业信息
     */
    private RequestParams buildCompanyParams(JobCompany company) {
        // Shared by createCompany and updateCompanyWithFiles. Every text field goes through
        // addParam whatever its value; industry is reduced to its id, or an empty string when
        // null.
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("name", company.name);
        params.addParam("comtype", company.comtype);
        params.addParam("comsize", company.comsize);
        params.addParam("industry", company.industry == null ? "" : company.industry.id);
        params.addParam("culture", company.culture);
        params.addParam("introduction", company.introduction);
        params.addParam("address", company.address);
        params.addParam("location", company.location);
        params.addParam("longitude", company.longitude);
        params.addParam("latitude", company.latitude);
        params.addParam("website", company.website);
        params.addParam("business_licence", company.business_licence);
        params.addParam("email", company.email);
        params.addParam("mobile", company.mobile);
        params.addParam("telephone", company.telephone);
        params.addParam("procode", company.procode);
        params.addParam("citycode", company.citycode);
        params.addParam("areacode", company.areacode);
        return params;
    }

    /**
     * 购买金币
     *
     * @param actionCode 请求码
     * @param quantity   数量
     * @param payMethod  支付方式
     */
    public void buyJobGold(int actionCode, int quantity, String payMethod) {
        // service is fixed to job_gold, quantity is sent as its decimal string (5 becomes "5") and
        // payMethod is passed through; the request goes to the shared pay URL by patch.
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("service", "job_gold");
        params.addParam("pay_method", payMethod);
        params.addParam("quantity", String.valueOf(quantity));
        HttpManager.getInstance(appContext).patch(actionCode, BaseUrlConstants.URL_PAY_MONEY, params, this, null);
    }



    /**
     * Static pass-throughs to private members and fields; the anonymous Glide and RxJava callbacks
     * below call several of them with JobLogic.this.
     */
    public static String[] buildAttachmentUrlsOf(JobLogic jobLogic, AttachFileBean[] attachFileBeans) {
        return jobLogic.buildAttachmentUrl(attachFileBeans);
    }

    public static void savePost(JobLogic jobLogic, int actionCode, String title, String content, String imagesUrl, String videoUrl, String cid, String procode, String cityCode, String videoTypeName) {
        jobLogic.submitPost(actionCode, title, content, imagesUrl, videoUrl, cid, procode,  cityCode,  videoTypeName);
    }

    public static void uploadAttachmentsOf(JobLogic jobLogic, int actionCode, String title, String content, List fileBeans, String cid, String procode, String cityCode, String videoTypeName) {
        jobLogic.uploadAttachments(actionCode, title, content, fileBeans, cid, procode, cityCode, videoTypeName);
    }


    public static Context getAppContext(JobLogic jobLogic){
        return jobLogic.appContext;
    }

    public static int getVideoThumbType(JobLogic jobLogic){
        return jobLogic.videoThumbType;
    }

    public static int getVideoType(JobLogic jobLogic){
        return jobLogic.videoType;
    }

    /**
     * Forwards to buildObjectKey; each call draws a fresh random UUID, so two calls with the same
     * path give different keys.
     */
    public static String getObjectPath(JobLogic jobLogic, String localPath, int type){
        return jobLogic.buildObjectKey(localPath,type);
    }

    private void submitPost(int actionCode, String title, String content, String imagesUrl, String videoUrl,
                            String cid, String procode, String cityCode, String videoTypeName) {
        RequestParams params = ApiCallback.createCommonParams();
        params.addParam("title", title);
        params.addParam("content", content);
        // images is added only when videoUrl is empty, so a post that has a video sends no images
        // field.
        if(TextUtils.isEmpty(videoUrl)){
            params.addNonEmptyParam("images", imagesUrl);
        }
        // A videoTypeName of "3", compared without case, sends the video under min_video. Every
        // other value, null included, uses video.
        if ("3".equalsIgnoreCase(videoTypeName)) {
            params.addNonEmptyParam("min_video", videoUrl);
        } else {
            params.addNonEmptyParam("video", videoUrl);
        }
        // cid, procode and citycode are optional and go through addNonEmptyParam.
        params.addNonEmptyParam("cid", cid);
        params.addNonEmptyParam("procode", procode);
        params.addNonEmptyParam("citycode", cityCode);
        // Sent by patch to URL_NEWS with no extra object, so deliverResult has only the body to
        // report.
        HttpManager.getInstance(appContext).patch(actionCode, JobUrls.URL_NEWS, params, this, null);
    }



    /**
     * Uploads the beans with the "common" argument, then turns the returned beans into the images
     * JSON and video path and submits the post. No scheduler is chosen here, so both consumers run
     * on whatever thread uploadFiles emits on.
     */
    private void uploadAttachments(int actionCode, String title, String content,
                                   List<AttachFileBean> fileBeans, String cid, String procode, String cityCode, String videoTypeName) {
        getUploader().uploadFiles("common",fileBeans)
                .subscribe(new Consumer<AttachFileBean[]>() {
                    @Override
                    public void accept(AttachFileBean[] fileBeans) throws Exception {
                        // urls always has two slots: [0] images JSON or null, [1] video path or
                        // null.
                        String[] urls = buildAttachmentUrl(fileBeans);
                        String imagesUrl = urls[0];
                        String videoUrl = urls[1];
                        savePost(JobLogic.this, actionCode, title, content, imagesUrl, videoUrl, cid,procode,cityCode, videoTypeName);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure no post is submitted; the throwable's message, or a fixed
                        // text when it is null, is dispatched with status 3, the same error status
                        // deliverResult uses.
                        EventCenter.getInstance().dispatch(actionCode, throwable == null ? "上传失败" : throwable.getMessage(), 3);
                    }
                });
    }




    /**
     * Entry point for posting with media. With no media the post goes out at once with null images
     * and video. A video post uploads only the first item, together with a frame image when Glide
     * can decode one; an image post uploads every item with an image key.
     */
    public void uploadMediaAndPublish(final int actionCode, final String title, final String content,
                                      final List<LocalMedia> medias, boolean isVideo,
                                      final String cid, final String procode, final String cityCode, final String videoTypeName) {
        if (medias == null || medias.isEmpty()) {
            submitPost(actionCode, title, content, null, null, cid, procode, cityCode, videoTypeName);
        } else {
            if (isVideo) {
                // Glide decodes a Bitmap from the video path; submit() runs the load without a
                // view target, and the listener receives the outcome. Both callbacks return true,
                // marking the result as handled there.
                Glide.with(appContext).asBitmap()
                        .load(medias.get(0).getFinalPath())
                        .listener(new RequestListener<Bitmap>() {

                            // When no frame can be decoded, only the video bean is uploaded, keyed
                            // with the video type (2).
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // 保存视频地址
                                List<AttachFileBean> fileBeans = new ArrayList<>(medias.size());
                                AttachFileBean fileBean = new AttachFileBean();
                                fileBean.localPath = medias.get(0).getFinalPath();
                                fileBean.isVideo = true;
                                fileBean.path = getObjectPath(JobLogic.this, fileBean.localPath, getVideoType(JobLogic.this));
                                fileBeans.add(fileBean);

                                uploadAttachments(actionCode, title, content, fileBeans,cid, procode, cityCode,videoTypeName);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // 图片转文件
                                String file = BitmapUtil.saveBitmap(getAppContext(JobLogic.this), resource);
                                // saveBitmap writes the frame to a file and returns its path; the
                                // frame bean is added only if that file exists afterwards, so a
                                // failed save still uploads the video alone.
                                File imgFile = new File(file);

                                // At most two beans: the video first, then the frame image when it
                                // was saved.
                                List<AttachFileBean> fileBeans = new ArrayList<>(2);

                                // 视频
                                AttachFileBean fileBean = new AttachFileBean();
                                fileBean.localPath = medias.get(0).getFinalPath();
                                fileBean.isVideo = true;
                                fileBean.path = getObjectPath(JobLogic.this, fileBean.localPath, getVideoType(JobLogic.this));
                                fileBeans.add(fileBean);

                                // 视频第一帧图片
                                if (imgFile.exists()) {
                                    AttachFileBean imgBean = new AttachFileBean();
                                    imgBean.localPath = imgFile.getPath();
                                    imgBean.isVideo = false;
                                    // The frame key uses the thumb type (1), so it lands under
                                    // popularNews/video/thumb/.
                                    imgBean.path = getObjectPath(JobLogic.this, imgBean.localPath, getVideoThumbType(JobLogic.this));
                                    fileBeans.add(imgBean);
                                }

                                uploadAttachments(actionCode, title, content, fileBeans,cid, procode, cityCode, videoTypeName);
                                return true;
                            }
                        }).submit();
            } else {
                // Each picked image gets its own bean with a fresh image key (type 0); three
                // photos give three distinct keys under popularNews/image/.
                List<AttachFileBean> fileBeans = new ArrayList<>(medias.size());
                for (int i = 0; i < medias.size(); i++) {
                    LocalMedia media = medias.get(i);
                    AttachFileBean fileBean = new AttachFileBean();
                    fileBean.localPath = media.getFinalPath();
                    fileBean.isVideo = false;
                    fileBean.path = buildObjectKey(fileBean.localPath, imageType);
                    fileBeans.add(fileBean);
                }
                uploadAttachments(actionCode,title,content,fileBeans,cid, procode, cityCode,videoTypeName);
            }
        }
    }

    /**
     * @return [0] 图片信息JSON（有视频时为第一张图片），[1] 视频地址
     */
    private String[] buildAttachmentUrl(AttachFileBean[] resultBeans) {
        // Both slots start null, so a null input returns [null, null].
        String[] urls = new String[2];
        if (resultBeans != null) {
            String imgUrl = null;
            JSONArray imgArr = new JSONArray();
            AttachFileBean videoBean = null;
            // Null entries are skipped. A video bean is kept only as a reference, so if several
            // are present the last one wins; every other bean becomes a {path, width, height}
            // object in imgArr.
            for (AttachFileBean fileBean : resultBeans) {
                if (fileBean != null) {
                    if (fileBean.isVideo) {
                        videoBean = fileBean;
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("path", fileBean.path);
                        jsonObject.put("width", fileBean.width);
                        jsonObject.put("height", fileBean.height);
                        imgArr.add(jsonObject);
                    }
                }
            }

            // With a video, slot 0 holds only the first image object, not an array, or stays null
            // when there is none; without a video it holds the whole array, so no usable beans
            // give "[]". Example: two images and no video give [{...},{...}] and null; one video
            // plus its frame give {...} and the video path.
            if (videoBean != null) {
                if (imgArr.size() > 0) {
                    imgUrl = imgArr.getJSONObject(0).toJSONString();
                }
            } else {
                imgUrl = imgArr.toJSONString();
            }

            urls[0] = imgUrl;
            urls[1] = videoBean == null ? null : videoBean.path;
        }
        return urls;
    }

    /**
     * Builds an upload key from a folder chosen by type, a random UUID without dashes (32 hex
     * characters) and the local file's extension as FileHelper reports it. Type 2 and any value
     * outside 0..2 fall to the video folder.
     */
    private String buildObjectKey(String localPath, @IntRange(from = 0, to = 2) int type) {
        switch (type) {
            case 0:
                return "popularNews/image/" + UUID.randomUUID().toString().replace("-", "")
                        + "." + FileHelper.getExtensionName(localPath);
            case 1:
                return "popularNews/video/thumb/" + UUID.randomUUID().toString().replace("-", "")
                        + "." + FileHelper.getExtensionName(localPath);
            case 2:
            default:
                return "popularNews/video/" + UUID.randomUUID().toString().replace("-", "")
                        + "." + FileHelper.getExtensionName(localPath);
        }
    }


    /**
     * Receives every answer for requests this object started. super runs first; the action code
     * used for branching comes from unpackHighCode, while most dispatches reuse the full
     * requestCode so listeners match their own request. On success, an action with no branch here
     * gets no event from this method.
     */
    @Override
    public void deliverResult(int httpCode, int requestCode, String data, Object extraParam) {
        super.deliverResult(httpCode, requestCode, data, extraParam);
        int actionCode = unpackHighCode(requestCode);
        if (httpCode == ApiCallback.HTTP_OK) {
            // The config is stored, not dispatched; callers read it back from JobConfig's storage.
            if (actionCode == JobActions.ACTION_JOB_CONFIG) {
                JobConfig result = GsonHelper.fromJson(data, JobConfig.class);
                JobConfig.save(appContext, result);
            } else if (actionCode == JobActions.ACTION_COMPANY_DELETE) {
                // extraParam is whatever the request passed as its extra object, e.g. the
                // JobCompany from deleteCompany.
                EventCenter.getInstance().dispatch(requestCode, extraParam, 0);
            } else if (actionCode == JobActions.ACTION_COMPANY_JOIN) {
                // The role and the "mycompany" cache are updated before the event goes out, so
                // listeners that read either see the new company.
                JobStateStore.setRole(appContext, JobRole.JOB_COMPANY);
                JobCompany result = JobCompany.parseJson(data);
                SpUtils.putObject(appContext, "mycompany", result);
                EventCenter.getInstance().dispatch(requestCode, result, 0);
            } else if (actionCode == JobActions.ACTION_MY_COMPANY_LIST) {
                Type type = new TypeToken<DataListResponse<List<JobCompany>>>() {
                }.getType();
                DataListResponse<List<JobCompany>> response = GsonHelper.fromJson(data, type);
                // The first company in the list becomes the cached "mycompany"; a missing,
                // unparsable or empty list removes the entry, so checkMyCompany will ask the
                // server again.
                if (response == null || response.data == null || response.data.isEmpty()) {
                    SpUtils.remove(appContext, "mycompany");
                } else {
                    SpUtils.putObject(appContext, "mycompany", response.data.get(0));
                }
                EventCenter.getInstance().dispatch(requestCode, response, 0);
            } else if (actionCode == JobActions.ACTION_COMPANY_UPDATE) {
                // The updated company replaces the cached copy before the event is dispatched.
                JobCompany result = JobCompany.parseJson(data);
                SpUtils.putObject(appContext, "mycompany", result);
                EventCenter.getInstance().dispatch(requestCode, result, 0);
            } else if (actionCode == JobActions.ACTION_INDUSTRY_LIST) {
                Type type = new TypeToken<List<JobIndustry>>() {
                }.getType();
                // Industry and position lists are dispatched as plain lists, with no
                // DataListResponse wrapper and no param.
                List<JobIndustry> result = GsonHelper.fromJson(data, type);
                EventCenter.getInstance().dispatch(requestCode, result, 0);
            } else if (actionCode == JobActions.ACTION_POSITION_LIST) {
                Type type = new TypeToken<List<Position>>() {
                }.getType();
                List<Position> result = GsonHelper.fromJson(data, type);
                EventCenter.getInstance().dispatch(requestCode, result, 0);
            } else if (actionCode == JobActions.ACTION_ALIPAY_ORDER || actionCode == JobActions.ACTION_WECHAT_ORDER) {
                // Both actions take the "data" field of a JSON object. ACTION_WECHAT_ORDER maps it to
                // WeiXinOrderBean.DataBean, and ACTION_ALIPAY_ORDER forwards it as a raw string.
                try {
                    JSONObject json = JSON.parseObject(data);
                    if (json != null) {
                        if (actionCode == JobActions.ACTION_WECHAT_ORDER) {
                            WeiXinOrderBean.DataBean result = GsonHelper.fromJson(json.getString("data"), WeiXinOrderBean.DataBean.class);
                            EventCenter.getInstance().dispatch(requestCode, result, 0);
                        } else {
                            String result = json.getString("data");
                            EventCenter.getInstance().dispatch(requestCode, result, 0);
                        }
                    } else {
                        // A body that parses to null gets a fixed failure text with status 3.
                        EventCenter.getInstance().dispatch(requestCode, "抱歉,请求失败!请稍后重试!", 3);
                    }
                } catch (Exception e) {
                    // On a parse exception the body and message go to the crash reporter, then the
                    // same fixed failure text is dispatched with status 3.
                    e.printStackTrace();
                    CrashReport.postCatchedException(new Throwable(e.getMessage() + " JobLogic购买特权===== " + data));
                    EventCenter.getInstance().dispatch(requestCode, "抱歉,请求失败!请稍后重试!", 3);
                }
            } else if (actionCode == JobActions.ACTION_JOB_PUBLISH) {
                // The published job is parsed and sent to the requester first, before the general
                // change event.
                JobEntity result = GsonHelper.fromJson(data, JobEntity.class);
                EventCenter.getInstance().dispatch(requestCode, result, 0);
                // A second event with ACTION_JOB_CHANGED (job changed) and no payload tells other
                // screens that the job data changed.
                EventCenter.getInstance().dispatch(JobActions.ACTION_JOB_CHANGED, null, 0);
            } else if (actionCode == JobActions.ACTION_SEND_RESUME) {
                // Applying to a job also announces ACTION_JOB_CHANGED, with no payload, after the
                // requester's event.
                EventCenter.getInstance().dispatch(requestCode, parseErrorMessage(data), 0);
                EventCenter.getInstance().dispatch(JobActions.ACTION_JOB_CHANGED, null, 0);
            } else if (actionCode == JobActions.ACTION_TOPPED_JOB_LIST) {
                // The topped list arrives as a bare array; it is wrapped into DataListResponse
                // here so listeners get the same shape as the other job lists, and each entry is
                // flagged as topping.
                Type type = new TypeToken<List<JobEntity>>() {
                }.getType();
                List<JobEntity> result = GsonHelper.fromJson(data, type);
                if (result != null) {
                    for (JobEntity entity : result) {
                        entity.topping = true;
                    }
                }
                DataListResponse<List<JobEntity>> response = new DataListResponse<>();
                response.data = result;
                // extraParam, for example the search text from searchToppedJobs, is stored as a
                // string; null stays null.
                response.param = extraParam != null ? String.valueOf(extraParam) : null;
                EventCenter.getInstance().dispatch(requestCode, response, 0);
            } else if (actionCode == JobActions.ACTION_MY_JOB_LIST
                    || actionCode == JobActions.ACTION_MY_ENDED_JOB_LIST
                    || actionCode == JobActions.ACTION_JOB_QUERY
                    || actionCode == JobActions.ACTION_MY_ACTIVE_JOB_LIST
                    || actionCode == JobActions.ACTION_COLLECTED_JOB_LIST) {
                // These five job list actions share one parse into a paged DataListResponse; param
                // is set only when parsing gave an object, and a null response is still
                // dispatched.
                Type type = new TypeToken<DataListResponse<List<JobEntity>>>() {
                }.getType();
                DataListResponse<List<JobEntity>> response = GsonHelper.fromJson(data, type);
                if (response != null) {
                    response.param = extraParam != null ? String.valueOf(extraParam) : null;
                }
                EventCenter.getInstance().dispatch(requestCode, response, 0);
            } else if (actionCode == JobActions.ACTION_COMPANY_INFO) {
                JobCompany jobCompany = JobCompany.parseJson(data);
                EventCenter.getInstance().dispatch(requestCode, jobCompany, 0);
            } else if (actionCode == JobActions.ACTION_BUY_RESUME) {
                // ACTION_BUY_RESUME parses its page into a list of JobCompany items and carries
                // the extra object as param.
                Type type = new TypeToken<DataListResponse<List<JobCompany>>>() {
                }.getType();
                DataListResponse<List<JobCompany>> response = GsonHelper.fromJson(data, type);
                if (response != null) {
                    response.param = extraParam != null ? String.valueOf(extraParam) : null;
                }
                EventCenter.getInstance().dispatch(requestCode, response, 0);
            } else if (actionCode == JobActions.ACTION_RESUME_SAVE) {
                // Success carries no payload; the listener only learns that the save went through.
                EventCenter.getInstance().dispatch(requestCode, null, 0);
            } else if (actionCode == JobActions.ACTION_VIDEO_NEWS_DETAIL) {
                EventCenter.getInstance().dispatch(requestCode, extraParam, 0);
            } else if (actionCode == JobActions.ACTION_RESUME_VIDEO_UPLOAD) {
                // The raw body is passed on unparsed.
                EventCenter.getInstance().dispatch(requestCode, data, 0);
            } else if (actionCode == JobActions.ACTION_RESUME_DELETE) {
                EventCenter.getInstance().dispatch(requestCode, extraParam, 0);
            } else if (actionCode == JobActions.ACTION_RESUME_ATTACH_DELETE) {
                EventCenter.getInstance().dispatch(requestCode, null, 0);
            } else if (actionCode == JobActions.ACTION_JOB_REFRESH || actionCode == JobActions.ACTION_MY_RESUME_LIST
                    || actionCode == JobActions.ACTION_BOUGHT_RESUME_LIST
                    || actionCode == JobActions.ACTION_RESUME_VIDEO_DELETE) {
                // Four actions, ACTION_JOB_REFRESH among them, parse into a paged list of
                // VitaeBean with the extra object as param.
                Type type = new TypeToken<DataListResponse<List<VitaeBean>>>() {
                }.getType();
                DataListResponse<List<VitaeBean>> response = GsonHelper.fromJson(data, type);
                if (response != null) {
                    response.param = extraParam != null ? String.valueOf(extraParam) : null;
                }
                EventCenter.getInstance().dispatch(requestCode, response, 0);
            } else if (actionCode == JobActions.ACTION_VITAE_DETAIL) {
                VitaeBean result = GsonHelper.fromJson(data, VitaeBean.class);
                EventCenter.getInstance().dispatch(requestCode, result, 0);
            } else if (actionCode == JobActions.ACTION_RESUME_BUY) {
                EventCenter.getInstance().dispatch(requestCode, extraParam, 0);
            } else if (actionCode == JobActions.ACTION_RESUME_BUY_IM) {
                EventCenter.getInstance().dispatch(requestCode, extraParam, 0);
            } else if (actionCode == JobActions.ACTION_JOB_DETAIL) {
                JobEntity jobEntity = GsonHelper.fromJson(data, JobEntity.class);
                EventCenter.getInstance().dispatch(requestCode, jobEntity, 0);
            } else if (actionCode == JobActions.ACTION_COMPANY_SUBSCRIBE_TOGGLE || actionCode == JobActions.ACTION_JOB_COLLECT_TOGGLE
                    || actionCode == JobActions.ACTION_RESUME_COLLECT_TOGGLE) {
                // These toggles and the one-shot actions below dispatch parseErrorMessage(data)
                // with status 0, so on success the listener gets that value instead of a parsed
                // object.
                EventCenter.getInstance().dispatch(requestCode, parseErrorMessage(data), 0);
            } else if (actionCode == JobActions.ACTION_MY_JOB_REFRESH) {
                EventCenter.getInstance().dispatch(requestCode, parseErrorMessage(data), 0);
            } else if (actionCode == JobActions.ACTION_COMPANY_JOIN_FINISHED) {
                EventCenter.getInstance().dispatch(requestCode, parseErrorMessage(data), 0);
            } else if (actionCode == JobActions.ACTION_JOB_SET_TOP) {
                EventCenter.getInstance().dispatch(requestCode, parseErrorMessage(data), 0);
            } else if (actionCode == JobActions.ACTION_RESUME_DETAIL) {
                EventCenter.getInstance().dispatch(requestCode, parseErrorMessage(data), 0);
            } else if (actionCode == JobActions.ACTION_RESUME_MARK_IMPROPER) {
                EventCenter.getInstance().dispatch(requestCode, parseErrorMessage(data), 0);
            } else if (actionCode == JobActions.ACTION_INTERVIEW_RECORD_LIST) {
                // Interview records and the two resume lists below are dispatched without param,
                // even when the request passed an extra object.
                Type type = new TypeToken<DataListResponse<List<InterViewEntity>>>() {
                }.getType();
                DataListResponse<List<InterViewEntity>> response = GsonHelper.fromJson(data, type);
                EventCenter.getInstance().dispatch(requestCode, response, 0);
            } else if (actionCode == JobActions.ACTION_INTERVIEW_INVITE) {
                EventCenter.getInstance().dispatch(requestCode, parseErrorMessage(data), 0);
            } else if (actionCode == JobActions.ACTION_EXTRA_FOURTH) {
                EventCenter.getInstance().dispatch(requestCode, parseErrorMessage(data), 0);
            } else if (actionCode == JobActions.ACTION_MY_SENT_RESUME_LIST || actionCode == JobActions.ACTION_RECEIVED_RESUME_LIST) {
                Type type = new TypeToken<DataListResponse<List<SendVitaeEntity>>>() {
                }.getType();
                DataListResponse<List<SendVitaeEntity>> response = GsonHelper.fromJson(data, type);
                EventCenter.getInstance().dispatch(requestCode, response, 0);
            }
        } else {
            // A resume video upload that fails gets two events: the raw body with status 0 here,
            // then the error message with status 3 from the else below. The 204 branch never
            // matches this action, so listeners must expect both.
            if (actionCode == JobActions.ACTION_RESUME_VIDEO_UPLOAD) {
                EventCenter.getInstance().dispatch(requestCode, data, 0);
            }
            // A 204 for ACTION_MY_COMPANY_LIST means there is no company. The "mycompany" cache is
            // cleared and null is dispatched with status 0, so the caller treats it as an empty
            // result rather than an error.
            if (httpCode == 204 && actionCode == JobActions.ACTION_MY_COMPANY_LIST) {
                SpUtils.putObject(appContext, "mycompany", null);
                EventCenter.getInstance().dispatch(requestCode, null, 0);
            } else {
                // Every other failure, including a 204 for any action but ACTION_MY_COMPANY_LIST,
                // dispatches parseErrorMessage(data) with status 3.
                EventCenter.getInstance().dispatch(requestCode, parseErrorMessage(data), 3);
            }
        }
    }
}
