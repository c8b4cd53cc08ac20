package com.selraria.nongxin.route.session;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.File;

/**
 * 云信调用接口
 *
 */
public interface ISessionService extends IProvider {
    /**
     * 开启P2P聊天
     *
     * @param context    上下文
     * @param account    p2p对方的nim的id
     */
    void chatTo(Context context, String account);

    /**
     * 开群
     *
     * @param context
     * @param teamId
     */
    void startTeamSession(Context context, final String teamId);

    /**
     * 开群——完成返回
     *
     * @param context
     * @param teamId
     */
    void startTeamSessionNeedBack(Context context, final String teamId);
    
    /**
     * 登出
     * @param showTip 传给登录页，为true时提示会话已结束
     */
    void logOut(Context context, boolean showTip);
    
    /**
     * 发送p2p消息
     * @param account 对方的nim的id
     * @param content
     */
    void sendP2PMessage(String account, String content);
    
    /**
     * 选取文件，上传
     * @param activity
     * @param requestCode
     */
    void chooseFile(Activity activity, final int requestCode);
    
    /**
     * There are two overloads, one taking the Exception itself and one taking only an error text,
     * for callers without an exception object.
     */
    void postCatchedException(Exception e);
    
    void postCatchedException(String error);
    
    /**
     * type is the file type, an extension such as "doc" or a MIME type, that picks the app used
     * to open the file.
     */
    void openFile(Context context, File file, String type);
}
