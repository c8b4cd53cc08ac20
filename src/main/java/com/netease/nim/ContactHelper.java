/*
 * Customizes how the IM UI kit's contact list reacts to user input: tapping an item or an avatar
 * opens the user detail screen, and a long press offers a two-item menu for setting a remark or
 * deleting the contact. Each menu action closes the menu first and then opens its own dialog.
 * Deletion asks for confirmation before calling the SDK friend service. A remark is sent through
 * UserLogic while a loading dialog covers the request. NimHelper calls init right after
 * NimUIKit.init, which hands the single listener built here to the kit.
 */
package com.netease.nim;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.ui.widget.dialog.InputDialog;
import com.selraria.nongxin.route.UserRouteUtil;

import app.logic.UserLogic;

/**
 * 联系人列表点击、长按事件定制
 */
public class ContactHelper {

    /**
     * Entry point used during IM setup; it only delegates to setContactEventListener.
     */
    public static void init() {
        setContactEventListener();
    }

    public static void setContactEventListener() {
        // The anonymous listener keeps no state of its own, and every callback works only with the
        // context and account that the kit passes in.
        NimUIKit.setContactEventListener(new ContactEventListener() {
            @Override
            public void onItemClick(Context context, String account) {

                UserRouteUtil.showUserDetail(context, account);
            }

            @Override
            public void onItemLongClick(Context context, String account) {
                // A new menu dialog is built for each long press, and both item handlers capture
                // it so they can close it before starting their follow-up dialog.
                BaseDialog dialog = new BaseDialog(context);
                dialog.addItem("设置备注", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The menu closes before the remark dialog opens, so only one dialog is on
                        // screen at a time.
                        BaseDialog.closeDialog(dialog) ;
                        remark(context, account) ;
                    }
                });
                dialog.addItem("删除联系人", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseDialog.closeDialog(dialog) ;
                        deleteContact(context, account) ;
                    }
                });
                dialog.show();
            }

            @Override
            public void onAvatarClick(Context context, String account) {
                UserRouteUtil.showUserDetail(context, account);
            }

            private void deleteContact(Context context, String account) {

                // The confirmation dialog is shown before its title and message are set. Its
                // buttons are attached last through setChooseDialog, with cancel first and delete
                // second.
                final BaseDialog confirmDialog = new BaseDialog(context) ;
                confirmDialog.show();
                confirmDialog.setTitleVisible(false) ;
                confirmDialog.setMsgText("确定要删除该联系人吗?") ;

                TextView cancel = new TextView(context) ;
                cancel.setText("取消") ;
                TextView ok = new TextView(context);
                ok.setText("删除") ;

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseDialog.closeDialog(confirmDialog);
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The confirmation closes before the request starts. The loading dialog
                        // opened next is closed on every callback path: success, failure and
                        // exception.
                        BaseDialog.closeDialog(confirmDialog);

                        final LoadingDialog loadDialog = LoadingDialog.createLoadingDialog(context, "");
                        // Deletes the contact by account through the SDK's FriendService, and the
                        // result arrives asynchronously in the callback below.
                        NIMClient.getService(FriendService.class).deleteFriend(account)
                                .setCallback(new RequestCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void v) {
                                        LoadingDialog.closeDialog(loadDialog) ;
                                        Toast.makeText(context, R.string.remove_friend_success, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFailed(int code) {
                                        LoadingDialog.closeDialog(loadDialog) ;
                                        // Failure code 408 maps to the localized
                                        // network-unavailable message, and any other code is shown
                                        // raw; for example, 500 produces "on failed:500".
                                        if (code == 408) {
                                            Toast.makeText(context, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, "on failed:" + code, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onException(Throwable exception) {
                                        // Only the loading dialog is closed here, so an exception
                                        // shows the user no message.
                                        LoadingDialog.closeDialog(loadDialog) ;
                                    }
                                });
                    }
                });

                confirmDialog.setChooseDialog(new TextView[]{cancel, ok});
            }

            // Opens an input dialog with its tip line hidden and sends the entered text as this
            // account's alias.
            private void remark(Context context, final String account) {

                final InputDialog inputDialog = new InputDialog(context) ;
                inputDialog.show();
                inputDialog.setTitle("设置备注") ;
                inputDialog.setTipVisible(false);

                inputDialog.setCallback(new InputDialog.InputCallback() {
                    @Override
                    public void onConirm(String content) {

                        // Empty input returns early and leaves the input dialog open, so the user
                        // can type again or cancel.
                        if (StringUtil.isEmpty(content)) {
                            return;
                        }

                        // The input dialog is dismissed through LoadingDialog.closeDialog before
                        // the loading dialog is created.
                        LoadingDialog.closeDialog(inputDialog);
                        final LoadingDialog loadingDialog = LoadingDialog.createLoadingDialog(context,"");
                        // The alias request is an observable subscribed here. Both the response
                        // handler and the error handler only close the loading dialog, so no
                        // result is shown to the user.
                        UserLogic.getInstance(context).setUserAlias(account, content).subscribe(response -> {
                            LoadingDialog.closeDialog(loadingDialog);
                        }, throwable -> {
                            LoadingDialog.closeDialog(loadingDialog);
                        });
                    }

                    // Cancel takes no action in this callback.
                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }
}
