package com.selraria.nongxin.cn.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

// WeChat callback entry used by the Umeng social SDK
public class WXEntryActivity extends WXCallbackActivity {
}
