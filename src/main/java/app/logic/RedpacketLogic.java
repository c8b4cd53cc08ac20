/*
 * Wraps the red-packet endpoints: fetching a packet's details, sending a one-to-one or group
 * packet, and opening one. Each request passes this object as its callback, so every reply
 * converges in deliverResult, which branches on the unpacked action code, parses with fastjson or
 * Gson, and dispatches through EventCenter. Detail replies have the sender's and each recipient's
 * nickname rewritten by getDisplayName or getTeamDisplayName. Those prefer "我" for the current
 * user, then a contact alias, then for groups the team nickname, and last the name the server
 * sent.
 */
package app.logic;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.selraria.nongxin.cn.app.App;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.base.utils.gson.GsonHelper;
import com.selraria.nongxin.cn.entity.RedpacketDetail;
import com.selraria.nongxin.cn.entity.RedpacketDetail.RecordsBean;
import com.selraria.nongxin.cn.entity.RedpacketOpen;

import app.constants.ActionCodes.ChatActions;
import app.constants.ApiUrls;
import app.config.event.EventCenter;
import app.http.HttpManager;
import app.http.RequestParams;
import app.net.logic.ApiCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Requests go out with the caller's action code and replies come back through deliverResult.
 * Listeners receive results on that same full code, with 0 for results and 3 for error messages.
 */
public class RedpacketLogic extends ApiCallback<String> {

    /**
     * 获取红包详情
     *
     * @param action
     * @param redEnvelopeId
     */
    public void getRedpacketDetail(int action, String redEnvelopeId) {
        HttpManager httpManager = HttpManager.getInstance(App.getAppContext());
        // The packet id is concatenated onto the base URL with no separator or encoding added
        // here.
        String url = ApiUrls.redEnvelopeBaseUrl + redEnvelopeId;
        httpManager.getAsync(action, url, this, null);
    }

    /**
     * 发红包
     *
     * @param action
     */
    public void sendPersonalRedpacket(int action, String password, String toId, String amount, String message) {
        HttpManager httpManager = HttpManager.getInstance(App.getAppContext());
        String url = ApiUrls.sendRedEnvelopeUrl;
        // 定义请求参数
        RequestParams params = createCommonParams();
        // Type "1" marks a one-to-one packet; sendGroupRedpacket posts type "2" to the same URL,
        // with the group id as to_id.
        params.addParam("type", "1");
        params.addParam("to_id", toId);
        params.addParam("amount", amount);
        params.addParam("message", message);
        params.addParam("pay_password", password);
        httpManager.patch(action, url, params, this, null);
    }

    /**
     * 抢红包
     *
     * @param action
     */
    public void openRedpacket(int action, String redEnvelopeId) {
        HttpManager httpManager = HttpManager.getInstance(App.getAppContext());
        String url = ApiUrls.snatchRedEnvelopeUrl + redEnvelopeId;
        // 定义请求参数
        RequestParams params = createCommonParams();
        // Only the common params are sent; the packet is identified solely by the id in the URL.
        httpManager.patch(action, url, params, this, null);
    }

    /**
     * 发群组红包
     *
     * @param action
     * @param password
     * @param money
     * @param quantity
     * @param message
     */
    public void sendGroupRedpacket(int action, String password, String money, String quantity, String message, String groupId) {
        HttpManager httpManager = HttpManager.getInstance(App.getAppContext());
        String url = ApiUrls.sendRedEnvelopeUrl;
        // 定义请求参数
        RequestParams params = createCommonParams();
        params.addParam("type", "2");
        params.addParam("to_id", groupId);
        params.addParam("amount", money);
        params.addParam("message", message);
        // quantity is the one field added through addNonEmptyParam; every other field uses
        // addParam.
        params.addNonEmptyParam("quantity", quantity);
        params.addParam("pay_password", password);
        httpManager.patch(action, url, params, this, null);
    }

