/*
 * Sets up the main screen. On creation it counts launches in the "boot" preferences, may show an
 * update dialog and a rating dialog, and fills a ViewPager with one AlarmListFragment that
 * receives the launch count. launchCount and prefsEditor are set in onCreate before the rating
 * dialog's callbacks use them. Back presses go through a confirmation dialog guarded by
 * exitPending. onResume schedules a delayed step that only acts if the screen is still resumed
 * when it runs.
 */
package com.im.alarm.clock.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.android.b.d;
import com.android.client.c;
import com.im.alarm.clock.AlarmListFragment;
import com.im.alarm.clock.DialogHelper;
import com.im.alarm.clock.R;
import com.im.alarm.clock.util.MarketOpener;
import com.im.alarm.clock.util.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    /**
     * Launches counted from 0. The first launch reads the -1 default and stores 0, the second
     * stores 1, and so on.
     */
    private int launchCount;
    private List<Fragment> fragments;
    private AlertDialog updateDialog;
    /**
     * Editor on the "boot" preferences, kept so the rating dialog callbacks can write isPraise
     * after onCreate has returned.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * True while the exit confirmation dialog is showing, so repeated back presses don't open more
     * dialogs.
     */
    boolean exitPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        c.a(this, new c.a_2());
        c.a("主界面", "打开次数", "", 1);
        c.e("app_launch");

        ScreenAdapter.init(this, 1080, 1920);
        checkVersion();

        SharedPreferences sp_boot = getSharedPreferences("boot", Context.MODE_PRIVATE);
        launchCount = sp_boot.getInt("count", -1);
        boolean isPraised = sp_boot.getBoolean("isPraise", false);
        prefsEditor = sp_boot.edit();
        launchCount++;
        prefsEditor.putInt("count", launchCount);
        // commit writes synchronously and returns a success flag, which is ignored here.
        prefsEditor.commit();

        // With counts starting at 0, launches two to four (counts 1 to 3) offer the rating dialog
        // until it has been answered. For example, the very first launch stores 0 and skips it.
        if ((launchCount >= 1 && launchCount <= 3) && !isPraised) {
            showRateDialog();
        }

        // Runs after launchCount is incremented, so the fragment receives this launch's count.
        setupViewPager();

        c.b("default");  // 全屏
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.main_view_pager);

        fragments = new ArrayList<>();
        AlarmListFragment alarmListFragment = AlarmListFragment.newInstance(launchCount);
        fragments.add(alarmListFragment);

        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Serves pages straight from the fragments list, so both the item and the count follow that
     * list's contents.
     */
    private class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override public int getCount() {
            return fragments.size();
        }

        @Override public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }
    }

    /**
     * Parses the JSON string from c.h() and shows the update dialog when check_version's
     * version_code exceeds the installed version code. A missing version_code counts as 1. Parse
     * errors and a missing package are printed and otherwise ignored.
     */
    private void checkVersion(){
        try {
            JSONObject json = new JSONObject(c.h());
            // getJSONObject throws JSONException when the key is absent, and the catch below
            // handles it.
            JSONObject obj = json.getJSONObject("check_version");
            if (obj != null) {
                int installedVersion = MarketOpener.getVersionCode(this);
                int remoteVersion = obj.optInt("version_code", 1);
                // Both versions must be non-negative before they are compared. Remote 5 with
                // installed 4 shows the dialog; remote 4 with installed 4 does not.
                if (remoteVersion > -1 && installedVersion > -1) {
                    if (remoteVersion > installedVersion) {
                        showUpdateDialog();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹窗提示
     */
    private void showUpdateDialog() {
        // The close and bad buttons only dismiss the dialog. The good button dismisses it and then
        // calls MarketOpener.openMarket with this package name.
        final View alertView = View.inflate(this, R.layout.dialog_update, null);
        alertView.findViewById(R.id.exit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        alertView.findViewById(R.id.main_bad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        alertView.findViewById(R.id.main_good).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                MarketOpener.openMarket(MainActivity.this, getPackageName());
            }
        });
        // The listeners above read updateDialog only when clicked, and by then it has been
        // assigned here.
        updateDialog = new AlertDialog.Builder(this,R.style.dialog).create();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
        // The content view is set after show, so the custom layout replaces the dialog's default
        // layout instead of being overwritten when the dialog is first created.
        updateDialog.setContentView(alertView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 展示 banner，2 秒后延迟
        d.a(new Runnable() {
            @Override public void run() {
                // Shown only if the screen is still in front when the delay ends.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    c.a("banner", 4);
                }
            }
        }, 2000);
        if (com.android.b.c.a().a("lcd_return")){
            com.android.b.c.a().c("lcd_return");
            // 展示插屏广告
            c.b("lcd");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 关闭 banner
        c.a("banner");
    }

    /**
     * Any answer, including cancel, stores isPraise as true so later launches skip the dialog.
     * Only the positive button also calls c.g().
     */
    private void showRateDialog() {
        DialogHelper.show(this, R.string.rate_title, R.string.rate_msg, android.R.string.no,
                R.string.rate_good, new DialogHelper.DialogCallback() {
                    @Override public void onCancel() {
                        onNegative();
                    }

                    @Override public void onNegative() {
                        prefsEditor.putBoolean("isPraise", true).commit();
                    }

                    @Override public void onPositive() {
                        prefsEditor.putBoolean("isPraise", true).commit();
                        c.g();
                    }
                });
    }

    /**
     * The first press opens the confirmation dialog and sets exitPending, and further presses are
     * ignored until it is answered. No or cancel clears the flag; yes runs the normal back
     * handling.
     */
    @Override public void onBackPressed() {
        if (!exitPending){
            exitPending = true;
            DialogHelper.show(this, R.string.exit_title, R.string.exit_msg, android.R.string.no, android.R.string.yes,
                    new DialogHelper.DialogCallback(){
                        @Override public void onCancel() {
                            onNegative();
                        }

                        @Override public void onNegative() {
                            exitPending = false;
                        }

                        @Override public void onPositive() {
                            // Calls the superclass handler directly, because this class's own
                            // onBackPressed does nothing while exitPending is still true.
                            MainActivity.super.onBackPressed();
                            exitPending = false;
                        }
                    });
        }
    }

    @Override protected void onDestroy() {
        exitPending = false;
        super.onDestroy();
    }
}
