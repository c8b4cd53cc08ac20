/*
 * Entry point for the red-packet screens. Each public launcher first checks a feature flag, then a
 * fast-double-click guard, and only then opens the send, open, detail or wallet activity. For
 * opening and detail views, the session type sets rp_type to 1 for team and 0 for P2P. Sessions of
 * any other type open nothing on those paths.
 */
package com.netease.nim.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.ui.activity.mywallet.MyWalletActivity;
import com.selraria.nongxin.cn.ui.activity.redpacket.ATGroupRedPacket;
import com.selraria.nongxin.cn.ui.activity.redpacket.ATOpenRedPacket;
import com.selraria.nongxin.cn.ui.activity.redpacket.ATRedPacketDetail;
import com.selraria.nongxin.cn.ui.activity.redpacket.ATSingleRedPacket;
import com.selraria.nongxin.route.constants.AppConfig;

import nimchat.DemoCache;
import nimchat.session.extension.RedPacketAttachment;

/**
 * 云信红包组件客户端 Description 组件接入封装类
 */
public class NIMRedPacketClient
{
   
    public static void init()
    {
        // Only starts the filter for opened red-packet messages; no other setup happens here.
        RpOpenedMessageFilter.startFilter();
    }
    
    /**
     * The toast goes through DemoCache's context rather than the argument, and is skipped silently
     * when that context is null. Returns false whenever AppConfig.enableRedPacket is off, and
     * every launcher below checks this first.
     */
    public static boolean checkValid(Context context){
    	 if (!AppConfig.enableRedPacket){
             if (DemoCache.getContext() != null){
                 AndroidUtil.showToast(DemoCache.getContext(), "该功能正在开发中,敬请期待...");
             }
             return false;
         }
    	 return true;
    }
    
    /**
     * 打开拆红包对话框
     * 
     * @param activity
     *            宿主Activity
     * @param sessionType
     *            会话类型
     * @param attachment
     *            附带数据{@link RedPacketAttachment}
     * @param callback
     *            回调接口
     */
    public static void startOpenRpDialog(Activity activity, View view, SessionTypeEnum sessionType, RedPacketAttachment attachment,
            final NIMOpenRpCallback callback)
    {
    	if (!checkValid(activity))return;
    	// The flag check runs before the double-click guard, so a disabled feature still shows its
    	// toast on rapid repeated taps.
    	if (AndroidUtil.isFastDoubleClick()) return;
        if (SessionTypeEnum.Team == sessionType)
        {
        	// This mutates the caller's attachment in place, so its rp_type reflects the session
        	// it was last opened from.
        	attachment.setRp_type(1);
            ATOpenRedPacket.startOpenRedPacket(activity,view, attachment, callback);
        }
        else if (SessionTypeEnum.P2P == sessionType)
        {
        	attachment.setRp_type(0);
            ATOpenRedPacket.startOpenRedPacket(activity,view, attachment, callback);
        }
    }
    
    /**
     * 发送红包页面
     * 
     * @param activity
     *            宿主Activity
     * @param sessionType
     *            会话类型
     * @param sessionId
     *            会话Id
     */
    public static void startSendRpActivity(Activity activity, SessionTypeEnum sessionType, String sessionId,int requestCode)
    {
    	if (!checkValid(activity))return;
    	if (AndroidUtil.isFastDoubleClick()) return;
        if (SessionTypeEnum.Team == sessionType){
        	// If the team provider returns null, the member count passed on is 0.
        	Team team = NimUIKit.getTeamProvider().getTeamById(sessionId);
        	ATGroupRedPacket.startGroupRedPacket(activity, sessionId, team == null?0:team.getMemberCount(), requestCode);
        }else{
        	// Any session type other than Team, not just P2P, reaches the single red-packet screen
        	// here, unlike the open and detail paths.
        	ATSingleRedPacket.start(activity, sessionId,requestCode);
        }
    }

    /**
     * 打开零钱包（钱包管理页面）
     * 
     * @param activity
     *            宿主Activity
     */
    public static void startWalletActivity(Activity activity)
    {
    	if (!checkValid(activity))return;
    	if (AndroidUtil.isFastDoubleClick()) return;
    	activity.startActivity(new Intent(activity, MyWalletActivity.class));
    }
    
    /**
     * 打开红包详情页面 从本地获取红包信息
     * 
     * @param activity
     *            宿主Activity
     * @param redPacketId
     *            红包Id
     */
    public static void startRpDetailActivity(Activity activity, String redPacketId, SessionTypeEnum sessionType)
    {
    	if (!checkValid(activity))return;
    	if (AndroidUtil.isFastDoubleClick()) return;
    	if (SessionTypeEnum.Team == sessionType)
        {
    		// A fresh attachment carries only the id and type, and the detail screen is started
    		// with null for its second argument.
    		RedPacketAttachment redPacketAttachment = new RedPacketAttachment();
    		redPacketAttachment.setRp_type(1);
    		redPacketAttachment.setRpId(redPacketId);
            ATRedPacketDetail.startFromAttachment(activity,null,redPacketAttachment);
        }
    	else if (SessionTypeEnum.P2P == sessionType)
        {
    		RedPacketAttachment redPacketAttachment = new RedPacketAttachment();
    		redPacketAttachment.setRp_type(0);
    		redPacketAttachment.setRpId(redPacketId);
    		ATRedPacketDetail.startFromAttachment(activity, null, redPacketAttachment);
        }
    }
  
   
}