    @Override
    public void deliverResult(int statusCode, final int action, String serverResult, Object callbackParam) {
        int actionCode = ApiCallback.unpackHighCode(action);
        boolean isSuccess = (statusCode == ApiCallback.HTTP_OK);
        if (isSuccess) {
            // Parsed once for the send and open branches; the detail branch deserializes the raw
            // body again with Gson instead.
            JSONObject json = JSON.parseObject(serverResult);
            if (actionCode == ChatActions.actionChatRedPacketSend) {
                // A send counts as successful only when the body has a non-null "data" object; its
                // "id" is dispatched as a String, otherwise the parsed error message goes out with
                // code 3.
                if (json != null && json.containsKey("data")) {
                    JSONObject object = json.getJSONObject("data");
                    if (object != null) {
                        EventCenter.getInstance().dispatch(action, object.getString("id"), 0);
                    } else {
                        EventCenter.getInstance().dispatch(action, ApiCallback.parseErrorMessage(serverResult), 3);
                    }
                } else {
                    EventCenter.getInstance().dispatch(action, ApiCallback.parseErrorMessage(serverResult), 3);
                }
            } else if (actionCode == ChatActions.actionChatRedPacketOpen) {
                // The "data" field is deserialized into RedpacketOpen and marked successful, so
                // listeners can tell it from the status-207 path, which dispatches a RedpacketOpen
                // with success false.
                RedpacketOpen redpacketOpen = json != null ? GsonHelper.fromJson(json.getString("data"), RedpacketOpen.class) : null;
                if (redpacketOpen != null) {
                    redpacketOpen.setSuccess(true);
                    EventCenter.getInstance().dispatch(action, redpacketOpen, 0);
                } else {
                    EventCenter.getInstance().dispatch(action, ApiCallback.parseErrorMessage(serverResult), 3);
                }
            } else if (actionCode == ChatActions.actionChatRedPacketDetail) {
                // For details the whole body maps to RedpacketDetail, not just a "data" field.
                RedpacketDetail redpacketDetail = GsonHelper.fromJson(serverResult, RedpacketDetail.class);
                if (redpacketDetail != null) {
                    if (redpacketDetail.getSender() != null) {
                        // Group packets look up team nicknames in the group named by getTo_id;
                        // one-to-one packets use only self and alias checks.
                        if (redpacketDetail.isGroupRP()) {
                            redpacketDetail.getSender().setNickname(getTeamDisplayName(redpacketDetail.getSender().getId(),
                                    redpacketDetail.getTo_id(), redpacketDetail.getSender().getNickname()));
                        } else {
                            redpacketDetail.getSender().setNickname(getDisplayName(redpacketDetail.getSender().getId(),
                                    redpacketDetail.getSender().getNickname()));
                        }
                    }
                    // Records go through the same naming rule as the sender, one user at a time,
                    // skipping records with no user.
                    if (StringUtil.isListValidate(redpacketDetail.getRecords())) {
                        List<RecordsBean> records = redpacketDetail.getRecords();
                        for (RecordsBean recordsBean : records) {
                            RecordsBean.UserBean user = recordsBean.getUser();
                            if (user != null) {
                                if (redpacketDetail.isGroupRP()) {
                                    user.setNickname(getTeamDisplayName(user.getId(),
                                            redpacketDetail.getTo_id(), user.getNickname()));
                                } else {
                                    user.setNickname(getDisplayName(user.getId(),
                                            user.getNickname()));
                                }
                            }
                        }
                    }
                }
                // Dispatched with code 0 even when Gson returned null, so detail listeners can
                // receive a null payload.
                EventCenter.getInstance().dispatch(action, redpacketDetail, 0);
            }
        } else {
            if (actionCode == ChatActions.actionChatRedPacketOpen) {
                // For open requests, 206 dispatches a null payload with code 0, and 207 dispatches
                // a failed RedpacketOpen carrying the server's message, also with code 0; any
                // other status is an error with code 3.
                if (statusCode == 206) {
                    EventCenter.getInstance().dispatch(action, null, 0);
                } else if (statusCode == 207) {
                    RedpacketOpen redpacketOpen = new RedpacketOpen();
                    redpacketOpen.setSuccess(false);
                    redpacketOpen.setMessage(parseErrorMessage(serverResult));
                    EventCenter.getInstance().dispatch(action, redpacketOpen, 0);
                } else {
                    EventCenter.getInstance().dispatch(action, ApiCallback.parseErrorMessage(serverResult), 3);
                }
            } else {
                // Every other failed request sends the parsed error message with code 3.
                EventCenter.getInstance().dispatch(action, ApiCallback.parseErrorMessage(serverResult), 3);
            }
        }
    }

    private String getDisplayName(String account, String backName) {
        String displayName;
        // The stored current user's id is compared with the account so the user's own entries read
        // "我"; others get their contact alias.
        if (SpUtils.getUserInfo(App.getAppContext()).getId().equals(account)) {
            displayName = "我";
        } else {
            displayName = NimUIKit.getContactProvider().getAlias(account);
        }
        // An empty or null alias falls back to backName, which may itself be null.
        if (TextUtils.isEmpty(displayName)) {
            displayName = backName;
        }
        return displayName;
    }

    /**
     * 获取群成员的显示名称，没有备注时使用群名片
     *
     * @param account
     * @param tid
     * @param backName
     */
    private String getTeamDisplayName(String account, String tid, String backName) {
        // Passing null as the fallback makes an empty result mean "not self and no alias", so the
        // team nickname can be tried before backName. Example: no alias, team nick "Amy", backName
        // "A1" gives "Amy"; with no team nick either it gives "A1".
        String displayName = getDisplayName(account, null);
        if (TextUtils.isEmpty(displayName)) {
            TeamMember teamMember = NimUIKit.getTeamProvider().getTeamMember(tid, account);
            if (teamMember != null) {
                displayName = teamMember.getTeamNick();
            }
        }
        if (TextUtils.isEmpty(displayName)) {
            displayName = backName;
        }
        return displayName;
    }
}
