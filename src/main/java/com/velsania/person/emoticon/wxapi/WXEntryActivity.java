package com.velsania.person.emoticon.wxapi;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信分享回调
 *
 */

public class WXEntryActivity extends WechatHandlerActivity {
}
