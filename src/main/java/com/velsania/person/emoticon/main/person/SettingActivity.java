/*
 * Settings screen with invite sharing, an update check, a clear-cache confirmation, feedback and
 * the user agreement. The update check happens in two steps. startUpdateCheck shows a progress
 * view and starts UpdateChecker. The result later arrives on the main thread as an UpdateEvent in
 * onMessageEvent, which hides the progress and compares version codes. The time of the last
 * "already latest" result is stored in FavoriteManager under "update", and a check within five
 * minutes of it sends no request.
 */
package com.velsania.person.emoticon.main.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsania.person.util.AppUpdater;
import com.velsania.person.util.AppUtils;
import com.velsania.person.util.FavoriteManager;
import com.velsania.person.util.ToastUtils;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.ShareHelper;
import com.velsania.person.emoticon.WebViewActivity;
import com.velsania.person.emoticon.base.StatisticsHelper;
import com.velsania.person.emoticon.base.TitleBaseActivity;
import com.velsania.person.weight.PopupDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends TitleBaseActivity implements View.OnClickListener {

    /**
     * Made visible when a check starts and hidden by every UpdateEvent that arrives.
     */
    private View updateProgress;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onContentCreated(Bundle savedInstanceState, View contentView) {
        View agreement = contentView.findViewById(R.id.user_agreement);
        View feedBack = contentView.findViewById(R.id.feed_back);
        View invite = contentView.findViewById(R.id.invite);
        View update = contentView.findViewById(R.id.update);
        View clear = contentView.findViewById(R.id.clear_cache);
        updateProgress = contentView.findViewById(R.id.update_pg);
        invite.setOnClickListener(this);
        agreement.setOnClickListener(this);
        feedBack.setOnClickListener(this);
        update.setOnClickListener(this);
        clear.setOnClickListener(this);
        // Without this, onMessageEvent never receives UpdateChecker's result.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.person_setting));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite: {
                // The share sheet is rebuilt on every tap, and all five targets go to shareTo by
                // id.
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_invaite, null);

                view.findViewById(R.id.wei_bo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The parameter named view shadows the inflated sheet; here it is the
                        // tapped icon, so its id picks the share target.
                        shareTo(view.getId());
                    }
                });
                view.findViewById(R.id.wei_chat_moment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareTo(view.getId());
                    }
                });
                view.findViewById(R.id.wei_chat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareTo(view.getId());
                    }
                });
                view.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareTo(view.getId());
                    }
                });
                view.findViewById(R.id.zone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareTo(view.getId());
                    }
                });
                // Full-width sheet anchored at the bottom of the screen.
                new PopupDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, view, R.style.PlatShareDialog, Gravity.BOTTOM)
                        .show();
                StatisticsHelper.reportEvent(this, "YY_yqhy");
                break;
            }
            case R.id.update: {
                startUpdateCheck();
                break;
            }
            case R.id.clear_cache: {
                //清除缓存
                showClearCacheDialog();
                break;
            }
            case R.id.feed_back:{
                //意见反馈
                Intent intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.user_agreement: {
                //用户协议
                WebViewActivity.start(this, getString(R.string.user_agreements),
                        "file:///android_asset/eula.html");
                break;
            }
            default:break;
        }
    }

    /**
     * Created on the first share and reused for the rest of the activity's life.
     */
    private ShareHelper shareHelper;
    private void shareTo(int id) {
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this);
        }
        // An id not listed here does nothing.
        switch (id) {
            case R.id.wei_bo: {
                shareHelper.shareApkToWeibo();
                break;
            }
            case R.id.wei_chat_moment: {
                shareHelper.shareApkToMoments();
                break;
            }
            case R.id.wei_chat: {
                shareHelper.shareApkToWechat();
                break;
            }
            case R.id.qq: {
                shareHelper.shareApkToQq();
                break;
            }
            case R.id.zone: {
                shareHelper.shareApkToQzone();
                break;
            }
            default:break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateEvent e) {
        // Hidden before any branch, so the progress view is cleared on every path, failure
        // included.
        updateProgress.setVisibility(View.GONE);
        // On success it becomes true only when an update starts; every other success path returns
        // early.
        boolean canUpdate = false;
        // suc is false after a network error, a nonzero code or a null result in UpdateChecker.
        if (e.suc) {
            //请求成功
            String version = e.version;
            if (TextUtils.isEmpty(version)) {
                //不用更新
                FavoriteManager.getInstance().putLong("update", System.currentTimeMillis());
                ToastUtils.show(this, R.string.latest_version, false);
                return;
            }
            // Everything after the first dot is read as the server's version code. "1.23" gives
            // 23. With no dot, indexOf is -1, so the whole string is parsed. Text that is not an
            // integer, such as "1.2.3", shows check_update_fail.
            String versionTail = version.substring(version.indexOf(".") + 1);
            int newVersionCode;
            try {
                newVersionCode = Integer.valueOf(versionTail);
            } catch (NumberFormatException ex) {
                ToastUtils.show(this, R.string.check_update_fail, false);
                return;
            }
            // Installed version code to compare with the server's code.
            int currentVersionCode = AppUtils.getVersionCode(getApplication());
            // An update starts only when the server code is strictly greater. An equal or older
            // code is the latest version, as an empty one is.
            if (currentVersionCode < newVersionCode) {
                //需要更新
                AppUpdater.startUpdate(this, e.url);
                canUpdate = true;
            } else {
                FavoriteManager.getInstance().putLong("update", System.currentTimeMillis());
                ToastUtils.show(this, R.string.latest_version, false);
                return;
            }
        }
        // Reached only when suc was false, since every success path either returns or sets
        // canUpdate.
        if (!canUpdate) {
            //验证失败
            ToastUtils.show(this, R.string.check_update_fail, false);
        }
    }

    private void startUpdateCheck(){
        // The default of 0 means no recorded check, so the first check always sends a request.
        long lastCheckTime = FavoriteManager.getInstance().getLong("update", 0L);
        // 5 * 60 * 1000 is 300000 ms. A check two minutes after the last one gives 120000 and only
        // shows the toast. Math.abs also lets a stored time in the future count as old once it is
        // five minutes off. Failed checks store no time.
        if (Math.abs(System.currentTimeMillis() - lastCheckTime) > 5 * 60 * 1000) {
            updateProgress.setVisibility(View.VISIBLE);
            // A new checker each time; its result returns through onMessageEvent, not here.
            new UpdateChecker().checkUpdate(getApplication());
        } else {
            ToastUtils.show(this, R.string.latest_version, false);
        }
    }

    private void showClearCacheDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clear_cache, null);
        // Final so both button listeners below can cancel it.
        final PopupDialog dialog = new PopupDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, view, R.style.SimpleDialog, Gravity.CENTER);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons close the dialog; only confirm shows the toast.
                ToastUtils.show(SettingActivity.this, R.string.clear_toast, false);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here so an update result posted after the screen closes is not delivered to
        // it.
        EventBus.getDefault().unregister(this);
    }
}
