/*
 * Issues the circle requests through HttpManager, passing itself as the callback; deliverResult
 * then turns each reply into an EventCenter post. The list methods either fetch a caller-supplied
 * nextUrl as it is or build a first-page URL from the common parameters plus a query string.
 * Praise, cancel and delete calls attach the bean, comment or id they concern, which deliverResult
 * hands back as the event data. Praise and comments share one URL each, told apart only by the
 * HTTP method.
 */
package app.module.common.core.circle.publish;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selraria.nongxin.cn.base.entity.DataListResponse;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.circle.constants.CircleConstants;
import com.selraria.nongxin.cn.circle.entity.FriendCircleBean;
import com.selraria.nongxin.cn.circle.entity.MomentComment;

import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import app.net.logic.ApiCallback;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Sends the circle (moments) requests and is their callback: deliverResult parses each reply and
 * posts it to EventCenter with status 0 on success and 3 with the server's message on failure.
 */
public class CirclePresenter extends ApiCallback<String> {

    /**
     * Holds the application context, so a presenter kept by a screen does not keep that screen
     * alive.
     */
    public Context context;

    public CirclePresenter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 朋友圈列表：uid 为空时是全部的，否则是此人的；nextUrl 不为空时取下一页
     */
    public void getCircleList(int requestId, String uid, String nextUrl) {
        // A non-empty nextUrl is fetched exactly as given and uid is ignored, so it must already
        // carry every query parameter.
        if (!TextUtils.isEmpty(nextUrl)) {
            HttpManager.getInstance(context).getAsync(requestId, nextUrl, this, null);
            return;
        }
        RequestParams params = createCommonParams();
        // An empty uid adds no parameter at all, which is what makes the request ask for
        // everyone's posts rather than one user's.
        params.addNonEmptyParam("uid", uid);
        HttpManager.getInstance(context).getAsync(requestId, CircleConstants.UrlConstant.URL_CIRCLE_LIST + "?" + params.encodeParams(), this, null);
    }

    /**
     * 详情
     */
    public void getCircleDetail(int requestId, String id) {
        // id is concatenated with no separator, so the detail URL itself must supply the slash.
        // deleteCircle reuses the same URL with DELETE, while deleteComment below adds "/" itself.
        HttpManager.getInstance(context).getAsync(requestId, CircleConstants.UrlConstant.URL_CIRCLE_DETAIL + id, this, null);
    }

    /**
     * 删除朋友圈
     */
    public void deleteCircle(int requestId, String id) {
        HttpManager.getInstance(context).deleteWithParams(requestId, CircleConstants.UrlConstant.URL_CIRCLE_DETAIL + id, createCommonParams(), this, id);
    }

    /**
     * 点赞，结果带回 bean
     */
    public void praise(int requestId, FriendCircleBean bean) {
        RequestParams params = createCommonParams();
        // The id is turned into a string by appending an empty string.
        params.addParam("mid", bean.getId() + "");
        HttpManager.getInstance(context).patch(requestId, CircleConstants.UrlConstant.URL_CIRCLE_PRAISE, params, this, bean);
    }

    /**
     * 取消点赞，结果带回 bean
     */
    public void cancelPraise(int requestId, FriendCircleBean bean) {
        RequestParams params = createCommonParams();
        params.addParam("mid", bean.getId() + "");
        // Same URL and mid parameter as praise; only DELETE instead of PATCH makes this an unlike.
        HttpManager.getInstance(context).deleteWithParams(requestId, CircleConstants.UrlConstant.URL_CIRCLE_PRAISE, params, this, bean);
    }

    /**
     * 点赞列表，nextUrl 不为空时取下一页
     */
    public void getPraiseList(int requestId, String id, String nextUrl) {
        if (!TextUtils.isEmpty(nextUrl)) {
            HttpManager.getInstance(context).getAsync(requestId, nextUrl, this, null);
            return;
        }
        RequestParams params = createCommonParams();
        params.addParam("mid", id);
        // The praise list is a GET on the same URL that praise and cancelPraise write to.
        HttpManager.getInstance(context).getAsync(requestId, CircleConstants.UrlConstant.URL_CIRCLE_PRAISE + "?" + params.encodeParams(), this, null);
    }

