/*
 * Shows one contact's profile page. initData takes either a parcelable "user" contact or an "id"
 * extra, draws whatever it already has, then asks ContactLogic for fresh data. The reply comes
 * back through onReceiverNotify, which sets searched and redraws; that redraw reveals the send and
 * hello buttons, the remark row and the overflow menu. The menu, the delete dialog, the remark
 * dialog and the blacklist toggle all act on the shared contact field through the NIM
 * FriendService or UserLogic, and report results with toasts or snackbars. EventCenter
 * registration is keyed by getAction() and is undone in removeListener.
 */
package com.selraria.nongxin.cn.ui.activity.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.luck.picture.lib.tools.IntentUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nim.utils.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.dorlero.commonlib.widgets.TextImageView;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.cn.base.entity.AttachFileBean;
import com.selraria.nongxin.cn.base.entity.UserInfoBean;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.base.utils.LoadImageUitl;
import com.selraria.nongxin.cn.base.utils.SpUtils;
import com.selraria.nongxin.cn.base.utils.StringUtil;
import com.selraria.nongxin.cn.base.widget.toprightmenu.MenuItem;
import com.selraria.nongxin.cn.base.widget.toprightmenu.TopRightMenu;
import com.selraria.nongxin.cn.circle.entity.FriendCircleBean;
import com.selraria.nongxin.cn.entity.ContactBean;
import com.selraria.nongxin.cn.ui.widget.dialog.InputDialog;
import com.selraria.nongxin.route.CircleRouteUtil;
import com.selraria.nongxin.route.constants.AppConfig;
import com.selraria.nongxin.route.constants.BaseActions;

import app.config.event.EventCenter;
import app.logic.ContactLogic;
import app.logic.UserLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人详情页
 */

@Route(path = "/app/userinfo")
public class ActivityContactDetail extends BaseActivity implements View.OnClickListener {
	public ActionBar actionBar;
	public TextView remarkNameView;
	public TextView nicknameView;
	public TextView nongxinNumberView;
	public TextView remarkView;
	public TextView areaView;
	public TextView signatureView;
	public TextImageView headView;
	public TextView sendButton;
	public TextView helloButton;
	/**
	 * Starts as the intent extra and is replaced by each successful search reply. It stays null if
	 * only an id was passed and no reply has arrived yet.
	 */
	public ContactBean contact;
	/**
	 * Becomes true only after a non-null search reply. It gates the send and hello buttons, the
	 * remark row and the overflow action in bindUserInfo.
	 */
	public boolean searched;
	/**
	 * Built lazily on first open and then reused, so its items reflect friend and blacklist state
	 * at that first moment.
	 */
	public TopRightMenu moreMenu;
	/**
	 * Menu ids are matched as strings against MenuItem.getId() in onMenuItemClick.
	 */
	public static final String MENU_REMARK_ID      = "1";
	public static final String MENU_DELETE_ID      = "2";
	public static final String MENU_BLACKLIST_ID   = "3";
	/**
	 * Remembered when the blacklist item is tapped so the async callbacks in toggleBlacklist can
	 * relabel it.
	 */
	public MenuItem blacklistItem;
	public InputDialog remarkDialog;
	public BaseDialog deleteDialog;
	public String userId;
	/**
	 * bindUserInfo runs more than once, and this flag keeps the "more" action from being added to
	 * the action bar twice.
	 */
	public boolean actionAdded = false;
	public LinearLayout albumLayout;
	public View remarkLayout;

	@Override
	public void initArgs(Bundle bundle) {
	}

	/**
	 * Called from bindUserInfo on every redraw after a search, replacing the earlier listeners.
	 * Send opens a chat for a friend and otherwise sends a friend request; hello always opens a
	 * chat.
	 */
	private void setClickListener() {
		sendButton.setOnClickListener(v -> {
			if (contact.isFriend()) {
				SessionHelper.startP2PSession(this, contact.getId());
			} else {
				sendFriendRequest();
			}
		});
		helloButton.setOnClickListener(v -> SessionHelper.startP2PSession(this, contact.getId()));
	}

