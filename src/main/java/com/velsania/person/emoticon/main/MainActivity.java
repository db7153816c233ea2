/*
 * Home screen hosting two tabs, a home fragment and a personal fragment. Two bottom labels switch
 * between them, restyle their colours and icons, and report a click event. Two back presses within
 * three seconds exit the app. On creation it registers for update events and starts an update
 * check when the last recorded one is over five minutes old. The result arrives as an UpdateEvent
 * on the main thread and is acted on only while the screen is resumed; it either starts the
 * updater or records the check time so the next check waits.
 */
package com.velsania.person.emoticon.main;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.base.BaseActivity;
import com.velsania.person.emoticon.base.StatisticsHelper;
import com.velsania.person.emoticon.main.home.MainFragment;
import com.velsania.person.emoticon.main.person.PersonFragment;
import com.velsania.person.emoticon.main.person.UpdateChecker;
import com.velsania.person.emoticon.main.person.UpdateEvent;
import com.velsania.person.util.AppUpdater;
import com.velsania.person.util.AppUtils;
import com.velsania.person.util.FavoriteManager;
import com.velsania.person.util.ToastUtils;
import com.sdk.config.SdkConfig;
import com.cyvolio.library.app.AppManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */

public class MainActivity extends BaseActivity implements View.OnClickListener{
    private TextView tbIdol, tbPerson;
    private View imgIdol, imgPerson;
    private FragmentManager fmManger;
    private MainFragment idolFragment;
    /**
     * The fragment now shown; switchFragment compares against it to skip reselecting the open tab.
     */
    private Fragment curFragment;
    /**
     * Created in initFragments but added to the container only on the first switch to it.
     */
    private PersonFragment personFragment;
    /**
     * Back presses in the current run of quick presses.
     */
    private int clickTimes = 0;
    /**
     * Time of the latest back press, since every press rewrites it; it starts at 0, so the first
     * press is never seen as recent.
     */
    private long firstClickTime = 0l;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fragments are built anew in initFragments, so a recreated activity restores none;
        // restored ones would stay under the new home fragment.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        setStatusBarTransparent();
        initViews();
        initFragments();