    /**
     * 评论列表，nextUrl 不为空时取下一页
     */
    public void getCommentList(int requestId, String id, String nextUrl) {
        if (!TextUtils.isEmpty(nextUrl)) {
            HttpManager.getInstance(context).getAsync(requestId, nextUrl, this, null);
            return;
        }
        RequestParams params = createCommonParams();
        params.addParam("mid", id);
        HttpManager.getInstance(context).getAsync(requestId, CircleConstants.UrlConstant.URL_CIRCLE_COMMENT + "?" + params.encodeParams(), this, null);
    }

    /**
     * 评论，toUid 不为空时是回复此人
     */
    public void sendComment(int requestId, String id, String content, String toUid) {
        RequestParams params = createCommonParams();
        params.addParam("mid", id);
        params.addParam("content", content);
        // With toUid empty no to_uid is sent, so the comment is posted as a top-level comment
        // rather than a reply.
        params.addNonEmptyParam("to_uid", toUid);
        // Sending a comment uses PATCH on the comment URL, whose GET gives the comment list, and
        // passes no tag.
        HttpManager.getInstance(context).patch(requestId, CircleConstants.UrlConstant.URL_CIRCLE_COMMENT, params, this, null);
    }

    /**
     * 删除评论，结果带回评论
     */
    public void deleteComment(int requestId, MomentComment comment) {
        HttpManager.getInstance(context).deleteWithParams(requestId, CircleConstants.UrlConstant.URL_CIRCLE_COMMENT + "/" + comment.getId(), createCommonParams(), this, comment);
    }

    @Override
    public void deliverResult(int statusCode, int actionCode, String data, Object tag) {
        // Runs ApiCallback's own handling first; the events below are posted after it.
        super.deliverResult(statusCode, actionCode, data, tag);
        // Branches use the high code, but the full packed actionCode is posted, so EventCenter
        // routes by its low code and listeners receive the high code.
        int code = unpackHighCode(actionCode);
        // Any status other than HTTP_OK skips all parsing and posts the parsed error message with
        // errno 3, whatever the action.
        if (statusCode != HTTP_OK) {
            EventCenter.getInstance().post(actionCode, parseErrorMessage(data), 3);
            return;
        }
        if (code == CircleConstants.Actions.ACTION_CIRCLE_LIST) {
            // A TypeToken is needed because the nested generic type would otherwise be lost to
            // erasure and Gson could not build the list items.
            Type type = new TypeToken<DataListResponse<List<FriendCircleBean>>>() {
            }.getType();
            EventCenter.getInstance().post(actionCode, GsonHelper.fromJson(data, type), 0);
        } else if (code == CircleConstants.Actions.ACTION_CIRCLE_DETAIL) {
            EventCenter.getInstance().post(actionCode, GsonHelper.fromJson(data, FriendCircleBean.class), 0);
        } else if (code == CircleConstants.Actions.ACTION_CIRCLE_MOMENTCOMMENTLIST
                || code == CircleConstants.Actions.ACTION_CIRCLE_MOMENTPRAISELIST) {
            // Praise lists are parsed as MomentComment items too, so both list actions deliver the
            // same response type.
            Type type = new TypeToken<DataListResponse<List<MomentComment>>>() {
            }.getType();
            EventCenter.getInstance().post(actionCode, GsonHelper.fromJson(data, type), 0);
        } else if (code == CircleConstants.Actions.ACTION_CIRCLE_MOMENTCOMMENT) {
            // A sent comment yields no parsed bean; the text getErrorMessage takes from the reply
            // body is posted with errno 0 as a success.
            EventCenter.getInstance().post(actionCode, getErrorMessage(data), 0);
        } else {
            // praise, cancel, delete: the object the request was about
            EventCenter.getInstance().post(actionCode, tag, 0);
        }
    }
}
