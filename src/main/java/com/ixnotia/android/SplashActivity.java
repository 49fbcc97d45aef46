/*
 * Runs the launch screen. It drops a duplicate launcher start, goes full screen and stretches the
 * ad container over the real display. If privacy consent already exists, it may request
 * permissions and then load a splash ad. Otherwise it shows a privacy dialog, and agreeing leads
 * to the game without an ad. Ad callbacks, the permission result and a delayed fallback all end in
 * jumpToMainActivity, which hasHandleJump limits to one start of the Unity activity. mAdClicked,
 * mIsPaused and mAdDismissed let onResume finish the jump when a clicked ad was dismissed while
 * the user was away.
 */
package com.ixnotia.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cocos2d.diguo.template.Utils;
import com.degoo.diguogameshow.AppConfig;
import com.diguo.sdk.XiaomiUnions;
import com.ixnotia.admediation.DGAdSplashMgr;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.android.unity.GlobalApplication;
import com.ixnotia.android.unity.UnityPlayerActivity;
import com.huoyu.spidersolitaire.mi.R;
import com.tinypiece.android.common.support.UISupport;
import com.unity.diguo.Permissions;
import com.unity.diguo.UnitySta;
import com.unity.diguo.UserPrefs;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

public class SplashActivity extends Activity implements
        DGAdSplashMgr.DGAdSplashMgrListener {
    private Handler mHandler = new Handler();

    FrameLayout mContainer;

    /**
     * The same four permissions are checked on both consent paths and requested together in a
     * single call.
     */
    String[] permissionStrings = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    String[] permissionStorageAndPhone = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    String[] permissionLocations = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private MMAdConfig adConfig;

    private RelativeLayout rlSplashContainer;

    private DGAdSplashMgr.DGAdSplashMgrListener mListener;

    /**
     * Set only on the consented path when a request is shown. It tells onRequestPermissionsResult
     * to load the ad instead of jumping straight to the game.
     */
    private boolean isNeedLoadSplash = false;

    private boolean permissions_on;

    private Thread mSplashThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root launcher MAIN intent means the app's task already exists, for example when
        // the icon is tapped while the game runs. The splash finishes instead of stacking a second
        // launch over it.
        if (!this.isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        Utils.setActivity(this);
        // requestWindowFeature must run before the decor view is made (hideVirtualButton reads
        // it) and before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideVirtualButton();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.splash_ad);

        UISupport.getInstance().hideSystemUI();

        mContainer = this.findViewById(R.id.splash_ad_container);
        rlSplashContainer = findViewById(R.id.rl_splash_container);

        // Ad settings are stored here and only handed to DGAdSplashMgr later, in loadSplashAd.
        adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;

        // 广告物料尺寸(单位：pix)
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;

        // 广告布局尺寸(单位：dp)
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;

        // 设置广告超时触发时间
        adConfig.splashAdTimeOut = 3000;

        adConfig.setSplashActivity(this);

        // 设置广告布局容器
        mContainer = this.findViewById(R.id.splash_ad_container);
        adConfig.setSplashContainer(mContainer);

        // Sizes the container to the whole physical screen. From API 17, getRealSize includes the
        // system bars, while the older getSize excludes them. For example, a 1080x2340 screen
        // gives width 1080 and height 2340.
        ViewGroup.LayoutParams parm = mContainer.getLayoutParams();
        Point point = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 17){
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        parm.width = point.x;
        parm.height = point.y;
        // Game setting that defaults to false. When it is off, neither consent path asks for
        // permissions.
        permissions_on = AppConfig.getGameFunctionSetting(this, "permissions_on", false);
        // Once this stored flag is true, the consented path skips permission checks and goes
        // straight to the ad. The dialog path sets the flag but never reads it.
        boolean alreadyRequestPermissions = UserPrefs.getBoolForKey("AlreadyRequestPermissions", false);
        // Consent is already recorded, so the game center SDK is told at once. Without consent,
        // the privacy dialog below must be answered first.
        if (XiaomiUnions.isConsent()) {
            MiCommplatform.getInstance().onUserAgreed(this);
            boolean hasPermission = true;
            // Runtime permissions exist only from Android 6.0 (M). Below that, hasPermission stays
            // true and the ad loads immediately.
            if (!alreadyRequestPermissions && permissions_on && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hasPermission = Permissions.hasPermission(Manifest.permission.READ_PHONE_STATE) &&
                        Permissions.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        Permissions.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                        Permissions.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                if (!hasPermission) {
                    isNeedLoadSplash = true;
                    UserPrefs.setBoolForKey("AlreadyRequestPermissions", true);
                    Permissions.requestPermissions(permissionStrings);
                }
            }
            // When a request was shown, loading waits for onRequestPermissionsResult instead.
            if (hasPermission) {
                loadSplashAd();
            }
        } else {
            // The action labels and the metadata keys in urls pair up by index, so both arrays
            // must keep the same order and length.
            String[] actions = new String[]{"\u300a\u7528\u6237\u534f\u8bae\u300b", "\u300a\u9690\u79c1\u653f\u7b56\u300b"};
            String[] urls = new String[]{"UserAgreement_URL", "PrivacyPolicy_URL"};
            Privacy.showDialog(this, new Privacy.Listener() {
                @Override
                public void onAgree() {
                    // Records consent, then runs GlobalApplication.initSdk. onCreate only runs
                    // initSdk when consent was already stored.
                    XiaomiUnions.onPrivacyAgreed(SplashActivity.this);
                    MiCommplatform.getInstance().onUserAgreed(SplashActivity.this);
                    ((GlobalApplication)getApplication()).initSdk(true);

                    boolean hasPermission = true;
                    if (permissions_on) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            hasPermission = Permissions.hasPermission(Manifest.permission.READ_PHONE_STATE) &&
                                    Permissions.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                                    Permissions.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                                    Permissions.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                            if (!hasPermission) {
                                UserPrefs.setBoolForKey("AlreadyRequestPermissions", true);
                                Permissions.requestPermissions(permissionStrings);
                            }
                        }
                    }
                    // This path never loads a splash ad. It jumps now, or after the permission
                    // result; isNeedLoadSplash is still false, so that result jumps too.
                    if (hasPermission) {
                        jumpToMainActivity();
                    }
                }

                @Override
                public void onDisagree() {
                    // Declining ends the app. The activity finishes, then the process is killed
                    // and exits.
                    SplashActivity.this.finish();
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                }

                @Override
                public void onClickAction(String action) {
                    // Opens the metadata URL that matches the clicked label in WebActivity; empty
                    // metadata opens nothing. An index outside urls throws
                    // ArrayIndexOutOfBoundsException, which the RuntimeException catch drops, so a
                    // bad click does nothing.
                    try {
                        String url = urls[Utils.indexOf(actions, action)];
                        String value = DGAdUtils.getMetaData(SplashActivity.this, url);
                        if (!TextUtils.isEmpty(value)) {
                            WebActivity.startSelf(SplashActivity.this, value);
                        }
                    } catch (RuntimeException e) {

                    }
                }
            }, actions);
        }
    }

    public void hideVirtualButton() {
        View decorView = getWindow().getDecorView();
        // Immersive sticky mode hides the status and navigation bars, and bars swiped in hide
        // again by themselves. The layout flags let content extend under the bars. onResume
        // reapplies these flags after the activity returns.
        int option = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        decorView.setSystemUiVisibility(option);
    }

    @Override
    protected void onResume() {
        super.onResume();

        hideVirtualButton();

        mIsPaused = false;

        // Covers a clicked ad that was dismissed while this activity was paused.
        // onSplashAdDismissed skipped the jump in that case, so it happens here.
        if (mAdDismissed) {
            jumpToMainActivity();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        onWindowFocusChanged(true);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored, so the splash can only be left by handing off to the game or by
        // declining privacy.
        return;
    }

    /**
     * Timeout, failure, dismiss, resume, permission and delayed-fallback paths can each call
     * jumpToMainActivity. This flag lets only the first call start the game activity.
     */
    boolean hasHandleJump = false;

    protected void jumpToMainActivity() {
        if (!hasHandleJump) {
            hasHandleJump = true;
            Intent intent = new Intent();
            // NO_ANIMATION together with overridePendingTransition(0, 0) makes the switch to the
            // game instant. finish removes the splash from the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setClass(SplashActivity.this, UnityPlayerActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    public void onSplashAdShown() {

    }

    @Override
    public void onSplashAdLoaded() {
        // Shows the loaded ad in the full-screen container prepared in onCreate.
        DGAdSplashMgr.getInstance().showSplashAd(mContainer);
    }

    @Override
    public void onSplashAdFailed() {
        jumpToMainActivity();
    }

    private boolean mAdClicked = false;
    private boolean mAdDismissed = false;
    private boolean mIsPaused = false;

    /**
     * Jumps at once unless the ad was clicked and the activity is paused, meaning the user left
     * for the ad's target. For example, clicked=true and paused=true defers the jump to onResume,
     * while clicked=false jumps now.
     */
    @Override
    public void onSplashAdDismissed() {
        mAdDismissed = true;
        // 如果当前未处于展示状态，广告消失时直接跳转
        if (!mAdClicked || !mIsPaused) {
            jumpToMainActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by onSplashAdDismissed to tell that the user has left this screen.
        mIsPaused = true;
    }

    @Override
    public void onSplashClicked() {
        mAdClicked = true;
    }

    @Override
    public void onSplashTimeOut() {
        jumpToMainActivity();
    }

    public void loadSplashAd() {
        // Ads start only from a configured open day, 2.0 by default, and the count is made
        // 1-based. If getAppOpenDays returns 0, appOpenDays is 1, which is below 2, so there is no
        // ad. A return of 1 gives 2, and the ad loads.
        float day = AppConfig.getGameFunctionSetting(SplashActivity.this, "ad_splash_on", 2.0F);
        int appOpenDays = UnitySta.getAppOpenDays() + 1;
        if (appOpenDays >= day) {
            DGAdSplashMgr.getInstance().setAdConfig(adConfig);
            DGAdSplashMgr.getInstance().init(SplashActivity.this);
            DGAdSplashMgr.getInstance().loadAd(SplashActivity.this, 5);
        } else {
            // With no ad due, the splash stays up for a short delay and then moves on to the game.
            DGAdUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    jumpToMainActivity();
                }
            }, 2500);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this helper's request code counts. Grants are not inspected, so any answer,
        // including a denial, moves on.
        if (Permissions.REQUEST_CODE == requestCode) {
            if (isNeedLoadSplash) {
                loadSplashAd();
            } else {
                jumpToMainActivity();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the ad manager and closes a privacy dialog that is still open. Otherwise that
        // dialog would leak the destroyed activity's window.
        DGAdSplashMgr.getInstance().destroy();
        if (Privacy.dialog != null) {
            Privacy.dialog.dismiss();
        }
        super.onDestroy();
    }
}