        //检查app是否需要更新
        checkAppUpdate();
    }

    private void initViews() {
        tbIdol = (TextView) findViewById(R.id.tv_main_idol);
        tbPerson = (TextView) findViewById(R.id.tv_main_person);
        imgIdol = findViewById(R.id.img_main_button_left);
        imgPerson = findViewById(R.id.img_main_button_right);

    }

    private void initFragments() {
        //默认加载home片段
        tbIdol.setOnClickListener(this);
        tbPerson.setOnClickListener(this);

        fmManger = getSupportFragmentManager();
        idolFragment = new MainFragment();
        // Only the home fragment is added at start; it becomes curFragment, so pressing the home
        // tab first restyles the labels but switches nothing.
        fmManger.beginTransaction().add(R.id.content, idolFragment).commit();
        curFragment = idolFragment;
        //预加载个人片段
        personFragment = new PersonFragment();
    }

    @Override
    public void onClick(View v) {
        String event = "";
        Resources res = getResources();
        // Only the two tab labels are given this listener, so event is always set before it is
        // reported.
        switch (v.getId()) {
            case R.id.tv_main_idol:
                imgIdol.setVisibility(View.VISIBLE);
                imgPerson.setVisibility(View.INVISIBLE);
                tbIdol.setTextColor(res.getColor(R.color.color_619bf8));
                tbPerson.setTextColor(res.getColor(R.color.color_666666));
                Drawable idoldrawable = res.getDrawable(R.drawable.ic_main_idol_press);
                Drawable personDrawable = res.getDrawable(R.drawable.ic_main_person_normal);
                tbIdol.setCompoundDrawablesWithIntrinsicBounds(null, idoldrawable, null, null);
                tbPerson.setCompoundDrawablesWithIntrinsicBounds(null, personDrawable, null, null);
                switchFragment(personFragment, idolFragment);
                event = "click_mainPage";
                break;
            case R.id.tv_main_person:
                imgIdol.setVisibility(View.INVISIBLE);
                imgPerson.setVisibility(View.VISIBLE);
                tbIdol.setTextColor(res.getColor(R.color.color_666666));
                tbPerson.setTextColor(res.getColor(R.color.color_619bf8));
                idoldrawable = res.getDrawable(R.drawable.ic_main_idol_normal);
                personDrawable = res.getDrawable(R.drawable.ic_main_person_press);
                tbIdol.setCompoundDrawablesWithIntrinsicBounds(null, idoldrawable, null, null);
                tbPerson.setCompoundDrawablesWithIntrinsicBounds(null, personDrawable, null, null);

                switchFragment(idolFragment, personFragment);
                event = "click_profile";
                break;
        }

        StatisticsHelper.reportEvent(this, event);
    }

    /**
     * Does nothing when to is already shown. Otherwise it hides from, then adds to on its first
     * visit or shows it on later ones, so both fragments stay alive while hidden.
     */
    public void switchFragment(Fragment from, Fragment to) {
        if (curFragment != to) {
            curFragment = to;
            FragmentTransaction transaction = fmManger.beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.content, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

    /**
     * 连续点击两次返回键，退出app
     */
    @Override
    public void onBackPressed() {
        // A press more than 3 seconds after the previous one restarts the count. Example: presses
        // at 0 and 2000 ms exit; presses at 0 and 4000 ms show the toast twice.
        if (!isBackPressedRecently()) {
            clickTimes = 1;
        } else {
            clickTimes++;
        }
        firstClickTime = System.currentTimeMillis();
        if (clickTimes == 1) {
            ToastUtils.show(this, R.string.double_click_exit, false);
        } else {

            SdkConfig.onAppExit(getApplicationContext());
            super.onBackPressed();
            AppManager.exitApp();
        }
    }

    private boolean isBackPressedRecently() {
        long intervalTime = System.currentTimeMillis() - firstClickTime;
        return intervalTime < 3000;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
        // Matches the register in checkAppUpdate, which runs from onCreate.
        EventBus.getDefault().unregister(this);
    }


    private boolean resumed = false;

    private void checkAppUpdate() {
        //注册事件
        EventBus.getDefault().register(this);
        // Update events are handled only while resumed is true. onPause clears it and onResume
        // sets it again.
        resumed = true;
        //避免频繁检查版本更新
        long lastUpdate = FavoriteManager.getInstance().getLong("update", 0L);
        // 300000 ms is five minutes. Math.abs makes a stored time ahead of the clock count by its
        // distance too. The time is written only in onMessageEvent, when a check succeeds and
        // shows no newer version is needed.
        if (Math.abs(System.currentTimeMillis() - lastUpdate) > 300000L) {
            UpdateChecker updateChecker = new UpdateChecker();
            updateChecker.checkUpdate(getApplicationContext());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Delivered on the main thread. Failed checks, and events that arrive while paused, change
     * nothing, so the stored time stays old and the next launch checks again.
     */
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onMessageEvent(UpdateEvent event) {
        if (!resumed) {
            // 当前界面不可见
            return;
        }
        if (!event.suc) {
            return;
        }
        String newVersion = event.version;
        if (TextUtils.isEmpty(newVersion)) {
            //如果当前版本已经是最新，网络请求成功，那么设置推送间隔
            FavoriteManager.getInstance().putLong("update", System.currentTimeMillis());
            return;
        }
        // The text after the first dot is compared with the version code. For example, "1.25"
        // gives 25. With no dot the whole string is used. Text that is not an integer, such as
        // "1.2.3", offers no update; an equal or older code is the latest, like an empty version.
        int pos = newVersion.indexOf(".");
        String num = newVersion.substring(pos + 1);
        int newVersionCode;
        try {
            newVersionCode = Integer.valueOf(num);
        } catch (NumberFormatException e) {
            return;
        }
        // Example: a parsed code of 25 against an installed code of 24 starts the download from
        // event.url; an installed 25 or 26 records the check time instead.
        if (AppUtils.getVersionCode(getApplication()) < newVersionCode) {
           AppUpdater.startUpdate(this, event.url);
        } else {
            FavoriteManager.getInstance().putLong("update", System.currentTimeMillis());
        }
    }

}