	private void showDeleteDialog() {
		// Closes any dialog left from an earlier tap, so only one delete dialog exists at a time.
		BaseDialog.closeDialog(deleteDialog);
		deleteDialog = new BaseDialog(this);
		deleteDialog.show();
		deleteDialog.setTitleVisible(false);
		deleteDialog.setMsgText("确定要删除该联系人吗?");
		TextView cancelView = new TextView(this);
		cancelView.setText("取消");
		TextView confirmView = new TextView(this);
		confirmView.setText("删除");
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseDialog.closeDialog(deleteDialog);
			}
		});
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog before the request so it cannot be confirmed twice; the
				// loading dialog covers the wait, and the page exits on success.
				BaseDialog.closeDialog(deleteDialog);
				showLoadingDialog();
				NIMClient.getService(FriendService.class).
						deleteFriend(contact.getId()).setCallback(new RequestCallback<Void>() {
					@Override
					public void onSuccess(Void param) {
						closeLoadingDialog();
						Toast.makeText(ActivityContactDetail.this, R.string.remove_friend_success, Toast.LENGTH_SHORT).show();
						exitActivity();
					}

					@Override
					public void onFailed(int code) {
						closeLoadingDialog();
						// Code 408 is reported as no network; any other code is shown raw in the
						// toast.
						if (code == 408) {
							Toast.makeText(ActivityContactDetail.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ActivityContactDetail.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onException(Throwable throwable) {
						closeLoadingDialog();
						// Closes both this activity's loading dialog and the NIM progress dialog.
						DialogMaker.dismissProgressDialog();
					}
				});
			}
		});
		// Buttons are passed in display order, cancel first and delete second.
		deleteDialog.setChooseDialog(new  TextView[]{cancelView, confirmView});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_contact_detail;
	}

	@Override
	public void initView() {
		actionBar = findViewById(R.id.actionBar);
		remarkNameView = findViewById(R.id.remarkName);
		nicknameView = findViewById(R.id.nickname);
		nongxinNumberView = findViewById(R.id.nongxin_number);
		remarkView = findViewById(R.id.remark);
		areaView = findViewById(R.id.tvArea);
		signatureView = findViewById(R.id.signature);
		remarkLayout = findViewById(R.id.shezhibeizhu);
		headView = findViewById(R.id.iv_head);
		sendButton = findViewById(R.id.btnSend);
		helloButton = findViewById(R.id.btnHello);
		actionBar.showBack(ActivityContactDetail.this);
		albumLayout = findViewById(R.id.albumLayout);
		// Head and album clicks go to onClick. remarkLayout is given this listener only later, in
		// bindUserInfo, and only for a friend.
		headView.setOnClickListener(this);
		albumLayout.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case BaseActions.Request.REQUEST_CHOOSE_CONTACT:
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						String uid = data.getStringExtra("uid");
						String nick = data.getStringExtra("nickname");
					}
				}
			break;
			
			default:
			break;
			
		}
	}
	@Override
	public void initData() {
		// The contact comes from the "user" extra and the id from the "id" extra; either one may
		// be missing.
		contact = (ContactBean)getIntent().getParcelableExtra("user");
		userId = getIntent().getStringExtra("id");
		// Ids in the system-account list close the page at once.
		if (!TextUtils.isEmpty(userId) && AppConfig.SYSTEM_ACCOUNT.contains(userId)) {
			exitActivity();
			return;
		}
		// At least one of contact or id is needed to show or search anything.
		if (contact == null && StringUtil.isEmpty(userId)) {
			exitActivity();
			return;
		}

		if (StringUtil.isEmpty(userId)) {
			// Falls back to the contact's id so that loadUserInfo always has a key to search with.
			userId = contact.getId();
		}

		// Binding first shows the passed-in contact right away; the search then refreshes it.
		bindUserInfo();
		loadUserInfo();
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until a contact is known, whether it was passed in or came from a
		// search.
		if (contact == null) {
			return;
		}
		if (v.getId() == R.id.iv_head) {
			//浏览单个头像
			List<String> items = new ArrayList(1);
			items.add(contact.getAvatar());
			IntentUtils.showImage(this, 0, items);
		} else if (v.getId() == R.id.shezhibeizhu) {
			showRemarkDialog();
		} else if (v.getId() == R.id.albumLayout) {
			String name;
			// The label for the circle list is "我" on one's own profile, otherwise the remark text
			// if set, else the display name.
			if (SpUtils.getUserInfo(this).getId().equals(contact.getId())) {
				name = "我";
			} else {
				name = TextUtils.isEmpty(remarkView.getText().toString()) ?
						contact.getDisplayName() : remarkView.getText().toString();
			}
			CircleRouteUtil.showFriendsCircleList(this, contact.getId(), name);
		}
	}
	@Override
	public void onReceiverNotify(int action, Object data, int status) {
		// Status 0 is handled only for the search action. Statuses 3 and 4 close the loading
		// dialog and toast data's string form. Other statuses are ignored.
		if (status == 0) {
			if(action == BaseActions.ContactsAction.ACTION_SEARCHBY_ACCOUNT) {
				closeLoadingDialog();
				ContactBean contact = (ContactBean) data;
				// A null payload keeps the earlier contact and leaves searched unchanged.
				if (contact != null) {
					searched = true;
					this.contact = contact;
					bindUserInfo();
				}
			}
		} else if (status == 3 || status == 4) {
			closeLoadingDialog();
			AndroidUtil.showToast(this, data + "");
		}
	}
	
	private void showMoreMenu(View view) {
		
		if (moreMenu == null) {
			moreMenu = new TopRightMenu(this);
			moreMenu.showIcon(false)
					.dimBackground(false)
					.needAnimationStyle(true)
					.setAnimationStyle(R.style.TRM_ANIM_STYLE);
			
			// The remark and delete items are added only when the user is a friend at the moment
			// the menu is first built.
			if (NIMClient.getService(FriendService.class).isMyFriend(contact.getId())) {
				moreMenu.addMenuItem(new MenuItem(MENU_REMARK_ID, 0, "设置备注"));
				moreMenu.addMenuItem(new MenuItem(MENU_DELETE_ID, 0, "删除联系人"));
			}
			// The label shows the opposite of the current blacklist state; toggleBlacklist
			// relabels it after each success.
			moreMenu.addMenuItem(new MenuItem(MENU_BLACKLIST_ID, 0,
					NIMClient.getService(FriendService.class).isInBlackList(contact.getId())
							? getString(R.string.remove_blacklist) : getString(R.string.add_blacklist)));
			moreMenu.setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(int position) {
					// Looks up the tapped item by position, then dispatches on its id rather than
					// its position, since the item count depends on friend status.
					MenuItem item = moreMenu.getMenuItemList().get(position);
					if (item == null) {
						return;
					}
					if (MENU_REMARK_ID.equals(item.getId())) {
						// Goes through onClick to showRemarkDialog, which relies on the listener
						// bindUserInfo sets on remarkLayout for friends.
						remarkLayout.performClick();
					} else if (MENU_DELETE_ID.equals(item.getId())) {
						showDeleteDialog();
					} else if (MENU_BLACKLIST_ID.equals(item.getId())){
						blacklistItem = item;
						toggleBlacklist();
					}
				}
			});
		}
		moreMenu.showAsDropDown(view,-5,5);
	}

	/**
	 * Sends a verification request with no message. Every outcome closes the loading dialog and
	 * shows a snackbar anchored on nicknameView.
	 */
	private void sendFriendRequest() {
		showLoadingDialog();
		VerifyType verifyType = VerifyType.VERIFY_REQUEST; // 发起好友验证请求
		NIMClient.getService(FriendService.class).addFriend(new AddFriendData(contact.getId(), verifyType, null))
				.setCallback(new RequestCallback<Void>() {
					@Override
					public void onSuccess(Void param) {
						closeLoadingDialog();
						SnackbarUtil.showToast(nicknameView, "添加好友请求发送成功").show();
					}

					@Override
					public void onFailed(int code) {
						closeLoadingDialog();
						if (code == 408) {
							SnackbarUtil.showWarning(nicknameView, getString(R.string.network_is_not_available)).show();
						} else {
							SnackbarUtil.showWarning(nicknameView, "好友请求发送失败!").show();
						}
					}

					@Override
					public void onException(Throwable throwable) {
						closeLoadingDialog();
						SnackbarUtil.showWarning(nicknameView, "好友请求发送失败!").show();
					}
				});
	}

	/**
	 * Reads the blacklist state at tap time and requests the opposite. On success it relabels
	 * blacklistItem and refreshes moreMenu; failures leave the label unchanged. No loading dialog
	 * is shown.
	 */
	private void toggleBlacklist() {
		if (NIMClient.getService(FriendService.class).isInBlackList(contact.getId())) {
			NIMClient.getService(FriendService.class).removeFromBlackList(contact.getId()).setCallback(new RequestCallback<Void>() {
				@Override
				public void onSuccess(Void param) {
					SnackbarUtil.showToast(nicknameView, "移除黑名单成功").show();
					blacklistItem.setText(getString(R.string.add_blacklist));
					moreMenu.notifyDataSetChanged();
				}

				@Override
				public void onFailed(int code) {
					if (code == 408) {
						SnackbarUtil.showToast(nicknameView, getString(R.string.network_is_not_available)).show();
					} else {
						SnackbarUtil.showWarning(nicknameView, "移除黑名单失败!code:" + code).show();
					}
				}

				@Override
				public void onException(Throwable throwable) {
					SnackbarUtil.showWarning(nicknameView, "移除黑名单失败!").show();
				}
			});
		} else {
			NIMClient.getService(FriendService.class).addToBlackList(contact.getId()).setCallback(new RequestCallback<Void>() {
				@Override
				public void onSuccess(Void param) {
					SnackbarUtil.showToast(nicknameView, "加入黑名单成功").show();
					blacklistItem.setText(getString(R.string.remove_blacklist));
					moreMenu.notifyDataSetChanged();
				}

				@Override
				public void onFailed(int code) {
					if (code == 408) {
						SnackbarUtil.showToast(nicknameView, getString(R.string.network_is_not_available)).show();
					} else {
						SnackbarUtil.showWarning(nicknameView, "加入黑名单失败!code:" + code).show();
					}
				}

				@Override
				public void onException(Throwable throwable) {
					SnackbarUtil.showWarning(nicknameView, "加入黑名单失败").show();
				}
			});
		}
	}

	/**
	 * Redraws every view from contact. It is called once from initData and again after each search
	 * reply, so each step either overwrites or clears what the previous call left.
	 */
	private void bindUserInfo() {
		
		if (contact == null) {
			return;
		}
		remarkNameView.setText(contact.getDisplayName());
		// Only the two known gender values set an icon; any other value leaves the drawable from
		// the previous call.
		if (UserInfoBean.SEX_MALE.equals(contact.getGender())){
			remarkNameView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.male, 0);
		} else if (UserInfoBean.SEX_FEMALE.equals(contact.getGender())) {
			remarkNameView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.female, 0);
		}
		nicknameView.setText("昵称：" + contact.getNickname());
		nongxinNumberView.setText("账号：" + contact.getUsername());
		// The remark shown is the alias held by NIM's contact provider, not a field of contact.
		remarkView.setText(NimUIKit.getContactProvider().getAlias(contact.getId()));
		LoadImageUitl.loadAvator(contact.getAvatar(), headView);
		UserInfoBean info = SpUtils.getUserInfo(this);
		// One's own profile hides both buttons. Otherwise the buttons and remark row are set up
		// only after a search; before that they keep their layout defaults.
		if (info.getId() != null && info.getId().equals(contact.getId())) {
			helloButton.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
		} else if (searched) {
			sendButton.setVisibility(View.VISIBLE);
			if (contact.isFriend()) {
				sendButton.setText(R.string.send_msg);
				remarkLayout.setVisibility(View.VISIBLE);
				helloButton.setVisibility(View.GONE);
				remarkLayout.setOnClickListener(this);
			} else {
				sendButton.setText(R.string.add_to_book);
				remarkLayout.setVisibility(View.GONE);
				helloButton.setVisibility(View.VISIBLE);
			}

			setClickListener();
		}

		// Removing from the end keeps the remaining indexes valid; child 0 is kept and every
		// thumbnail added by an earlier call is cleared.
		for (int i = albumLayout.getChildCount() - 1; i >= 1; i--) {
			albumLayout.removeViewAt(i);
		}
		List<FriendCircleBean> items = contact.getComment();
		if (items != null && items.size() > 0) {
			FriendCircleBean item;
			ImageView imageView;
			// Every thumbnail is a square of the dip_70 dimension with a dip_15 left margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					this.getResources().getDimensionPixelOffset(R.dimen.dip_70),
					this.getResources().getDimensionPixelOffset(R.dimen.dip_70));
			params.setMargins(this.getResources().getDimensionPixelOffset(R.dimen.dip_15), 0, 0, 0);
			posts:
			for (int i = 0; i < items.size(); i++) {
				 item = items.get(i);
				// type 2: picture post, type 3: video post
				if (2 == item.getType() && item.getAttach() != null && !item.getAttach().isEmpty()) {
					for (AttachFileBean attach : item.getAttach()) {
						imageView = new ImageView(this);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						albumLayout.addView(imageView, params);
						imageView.setBackgroundColor(ContextCompat.getColor(this, R.color.mine_background));
						LoadImageUitl.loadImage(attach.path, imageView);
						// Ends the whole post loop once the layout holds 4 children
						// (the kept first child plus 3 images).
						if (albumLayout.getChildCount() >= 4) {
							break posts;
						}
					}
				} else if(3 == item.getType()) {
					imageView = new ImageView(this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					albumLayout.addView(imageView, params);
					imageView.setBackgroundColor(ContextCompat.getColor(this, R.color.mine_background));
					LoadImageUitl.loadImage(item.getVideoThumb(), imageView);
					// This break sits directly in the post loop, so like break posts it ends the
					// whole scan; a video post adds one thumbnail from its video thumb.
					if (albumLayout.getChildCount() >= 4) {
						break;
					}
				}
			}
		}

		// The "more" action is added once, only after a search, and never on one's own profile.
		if (searched && !actionAdded && !SpUtils.getUserInfo(this).getId().equals(contact.getId())) {
			actionAdded = true;
			actionBar.addAction(new ActionBar.AbstractAction(R.drawable.title_more) {
				@Override
				public void performAction(View view) {
					showMoreMenu(view);
				}

				@Override
				public boolean getEnabled() {
					return true;
				}
			});
		}
	}
	/**
	 * The search reply arrives asynchronously in onReceiverNotify under the action built here. The
	 * signature is read from the NIM cache once after 300 ms; if it is not cached by then, it
	 * stays unset.
	 */
	private void loadUserInfo() {
		ContactLogic.getInstance(this).requestUserInfo(makeAction(BaseActions.ContactsAction.ACTION_SEARCHBY_ACCOUNT), userId);
		signatureView.postDelayed(new Runnable() {
			@Override
			public void run() {
				NimUserInfo nimInfo = NimUserInfoCache.getInstance().getUserInfo(userId);
				if (nimInfo != null) {
					signatureView.setText(nimInfo.getSignature());
				}
			}
		}, 300l);
	}

	private void showRemarkDialog() {
		if (contact == null) {
			return;
		}
		// Any earlier remark dialog is closed first, so only one is showing.
		LoadingDialog.closeDialog(remarkDialog);
		remarkDialog = new InputDialog(this);
		remarkDialog.show();
		remarkDialog.setTitle("设置备注");
		remarkDialog.setTipVisible(false);
		remarkDialog.setCallback(new InputDialog.InputCallback() {
			@Override
			public void onConirm(final String content) {
				showLoadingDialog();
				// On success the new remark is shown in remarkView; on error only the loading
				// dialog closes and the old remark stays.
				UserLogic.getInstance(ActivityContactDetail.this).setUserAlias(contact.getId(), content).subscribe(response -> {
					closeLoadingDialog();
					remarkView.setText(content);
				}, e -> {
					closeLoadingDialog();
				});
			}

			@Override
			public void onCancel() {

			}
		});
	}

	@Override
	public void addListener() {
		// Must be paired with removeListener under the same getAction() key, or search replies
		// keep arriving at a dead activity.
		EventCenter.getInstance().registerListener(getAction(), this);
	}

	@Override
	public void removeListener() {
		// Also closes both dialogs so none stays attached to this activity.
		EventCenter.getInstance().unregisterListener(getAction(), this);
		LoadingDialog.closeDialog(remarkDialog);
		LoadingDialog.closeDialog(deleteDialog);
	}

	/**
	 * Puts the user under "user", the key initData reads the contact from.
	 */
	public static Intent getStartIntent(Context context, UserInfoBean user) {
		Intent intent = new Intent(context, ActivityContactDetail.class);
		intent.putExtra("user", user);
		return intent;
	}

	/**
	 * Puts only the id; initData then has no contact, and the page fills in after the search
	 * reply.
	 */
	public static Intent getStartIntent(Context context, String userId) {
		Intent intent = new Intent(context, ActivityContactDetail.class);
		intent.putExtra("id", userId);
		return intent;
	}
}
