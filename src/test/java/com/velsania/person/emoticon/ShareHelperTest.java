/*
 * Checks ShareHelper when share clients are missing or old. With the share SDK set up through the
 * splash and a QQ package at versionCode 100 installed, each of the four share methods is called
 * with an image URL on the stub server. Each call must show its platform's message as a toast and
 * start no activity.
 */
package com.velsania.person.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.velsania.person.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    @Test
    public void missingOrTooOldClientShowsEachPlatformsMessage() {
        Harness.launchFromSplash(); // initialises the share SDK
        Application app = Harness.app();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.versionCode = 100;
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        // QQ is installed at versionCode 100, yet the test still expects qq_client_unavailable for
        // it.
        shadowOf(app.getPackageManager()).installPackage(qq);
        ShareHelper helper = new ShareHelper(app);
        String url = Harness.server().baseUrl() + "images/e05.png";
        Runnable[] shares = {() -> helper.shareToWechat(url), () -> helper.shareToMoments(url),
                () -> helper.shareToWeibo(url), () -> helper.shareToQq(url)};
        // WeChat and Moments expect the same WeChat message, and Weibo the general share_fail.
        int[] messages = {R.string.wechat_client_unavailable, R.string.wechat_client_unavailable,
                R.string.share_fail, R.string.qq_client_unavailable};
        for (int i = 0; i < 4; i++) {
            shares[i].run();
            assertEquals(app.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        // Exactly one toast per call, four in all, and no intent started.
        assertEquals(4, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
