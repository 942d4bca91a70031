package cn.eltevia.sps.test.wxapi;

import cn.eltevia.common.oauth.BaseWXEntryActivity;

/**
 * 请将此类放到包cn.eltevia.sps.wxapi作为微信分享结果返回到应用
 */
public class WXEntryActivity extends BaseWXEntryActivity {
}
