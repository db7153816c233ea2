// Stand-in for the ShareSDK social sharing SDK: the activity WeChat calls back into after a
// share.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives WeChat's result intent. Shares here are plain send intents with no result to read, so
 * the callback only closes this screen.
 */
public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
