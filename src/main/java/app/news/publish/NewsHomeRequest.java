/*
 * Builds news-feed HTTP requests (follow, comment, praise, report, delete, list and detail loads)
 * and sends them through HttpManager with this object as the callback. In deliverResult, each
 * successful reply becomes a typed object, or the request's tag, which is posted on EventCenter
 * under the same actionCode. Failed replies are posted as an error message instead. Before
 * posting, list and detail replies have their attachments resized to fit the screen. Category data
 * is cached in two SpUtils keys: the raw category reply under "hl_news_category", and the chosen
 * tab ids under tabCacheKey, which loadSavedCategories, excludeSavedCategories and saveCategories
 * read and write.
 */
package app.news.publish;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dorlero.commonlib.utils.AppUtil;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.entity.PopularNewsNewsListBean;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.news.R;
import com.selraria.nongxin.cn.news.constants.HeadLineConstants;
import com.selraria.nongxin.cn.news.entity.FabulousBean;
import com.selraria.nongxin.cn.news.entity.NewCommentListBean;
import com.selraria.nongxin.cn.news.entity.PopularnewsCategoryBean;

import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import app.net.logic.ApiCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewsHomeRequest extends ApiCallback<String> {
    /**
     * SpUtils key holding a JSON array of the tab category ids the user chose; separate from
     * "hl_news_category", which stores the full category reply.
     */
    public final String tabCacheKey = "news_home_tab";
    public Context context;

    /**
     * Bounds used by computeScale: attachments are fitted inside screenWidth by maxImageHeight,
     * and placeholderHeight replaces a missing attachment height.
     */
    public int screenWidth;
    public int maxImageHeight;
    public int placeholderHeight;

    public NewsHomeRequest(Context context) {
        // Keeps the application context, so the Context passed in is not itself retained by this
        // object.
        this.context = context.getApplicationContext();
        screenWidth = AppUtil.getScreenWidth(this.context);
        placeholderHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.dip_150);
        // Example: a 1080 px wide screen gives (int) 667.44 = 667 px as the tallest an attachment
        // may be drawn.
        maxImageHeight = (int) (screenWidth * 0.618);
    }

    /**
     * 关注用户
     */
    public void followUser(int requestId, String userId) {
        RequestParams params = createCommonParams();
        params.addNonEmptyParam("to_uid", userId);
        String url = HeadLineConstants.UrlConstant.URL_FOLLOW;
        // This overload sends a null tag; the tag is what deliverResult receives back alongside
        // the reply.
        HttpManager.getInstance(context).patch(requestId, url, params, this, null);
    }

    /**
     * 关注用户，结果中带回tag
     */
    public void followUser(int requestId, String userId, Object tag) {
        RequestParams params = createCommonParams();
        params.addNonEmptyParam("to_uid", userId);
        String url = HeadLineConstants.UrlConstant.URL_FOLLOW;
        // The tag comes back to deliverResult, where the roll variants of the follow actions post
        // it as the event payload instead of a message.
        HttpManager.getInstance(context).patch(requestId, url, params, this, tag);
    }

    public void unfollowUser(int requestId, String userId, Object tag) {
        // Unfollow puts the user id in the path (URL_FOLLOW/userId) and sends no parameters,
        // unlike follow, which sends to_uid.
        String url = HeadLineConstants.UrlConstant.URL_FOLLOW + "/" + userId;
        HttpManager.getInstance(context).deleteWithParams(requestId, url, null, this, tag);
    }

    public void unfollowUser(int requestId, String userId) {
        // Same request as the tagged overload, with a null tag.
        String url = HeadLineConstants.UrlConstant.URL_FOLLOW + "/" + userId;
        HttpManager.getInstance(context).deleteWithParams(requestId, url, null, this, null);
    }

    /**
     * 获取举报类型
     */
    public void getReportTypes(int requestId) {
        String url = HeadLineConstants.UrlConstant.URL_REPORT_TYPE;
        HttpManager.getInstance(context).getAsync(requestId, url, this, null);
    }

    /**
     * 获取高热点分类
     */
    public void getCategories(int requestId) {
        String url = HeadLineConstants.UrlConstant.URL_POPULARNEWS_CATEGORY;
        HttpManager.getInstance(context).getAsync(requestId, url, this, null);
    }

    /**
     * 回复评论，id为空时传"0"
     */
    public void replyComment(int requestId, String id, String content) {
        // Example: a null or empty id sends id=0, while "57" is sent unchanged.
        String commentId = StringUtil.isEmpty(id) ? "0" : id;
        RequestParams params = createCommonParams();
        params.addParam("id", commentId);
        params.addParam("content", content);
        String url = HeadLineConstants.UrlConstant.URL_POPULARNEWS_POPULARNEWS_REPLY;
        HttpManager.getInstance(context).patch(requestId, url, params, this, null);
    }

    /**
     * 发表评论
     */
    public void postMomentComment(int requestId, String nid, String content) {
        RequestParams params = createCommonParams();
        params.addParam("nid", nid);
        params.addParam("content", content);
        String url = HeadLineConstants.UrlConstant.URL_POPULARNEWS_MOMENTCOMMENT;
        HttpManager.getInstance(context).patch(requestId, url, params, this, null);
    }

    /***
     * 获取评论列表，若传入nextUrl则忽略其他参数
     */
    public void getMomentCommentList(int actionCode, String nid, String nextUrl) {
        // params is built on both paths but only used when no nextUrl is given.
        RequestParams params = createCommonParams();
        if (!TextUtils.isEmpty(nextUrl)) {
            // nextUrl is requested verbatim as a full URL, so nid is ignored on later pages.
            HttpManager.getInstance(context).getAsync(actionCode, nextUrl, this, null);
        } else {
            params.addParam("nid", nid);
            String url = HeadLineConstants.UrlConstant.URL_POPULARNEWS_MOMENTCOMMENT_LIST;
            // The first page carries its parameters in the query string:
            // URL_POPULARNEWS_MOMENTCOMMENT_LIST followed by "?" and the encoded params.
            HttpManager.getInstance(context).getAsync(actionCode, url + "?" + params.encodeParams(), this, null);
        }
    }

    /**
     * 删除新闻
     */
    public void deleteNews(int requestId, String nid) {
        RequestParams params = createCommonParams();
        String url = HeadLineConstants.UrlConstant.URL_NEWS_DELETE;
        // The news id is appended as a path segment, and the common params go along with the
        // DELETE.
        HttpManager.getInstance(context).deleteWithParams(requestId, url + "/" + nid, params, this, null);
    }

    /**
     * 高热度点点赞
     */
    public void praiseItem(int requestId, Object item, String type) {
        RequestParams params = createCommonParams();
        params.addParam("type", type);
        // Type "1" (compared ignoring case) requires item to be a PopularNewsNewsListBean; any
        // other type casts it to NewCommentListBean, so an item of the wrong class throws
        // ClassCastException here.
        if ("1".equalsIgnoreCase(type)){
            params.addParam("value_id", (((PopularNewsNewsListBean) item).getId()) + "");
        }else {
            params.addParam("value_id", (((NewCommentListBean) item).getId()) + "");
        }
        String url = HeadLineConstants.UrlConstant.URL_POPULARNEWS_PRAISE;
        // item is passed as the tag; praise and unpraise replies post the tag rather than the
        // response body.
        HttpManager.getInstance(context).patch(requestId, url, params, this, item);
    }
    /**
     * 取消点赞
     */
    public void unpraiseItem(int requestId, Object item, String type) {
        RequestParams params = createCommonParams();
        params.addParam("type", type);
        // Same cast rule as praiseItem: anything but type "1" must be a NewCommentListBean.
        if ("1".equalsIgnoreCase(type)){
            params.addParam("value_id", (((PopularNewsNewsListBean) item).getId()) + "");
        }else {
            params.addParam("value_id", (((NewCommentListBean) item).getId()) + "");
        }
        String url = HeadLineConstants.UrlConstant.URL_POPULARNEWS_UNPRAISE;
        // Unpraise uses DELETE on its own URL, with the same type and value_id parameters as
        // praise.
        HttpManager.getInstance(context).deleteWithParams(requestId, url, params, this, item);
    }

    /**
     * 删除指定时刻评论下的评论
     */
    public void deleteMomentComment(int requestId, NewCommentListBean comment) {
        RequestParams params = createCommonParams();
        String url = HeadLineConstants.UrlConstant.URL_POPULARNEWS_MOMENTCOMMENT_DELETE;
        // comment is passed as the tag and is posted back unchanged on success.
        HttpManager.getInstance(context).deleteWithParams(requestId, url + "/" + comment.getId(), params, this, comment);
    }


    /**
     * 高热点点点赞列表
     */
    public void getPraiseList(int requestId, String id, String nextUrl) {
        RequestParams params = createCommonParams();
        // The first page is requested with type fixed to "1" and the given id as value_id.
        params.addParam("type","1");
        params.addParam("value_id", id);
        if (!TextUtils.isEmpty(nextUrl)) {
            // A later page uses nextUrl unchanged, so the type and value_id built above are not
            // sent.
            HttpManager.getInstance(context).getAsync(requestId, nextUrl, this, null);
        } else {
            String url = HeadLineConstants.UrlConstant.URL_POPULARNEWS_PRAISE_LIST;
            HttpManager.getInstance(context).getAsync(requestId, url + "?" + params.encodeParams(), this, null);
        }
    }

    /**
     * 提交举报
     */
    public void reportContent(int requestId, String vtype, String vid, String content) {
        RequestParams params = createCommonParams();
        params.addParam("type", vtype);
        params.addParam("value_id", vid);
        params.addParam("content", content);
        HttpManager.getInstance(context).patch(requestId, HeadLineConstants.UrlConstant.URL_REPORT, params, this, null);
    }

    /**
     * 获取高热点首页数据
     *
     * @param cid       分类id
     * @param title     根据title查询
     * @param associate 根据uid查询
     */
    public void loadNewsList(int requestId, String cid, String title, String associate, String nextUrl) {
        RequestParams params = createCommonParams();
        // A non-empty title switches to search mode: cid is left out and search=title is sent
        // instead.
        if (TextUtils.isEmpty(title)) {
            params.addNonEmptyParam("cid", cid);
        } else {
            params.addParam("search", title);
        }
        // associated_uid is added whenever it is non-empty, in search mode too.
        params.addNonEmptyParam("associated_uid", associate);

        // Priority: a nextUrl wins over everything, then the two special cid values, then the
        // general query.
        if (!TextUtils.isEmpty(nextUrl)) {
            HttpManager.getInstance(context).getAsync(requestId, nextUrl, this, null);
        } else if ("type_recommend".equals(cid)) {
            HttpManager.getInstance(context).getAsync(requestId, HeadLineConstants.UrlConstant.URL_POPULARNEWS_RECOMMEND, this, null);
        } else if ("type_follow".equals(cid)) {
            HttpManager.getInstance(context).getAsync(requestId, HeadLineConstants.UrlConstant.URL_POPULARNEWS_FOLLOW, this, null);
        } else {
            // The "1,2,4" type filter is added only for a plain category listing, not when
            // searching by title or by associated user.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(associate)) {
                params.addNonEmptyParam("type", "1,2,4");
            }
            // Example: cid "5" with an empty title and associate sends cid and type, plus the
            // common params, as the query string of URL_POPULARNEWS_NEWS.
            HttpManager.getInstance(context).getAsync(requestId, HeadLineConstants.UrlConstant.URL_POPULARNEWS_NEWS + "?" + params.encodeParams(), this, null);
        }
    }

    /**
     * 获取高热点新闻列表，加载下一页数据
     */
    public void getNewsList(int requestId, String cid, String nextUrl) {
        RequestParams params = createCommonParams();
        // Here cid is sent as the type filter rather than as cid, and only when non-empty; nextUrl
        // again overrides it.
        params.addNonEmptyParam("type", cid);
        if (!TextUtils.isEmpty(nextUrl)) {
            HttpManager.getInstance(context).getAsync(requestId, nextUrl, this, null);
        } else {
            HttpManager.getInstance(context).getAsync(requestId, HeadLineConstants.UrlConstant.URL_POPULARNEWS_NEWS + "?" + params.encodeParams(), this, null);
        }
    }

    /**
     * 获得高热点评论列表，若传入nextUrl则忽略其他参数
     */
    public void getReplyList(int requestId, String commentId, String nextUrl) {
        RequestParams params = createCommonParams();
        if (!TextUtils.isEmpty(nextUrl)){
            HttpManager.getInstance(context).getAsync(requestId, nextUrl, this, null);
        }else {
            // The comment id is sent as cid on the first page only; later pages follow nextUrl as
            // given.
            params.addParam("cid", commentId);

            HttpManager.getInstance(context).getAsync(requestId, HeadLineConstants.UrlConstant.URL_POPULARNEWS_REPLY_LIST + "?" + params.encodeParams(), this, null);

        }
    }




    /**
     * 获取高热点新闻详情
     */
    public void getPopularNewsDetail(int requestId, String id) {
        // The id is concatenated directly onto URL_POPULARNEWS_NEWS_DETAIL; no separator is added
        // here.
        HttpManager.getInstance(context).getAsync(requestId, HeadLineConstants.UrlConstant.URL_POPULARNEWS_NEWS_DETAIL + id, this, null);
    }

    public List<PopularnewsCategoryBean> getCachedCategories() {
        // Reads the raw body that deliverResult caches on a successful category reply; returns
        // null when nothing is cached.
        String cacheData = SpUtils.getString(context, "hl_news_category", null);
        if (!TextUtils.isEmpty(cacheData)) {
            return GsonHelper.fromJson(cacheData, new TypeToken<List<PopularnewsCategoryBean>>() {
            }.getType());
        }
        return null;
    }


    public List<PopularnewsCategoryBean> loadSavedCategories(Context context, List<PopularnewsCategoryBean> remoteCategories) {
        String cache = SpUtils.getString(context, tabCacheKey, null);

        // Rebuilds the tabs from the saved ids, in saved order, dropping ids that the current
        // remote list no longer contains.
        List<PopularnewsCategoryBean> userSelected = new ArrayList<>();
        if (!TextUtils.isEmpty(cache)) {
            if (remoteCategories != null) {
                try {
                    // The id list was written by saveCategories with fastjson; a parse failure is
                    // caught below and treated as if no tabs were saved.
                    List<String> savedIds = com.alibaba.fastjson.JSON.parseArray(cache, String.class);
                    if (savedIds != null) {
                        for (String str : savedIds) {
                            for (int i = 0; i < remoteCategories.size(); i++) {
                                // The inner loop stops at the first remote category with a
                                // matching id, so each saved id adds at most one category.
                                if (str != null && str.equals(remoteCategories.get(i).getId())) {
                                    userSelected.add(remoteCategories.get(i));
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 没有已保存的栏目时取前若干个并保存
        if (userSelected.isEmpty() && remoteCategories != null && !remoteCategories.isEmpty()) {
            // A fresh bean is created only to read getMax(). Example: if getMax() returns 8 and 12
            // categories arrive, the first 8 become the tabs; with 5 categories, all 5 are kept.
            PopularnewsCategoryBean popularnewsCategoryBean = new PopularnewsCategoryBean();
            if (remoteCategories.size() <= popularnewsCategoryBean.getMax()) {
                for (int i = 0; i < remoteCategories.size(); i++) {
                    userSelected.add(remoteCategories.get(i));
                }
            } else {
                for (int i = 0; i < popularnewsCategoryBean.getMax(); i++) {
                    userSelected.add(remoteCategories.get(i));
                }
            }
            // Saving the default selection means the next call finds these ids stored under
            // tabCacheKey.
            saveCategories(context, userSelected);
        }
        // An empty list comes back when remoteCategories is null or empty, and nothing is saved
        // then.
        return userSelected;
    }

    public List<PopularnewsCategoryBean> excludeSavedCategories(Context context, List<PopularnewsCategoryBean> remoteCategories) {
        // Produces the categories not chosen as tabs, or an empty list when nothing is saved or
        // remoteCategories is null.
        String cache = SpUtils.getString(context, tabCacheKey, null);
        List<PopularnewsCategoryBean> categories = new ArrayList<>();
        if (TextUtils.isEmpty(cache) || remoteCategories == null) {
            return categories;
        } else {
            try {
                List<String> savedIds = com.alibaba.fastjson.JSON.parseArray(cache, String.class);
                if (savedIds != null) {
                    for (String str : savedIds) {
                        for (int i = 0; i < remoteCategories.size(); i++) {
                            if (str != null && str.equals(remoteCategories.get(i).id)) {
                                // remove is called on the caller's remoteCategories list itself,
                                // so the passed list is changed as well as copied into the result.
                                remoteCategories.remove(i);
                            }
                        }
                    }
                    // If the saved text parses to null, nothing is added and the empty list is
                    // returned.
                    categories.addAll(remoteCategories);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return categories;
        }
    }

    public void saveCategories(Context context, List<PopularnewsCategoryBean> categories) {
        // A null or empty selection deletes the key instead of saving "[]", so the next
        // loadSavedCategories call falls back to the first getMax() remote categories.
        if (categories == null || categories.isEmpty()) {
            SpUtils.remove(context, tabCacheKey);
            return;
        }

        List<String> tabs = new ArrayList<>(categories.size());
        for (PopularnewsCategoryBean category : categories) {
            tabs.add(category.getId());
        }

        // Only ids are stored, as a JSON string array; loadSavedCategories maps them back to the
        // current server objects.
        SpUtils.putString(context, tabCacheKey, com.alibaba.fastjson.JSON.toJSONString(tabs));
    }

    @Override
    public void deliverResult(int statusCode, int actionCode, String data, Object tag) {
        // The superclass sees every reply first. This class then branches on the code that
        // unpackHighCode derives from actionCode, while events are still posted under the full
        // actionCode.
        super.deliverResult(statusCode, actionCode, data, tag);
        int code = unpackHighCode(actionCode);
        if (statusCode == HTTP_OK) {
            if (code == HeadLineConstants.Actions.ACTION_POPULARNEWS_CATEGORY) {
                // The raw body is cached before it is parsed, and the parsed list is posted even
                // if it is null.
                SpUtils.putString(context, "hl_news_category", data);
                List<PopularnewsCategoryBean> list = GsonHelper.fromJson(data, new TypeToken<List<PopularnewsCategoryBean>>() {
                }.getType());
                EventCenter.getInstance().post(actionCode, list, 0);
            }
            if (code == HeadLineConstants.Actions.ACTION_REPORT_TYPE) {
                String defaultReasons = "[\"标题夸张\",\"低俗色情\",\"错别字多\",\"旧闻重复\",\"广告软文\",\"内容不实\",\"涉嫌违法犯罪\",\"侵权抄袭等\"]";
                Type type = new TypeToken<List<String>>() {
                }.getType();

                List<String> list = GsonHelper.fromJson(data, type);
                // A null or empty server list is replaced by the built-in reasons, and the text
                // stored under "hl_report_type" is replaced too, so the cache and the event carry
                // the same list.
                if (list == null || list.isEmpty()) {
                    data = defaultReasons;
                    list = GsonHelper.fromJson(data, type);
                }
                SpUtils.putString(context, "hl_report_type", data);
                EventCenter.getInstance().post(actionCode, list, 0);
            } else if (code == HeadLineConstants.Actions.ACTION_REPORT) {
                // Action-style replies (report, comment, delete, reply, follow) post only the
                // message getErrorMessage extracts from the body.
                EventCenter.getInstance().post(actionCode, getErrorMessage(data), 0);
            } else if (code == HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE_LIST) {
                Type type = new TypeToken<DataListResponse<List<FabulousBean>>>() {
                }.getType();
                DataListResponse list = GsonHelper.fromJson(data, type);
                EventCenter.getInstance().post(actionCode, list, 0);
            } else if (code == HeadLineConstants.Actions.ACTION_POPULARNEWS_PRAISE || code == HeadLineConstants.Actions.ACTION_POPULARNEWS_UNPRAISE) {
                // Praise and unpraise post the tag, which praiseItem and unpraiseItem set to the
                // liked item, so listeners receive that object instead of the response.
                EventCenter.getInstance().post(actionCode, tag, 0);
            } else if (code == HeadLineConstants.Actions.ACTION_POPULARNEWS_NEWS) {
                Type type = new TypeToken<DataListResponse<List<PopularNewsNewsListBean>>>() {
                }.getType();
                DataListResponse<List<PopularNewsNewsListBean>> popularNewsNewsListBeanList = GsonHelper.fromJson(data, type);
                // Items are processed only when the reply parsed and carries a data list; the
                // event is posted either way, possibly with null.
                if (popularNewsNewsListBeanList != null && popularNewsNewsListBeanList.data != null) {
                    int count = popularNewsNewsListBeanList.data.size();
                    for (int i = 0; i < count; i++) {
                        PopularNewsNewsListBean bean = popularNewsNewsListBeanList.data.get(i);
                        List<PopularNewsNewsListBean.AttachBean> attachBeanList = bean.getAttach();
                        if (attachBeanList != null) {
                            // Collects each attachment path into the bean's thumbnail list while
                            // resizing that attachment in place.
                            List<String> list = new ArrayList<>(attachBeanList.size());
                            for (PopularNewsNewsListBean.AttachBean attachBean : attachBeanList) {
                                list.add(attachBean.getPath());
                                // Non-positive sizes are replaced before scaling, with width
                                // defaulting to screenWidth and height to placeholderHeight, so
                                // computeScale does not divide by a zero or negative size taken
                                // from the reply.
                                if (attachBean.width <= 0) {
                                    attachBean.width = screenWidth;
                                }
                                if (attachBean.height <= 0) {
                                    attachBean.height = placeholderHeight;
                                }
                                // Example with screenWidth 1080 and maxImageHeight 667: a 540×200
                                // image gets min(2, 3.335) = 2 and becomes 1080×400, so images are
                                // scaled up as well as down.
                                float scale = computeScale(attachBean.width, attachBean.height);
                                attachBean.width = (int) (scale * attachBean.width);
                                // The int casts truncate, so a scaled size can end up one pixel
                                // short of the bound.
                                attachBean.height = (int) (scale * attachBean.height);
                            }
                            bean.setThumbList(list);
                        }
                    }
                }
                EventCenter.getInstance().post(actionCode, popularNewsNewsListBeanList, 0);
            } else if (code == HeadLineConstants.Actions.ACTION_POPULARNEWS_NEWS_DETAIL) {
                // The detail reply is a single bean and gets the same attachment treatment as each
                // list item above.
                PopularNewsNewsListBean bean = GsonHelper.fromJson(data, PopularNewsNewsListBean.class);
                if (bean != null) {
                    List<PopularNewsNewsListBean.AttachBean> attachBeanList = bean.getAttach();
                    if (attachBeanList != null) {
                        List<String> list = new ArrayList<>(attachBeanList.size());
                        for (PopularNewsNewsListBean.AttachBean attachBean : attachBeanList) {
                            list.add(attachBean.getPath());
                            if (attachBean.width <= 0) {
                                attachBean.width = screenWidth;
                            }
                            if (attachBean.height <= 0) {
                                attachBean.height = placeholderHeight;
                            }
                            float scale = computeScale(attachBean.width, attachBean.height);
                            attachBean.width = (int) (scale * attachBean.width);
                            attachBean.height = (int) (scale * attachBean.height);
                        }
                        bean.setThumbList(list);
                    }
                }

                // bean may be null if parsing failed; it is posted regardless.
                EventCenter.getInstance().post(actionCode, bean, 0);
            } else if (code == HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT) {
                EventCenter.getInstance().post(actionCode, getErrorMessage(data), 0);
            } else if (code == HeadLineConstants.Actions.ACTION_NEWS_DELETE) {
                EventCenter.getInstance().post(actionCode, getErrorMessage(data), 0);
            } else if (code == HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_DELETE) {
                // Comment deletion posts the tag, which deleteMomentComment sets to the deleted
                // comment.
                EventCenter.getInstance().post(actionCode, tag, 0);
            } else if (code == HeadLineConstants.Actions.ACTION_POPULARNEWS_POPULARNEWS_REPLY) {
                EventCenter.getInstance().post(actionCode, getErrorMessage(data), 0);
            } else if (code == HeadLineConstants.Actions.ACTION_POPULARNEWS_MOMENTCOMMENT_LIST || code == HeadLineConstants.Actions.ACTION_POPULARNEWS_REPLY_LIST) {
                // Comment lists and reply lists share one response type: pages of
                // NewCommentListBean.
                Type type = new TypeToken<DataListResponse<List<NewCommentListBean>>>() {
                }.getType();
                DataListResponse<List<NewCommentListBean>> dataListResponse = GsonHelper.fromJson(data, type);
                EventCenter.getInstance().post(actionCode, dataListResponse, 0);
            } else if (code == HeadLineConstants.Actions.ACTION_CANCEL_FOLLOW || code == HeadLineConstants.Actions.ACTION_FOLLOW) {
                EventCenter.getInstance().post(actionCode, getErrorMessage(data), 0);
            } else if (code == HeadLineConstants.Actions.ACTION_CANCEL_FOLLOW_ROLL || code == HeadLineConstants.Actions.ACTION_FOLLOW_ROLL) {
                // The roll variants post the caller's tag rather than the server message.
                EventCenter.getInstance().post(actionCode, tag, 0);
            }
        } else {
            // Every non-OK status posts the parsed error message under the same actionCode, with 3
            // instead of the 0 used on success as the last argument.
            EventCenter.getInstance().post(actionCode, parseErrorMessage(data), 3);

        }
    }

    private float computeScale(float width, float height) {
        // Returns the largest factor that keeps the image within both screenWidth and
        // maxImageHeight. Example: with a 1080 px screen and a 667 limit, a 1080×450 image gets
        // min(1, 1.482) = 1 and stays 1080×450.
        float heightScale = maxImageHeight / height;
        float widthScale = screenWidth / width;
        return Math.min(widthScale, heightScale);
    }
}
