/*
 * Hosts the Unity player in a full-screen activity and connects it to ad mediation,
 * cross-promotion, analytics, cloud save, billing, sharing and platform login. onCreate stacks the
 * views: the player, an overlay, a splash that fades and is removed on the first game event, and a
 * banner container. It also registers this activity and its two anonymous listeners with the SDKs,
 * and waits for the advertising ID and remote config callbacks before ads start loading. Android
 * lifecycle, input and configuration calls are forwarded to the player and to ADSupport in a fixed
 * order. Ad and cross-promotion events flow back to the game through UnityMessenger, while the
 * public methods forward game requests to ADSupport and keep a little shared state: the permission
 * gate flags, the reward-interstitial flag and the last Bbanner placement.
 */
package com.ixnotia.android.unity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.adjust.sdk.Adjust;
import com.cocos2d.diguo.template.DDJni;
import com.cocos2d.diguo.template.GameBaseHandlerInterface;
import com.cocos2d.diguo.template.NativeHelper;
import com.cocos2d.diguo.template.PubShareService;
import com.cocos2d.diguo.template.SHNotification;
import com.cocos2d.diguo.template.UnityFB;
import com.cocos2d.diguo.template.UnityShare;
import com.cocos2d.diguo.template.UnityShareCallback;
import com.cocos2d.diguo.template.Utils;
import com.degoo.diguogameshow.AppConfig;
import com.degoo.diguogameshow.AppConfigListener;
import com.degoo.diguogameshow.DiguoCloud;
import com.degoo.diguogameshow.DiguoCloudListener;
import com.degoo.diguogameshow.DiguoGameShow;
import com.degoo.diguogameshow.DiguoGameShowDelegate;
import com.degoo.diguogameshow.DiguoSta;
import com.degoo.diguogameshow.DiguoStaListener;
import com.degoo.diguogameshow.FGAppItem;
import com.degoo.diguogameshow.FGHelper;
import com.degoo.diguogameshow.FGHelperDelegate;
import com.degoo.diguogameshow.FGOnDeviceIdsRead;
import com.diguo.billing.UnityIap;
import com.diguo.sdk.TrackingUtils;
import com.diguo.sdk.XiaomiUnions;
import com.engin.UnityMessenger;
import com.ixnotia.admediation.DGAdBannerView;
import com.ixnotia.admediation.DGAdMediationManager;
import com.ixnotia.admediation.DGAdRemoteConfig;
import com.ixnotia.admediation.Supports;
import com.ixnotia.admediation.common.DGAdDips;
import com.ixnotia.admediation.common.DGAdUtils;
import com.huoyu.spidersolitaire.mi.R;
import com.tencent.bugly.beta.Beta;
import com.tinypiece.android.common.support.ADSupport;
import com.tinypiece.android.common.support.ADSupportListener;
import com.tinypiece.android.common.support.AdSupportListenerEx;
import com.tinypiece.android.common.support.UISupport;
import com.unity.diguo.Permissions;
import com.unity.diguo.UnityAdjust;
import com.unity.diguo.UnityGame;
import com.unity.diguo.UnitySta;
import com.unity.diguo.UserPrefs;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

/**
 * Acts at once as the Unity lifecycle listener, the game handler given to PubShareService, the
 * DiguoSta and DiguoCloud listener and the FGHelper delegate; each of these registrations is made
 * in onCreate.
 */
public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents, GameBaseHandlerInterface, DiguoStaListener, FGHelperDelegate, DiguoCloudListener {
    // Setup activity layout
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // 去掉标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // required on Android P
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            // Lets the window draw into the display cutout along the short edges, so the game
            // fills notched screens; the field only exists from API 28, hence the version check.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        super.onCreate(savedInstanceState);

        // Banner width is the shorter screen side in dips, so it fits either orientation. Height
        // is fixed at 81 dips in this branch and width divided by 6.4 in the other. Example: a
        // 360x780 dip screen gives width 360 and, in the second branch, height (int)(360 / 6.4) =
        // 56.
        if(Supports.isShowXiaomi()){
            int adSize = Math.min(DGAdDips.screenWidthAsIntDips(this), DGAdDips.screenHeightAsIntDips(this));
            DGAdBannerView.setBannerSize(new Point(adSize, 81));
        }else{
            int adSize = Math.min(DGAdDips.screenWidthAsIntDips(this), DGAdDips.screenHeightAsIntDips(this));
            DGAdBannerView.setBannerSize(new Point(adSize, (int)(adSize / 6.4)));
        }

        // Utils gets this activity before the player is built and before the SDK setup that
        // follows.
        Utils.setActivity(this);

        DiguoSta.setListener(this);
        DiguoCloud.setListener(this);

        // The possibly rewritten command line is put back into the intent under "unity" before the
        // UnityPlayer is constructed, so the player created on the next line sees the updated
        // value.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        // The player becomes the content view. The overlay, splash and banner container are then
        // added as its children, so they draw on top of the game.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-screen overlay that holds both the splash view and the banner container. It is kept
        // in a field so the game-event callback can later remove the splash from it.
        adParentLayout = new RelativeLayout(this);
        adParentLayout.setLayoutParams(param);
        mUnityPlayer.addView(adParentLayout);

        loadView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.splash_ad, null, false);
        loadView.setLayoutParams(param);
        adParentLayout.addView(loadView);

        // Fades the splash container from opaque to transparent over 300 ms; fillAfter keeps it at
        // zero alpha after the animation ends instead of snapping back to visible.
        final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        animation.setFillAfter(true);

        final View adContainer = loadView.findViewById(R.id.rl_splash_container);
        // Posting defers the animation until the container has been attached and laid out.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                adContainer.startAnimation(animation);
            }
        });

        // On each game event the splash is removed from the overlay; removeView of a child that is
        // no longer present does nothing, so later events are harmless. XiaomiUnions login and
        // Beta.init run only on the first event, guarded by isInitXMSdk.
        UnityGame.setUnityGameListener(new UnityGame.UnityGameListener() {
            @Override
            public void onGameEvent(String event) {
                DGAdUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if(adParentLayout != null && loadView != null) {
                            adParentLayout.removeView(loadView);
                        }

                        if(!isInitXMSdk){
                            XiaomiUnions.login(UnityPlayerActivity.this);
                            Beta.init(getApplicationContext(), false);
                            isInitXMSdk = true;
                        }
                    }
                }, 100);
            }
        });

        // Add banner ad layout to the content view parent
        RelativeLayout bannerADLayout = getBannerADLayout();
        // This is the same lazily created layout later passed to ADSupport.setBannerContentLayout,
        // so ADSupport fills the view that sits inside the overlay.
        adParentLayout.addView(bannerADLayout);

        // set the unity player as the main view
        UISupport.getInstance().setMainView(mUnityPlayer);
        PubShareService.getInstance().setGameHandler(this);

        // call FB SDK
        UnityFB.getInstance().onCreate();

        // Notification channels exist only from API 26. Creating a channel whose ID already exists
        // does not add a second one, so repeating this on every onCreate is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH));
        }

        // ADSupport is reached through getInstance(this) throughout this class. Here it gets the
        // main-thread handler, the banner container, the listener that relays ad events to Unity,
        // and a second listener that reports impressions, rewards, clicks and dismissals to
        // UnitySta.
        ADSupport.getInstance(this).setGameHandle(mHandler);
        ADSupport.getInstance(this).setBannerContentLayout(bannerADLayout);
        ADSupport.getInstance(this).setADSupportListener(mADSupportListener);
        ADSupport.getInstance(this).setAdListener(new AdSupportListenerEx() {
            public void onAdImpression(String token, ADSupport.AdInfo adInfo) {
                UnitySta.onAdImpressionEvent(adInfo, token);
            }

            public void onAdRewarded(String placement, ADSupport.AdInfo adInfo) {
                UnitySta.onAdRewarded(adInfo, placement);
            }

            public void onAdDidClick(String adNetwork, ADSupport.AdInfo adInfo) {
                UnitySta.onAdDidClick(adInfo, adNetwork);
            }

            public void onAdDidDismiss(String adNetwork, ADSupport.AdInfo adInfo) {
                UnitySta.onAdDidDismiss(adInfo, adNetwork);
            }
        });

        // Cross-promotion callbacks from DiguoGameShow go to dgGameDelegate, defined further down.
        ADSupport.getInstance(this).loadDiguoGameShow(dgGameDelegate);

        FGHelper.setDelegate(this);

        // Captures the activity as a Context so the anonymous callback below can read manifest
        // meta-data and reach ADSupport.
        Context ctx = this;

        // The advertising ID is stored only when non-null, but DiguoGameShow starts and caches its
        // config either way. Banner auto-spread depends only on its manifest meta-data flag. The
        // local interstitial is cached only when both the AppConfig switch and its meta-data flag
        // are true.
        FGHelper.getGoogleAdId(this, new FGOnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String gid) {
                if(gid != null) {
                    Utils.setPlayAdId(gid);
                }

                DiguoGameShow.start();
                DiguoGameShow.cacheAppConfig();

                if(DGAdUtils.getMetaDataBoolean(ctx, "com.diguo.dcb.banner.on")) {
                    ADSupport.getInstance(ctx).setAutoSpreadBanner(true);
                }

                DGAdUtils.getMetaDataBoolean(ctx, "com.diguo.dcb.more.on");

                if(AppConfig.getIsLocalCBInterstititial() && DGAdUtils.getMetaDataBoolean(ctx, "com.diguo.dcb.interstitial.on")) {
                    DiguoGameShow.cacheInterstitial();
                }
            }
        });

        // If the platform is not yet initialised, ad loading waits for the AppConfig cache
        // callback; otherwise it starts at once. Both paths end in loadEcpm and showAD(false,
        // false, 0), and loadEcpm's own guard makes any repeat, including the one from onIP,
        // return immediately.
        if (!XiaomiUnions.isInitPlatform.get()) {
            AppConfig.setListener(new AppConfigListener() {
                @Override
                public void onCacheAppConfig(boolean b) {
                    Log.e("XiaomiUnions", "onCacheAppConfig" + b);
                    // Checked again inside the callback because the platform flag may have been
                    // set between registering the listener and the config arriving; in that case
                    // this callback does nothing.
                    if (!XiaomiUnions.isInitPlatform.get()) {

                        // A successful cache fills one half of the permission gate, and
                        // XiaomiUnions login fills the other; whichever arrives second triggers
                        // the request. When b is false the platform is still confirmed and ads
                        // still load.
                        if (b) {
                            isS3Success = true;
                            startRequestPermission();
                            XiaomiUnions.setConfirmPlatform();
                        }

                        XiaomiUnions.confirmPlatform(UnityPlayerActivity.this);
                        loadEcpm();
                        showAD(false, false, 0);
                    }

                }
            });
        } else {
            loadEcpm();
            showAD(false, false, 0);
        }

        // Share results reach the Unity side through UnityMessenger.
        UnityShare.sUnityShareCallback = new UnityShareCallback() {
            @Override
            public void onUnityShareResult(boolean success) {
                UnityMessenger.onUnityShareResult(success);
            }
        };

        // Login success sets the second condition of the permission gate and retries the request.
        XiaomiUnions.setLoginListener(new XiaomiUnions.LoginListener() {
            @Override
            public void loginSuccess() {
                isLoginSuccess = true;
                startRequestPermission();
            }
        });
    }

    /**
     * Does nothing until both isLoginSuccess and isS3Success are true, so it can be called from
     * both callbacks in either order. Once both are set, the check runs on the UI thread.
     * Permissions are requested only when the remote "permissions_on" setting is true, the stored
     * "AlreadyRequestPermissions" flag is false, the device runs API 23 or later, and at least one
     * of the four permissions is missing.
     */
    private void startRequestPermission() {
        if(isLoginSuccess && isS3Success) {

            DGAdUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    String[] permissions = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    };

                    boolean isPermissionsOn = AppConfig.getGameFunctionSetting(DGAdUtils.getActivity(), "permissions_on", false);

                    if(!UserPrefs.getBoolForKey("AlreadyRequestPermissions", false) && isPermissionsOn) {

                        // Runtime permissions exist only from API 23; on older devices nothing is
                        // requested here.
                        if (Build.VERSION.SDK_INT >= 23) {


                            if (Permissions.hasPermission(Manifest.permission.READ_PHONE_STATE) &&
                                    Permissions.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                                    Permissions.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                                    Permissions.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {

                            } else {
                                // The flag is stored before the request, so after one prompt this
                                // method never asks again, whatever the user answers.
                                UserPrefs.setBoolForKey("AlreadyRequestPermissions", true);
                                Permissions.requestPermissions(permissions);
                            }
                        }
                    }
                }
            });

        }

    }

    /**
     * Set once the first game event has run the one-time XiaomiUnions login and Beta.init.
     */
    private boolean isInitXMSdk;
    /**
     * Set by the XiaomiUnions login listener; one of the two conditions in startRequestPermission.
     */
    private boolean isLoginSuccess;
    /**
     * Set when AppConfig reports a successful cache; the other condition in
     * startRequestPermission.
     */
    private boolean isS3Success;


    /**
     * Overlay added over the player; parent of the splash view and the banner container.
     */
    private RelativeLayout adParentLayout;

    /**
     * Splash view inflated in onCreate and removed from adParentLayout on the first game event.
     */
    private RelativeLayout loadView;

    /**
     * Created in onCreate. Every lifecycle, input and configuration method below calls into it, so
     * they all assume onCreate has already run.
     */
    protected UnityPlayer mUnityPlayer;

    @Override protected void onStart()
    {
        super.onStart();
        // Calling onWindowFocusChanged(true) tells the player it has focus and hides the system
        // bars as soon as the activity starts, without waiting for the real focus event.
        onWindowFocusChanged(true);
        UnityIap.getInstance().onStart();
        hideSystemUI();
        ADSupport.getInstance(this).onStart();
    }

    // android pause
    @Override protected void onPause()
    {
        super.onPause();

        // The player pauses first. ADSupport is then paused and marked suspended, DiguoGameShow
        // and billing are paused, and SHNotification.switchNotification gets true. onResume undoes
        // each of these steps.
        mUnityPlayer.pause();

        // process call
        ADSupport.getInstance(this).onPause();
        ADSupport.getInstance(this).setSuspend(true);
        DiguoGameShow.onPause();
        UnityIap.getInstance().onPause();
        SHNotification.switchNotification(true);

    }

    // android resume
    @Override protected void onResume()
    {
        super.onResume();

        // Mirrors onPause: the player resumes, system UI is hidden again, then ADSupport,
        // DiguoGameShow and billing resume, and switchNotification gets false.
        mUnityPlayer.resume();

        // Hide system UI on resume
        hideSystemUI();

        // process call
        ADSupport.getInstance(this).onResume();
        DiguoGameShow.onResume();
        UnityIap.getInstance().onResume();
        SHNotification.switchNotification(false);
    }

    //android stop
    @Override protected void onStop() {
        super.onStop();
        // process call
        UnityIap.getInstance().onStop();

        ADSupport.getInstance(this).onStop();
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level reaches the player; milder trim levels are ignored here.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
            mUnityPlayer.lowMemory();
    }

    /**
     * Target of the deferred back press; hands exit handling to XiaomiUnions.exitGame.
     */
    public void _onBackPressed() {
        Log.e("onBackPressed", "onBackPressed");
        XiaomiUnions.exitGame(this);
    }


    @Override public void onBackPressed()
    {
        // ADSupport sees the back key first, and if it returns true nothing else happens.
        // Otherwise the exit call is posted to mHandler, so it runs after the current key event
        // has finished dispatching.
        if (ADSupport.getInstance(this).onBackPressed()) {
            return;
        }

        loadHandlerPostMethod(new Runnable() {
            @Override
            public void run() {
                _onBackPressed();
            }
        });
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onRestart()
    {
        super.onRestart();
        ADSupport.getInstance(this).onRestart();
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The player is told of every focus change. System UI is hidden again only when focus
        // returns, since the bars can reappear while focus is elsewhere.
        mUnityPlayer.windowFocusChanged(hasFocus);

        if (hasFocus) {
            hideSystemUI();
        }
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events do not go through the onKeyDown or onKeyUp overrides below, so
        // they are injected into the player here. All other key events take the normal dispatch
        // path.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Key and motion events are handed to the player, and its return value decides whether the
        // event counts as consumed.
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // call FB SDK
        UnityFB.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        ADSupport.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    // call for IUnityPlayerLifecycleEvents
    @Override
    public void onUnityPlayerUnloaded() {
        // move the task to the back when player unloaded
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
        // finish game when player quited
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replace the activity's intent with the new one and pass it on to the player.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
        ADSupport.getInstance(this).onNewIntent(intent);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        // process call
        TrackingUtils.exitApp();
        ADSupport.getInstance(this).onDestroy();

        mUnityPlayer.destroy();
        super.onDestroy();
        System.exit(0);
    }

    // Override this to tweak the command line arguments passed to the Unity Android Player
    // @param cmdLine the current command line arguments, may be null
    // @return the modified command line string. Can also be the provided cmdLine argument (unmodified in that case).
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        // Returns the input unchanged, so a null stays null and the player gets exactly what the
        // launching intent carried; subclasses may override it.
        return cmdLine;
    }


    /**
     * Field initialisers run while the activity is constructed on the main thread, so this handler
     * posts to the main looper. The same handler is also given to ADSupport in onCreate.
     */
    public Handler mHandler = new Handler();

    public void loadHandlerPostMethod(Runnable runnable) {
        // Queues the runnable for a later pass of the main looper instead of running it inline.
        mHandler.post(runnable);
    }



    /**
     * Banner container created on first use by getBannerADLayout and reused after that.
     */
    private RelativeLayout mADContentLayout;
    /**
     * One-shot flag: the next native-ad show also calls pauseMCAdStickee and then clears it.
     */
    protected boolean mWillPausingAllAdsOnNativeShow = false;
    /**
     * When an interstitial closes while this is true, Unity gets videoDismiss(2) and the flag is
     * cleared. Closing a rewarded video also clears it, without sending 2.
     */
    protected boolean willShowRewardInterstitial = false;
    /**
     * Last token passed to setRewardVideoToken, which also forwards it to ADSupport.
     */
    protected String mVideoToken = null;

    /**
     * Builds a 320x50 dip RelativeLayout on first call, converted to pixels with the current
     * display density; at density 3.0 that is 960x150 px. Later calls return the same instance.
     */
    private RelativeLayout getBannerADLayout() {
        if (mADContentLayout == null) {

            mADContentLayout = new RelativeLayout(this);

            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources()
                    .getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                    .getDisplayMetrics());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

            mADContentLayout.setLayoutParams(params);
        }

        return mADContentLayout;
    }

    /**
     * hide the title bar status
     */
    public void hideSystemUI() {
        UISupport.getInstance().hideSystemUI();
    }

    /**
     * Relays mediation events to Unity through UnityMessenger and keeps banner, native and Bbanner
     * ads paused or resumed around full-screen ads and dialogs. The banner, Bbanner and native
     * load callbacks do nothing.
     */
    private ADSupportListener mADSupportListener = new ADSupportListener() {
        public void onBannerDidLoad(String token, String pos) {

        }

        @Override
        public void onBannerDidShow(String adNetwork, String token) {
            UnityMessenger.onBannerShown(adNetwork, token);
        }

        @Override
        public void onBannerDidClick(String adNetwork, String token) {
            UnityMessenger.onBannerClicked(adNetwork, token);
        }

        @Override
        public void onBbannerDidLoad(String token, String pos) {

        }

        @Override
        public void onBbannerDidShow(String adNetwork, String token) {
            UnityMessenger.onBbannerShown(adNetwork, token);
        }

        @Override
        public void onBbannerDidClick(String adNetwork, String token) {
            UnityMessenger.onBbannerClicked(adNetwork, token);
        }

        public void onInterstitialDidLoad(String adNetwork, String token) {
            UnityMessenger.onInterstitialLoaded(adNetwork, token);
        }

        public void onInterstitialDidShow(String adNetwork, String token) {
            UnityMessenger.onInterstitialShown(adNetwork, token);
        }

        // A click on an interstitial resumes the banner, native and Bbanner ads and hides system
        // UI before telling Unity, the same steps a dismissal takes.
        public void onInterstitialDidClick(String adNetwork, String token) {

            // resume ads
            resumeADBanner();
            resumeNativeAD();
            resumeBbanner();
            hideSystemUI();

            UnityMessenger.onInterstitialClicked(adNetwork, token);
        }

        @Override
        public void onInterstitialDidDismiss(String adNetwork, String token) {
            // resume AD banner
            resumeADBanner();
            resumeNativeAD();
            resumeBbanner();
            hideSystemUI();

            UnityMessenger.onInterstitialDismissed(adNetwork, token);

            // The reward-interstitial flag is consumed here, so videoDismiss(2) is sent at most
            // once per setWillShowRewardInterstitial(true).
            if (willShowRewardInterstitial) {
                setWillShowRewardInterstitial(false);
                UnityMessenger.videoDismiss(2);
            }
        }

        public void onVideoDidLoad(String adNetwork, String token) {
            UnityMessenger.onRewardedVideoLoaded(adNetwork, token);
        }

        public void onVideoDidShow(String adNetwork, String token) {
            // Clears the completion flag at each show, so a completion from an earlier video
            // cannot carry over to this one.
            mRewardedCompletedSuccess = false;
            UnityMessenger.onRewardedVideoShown(adNetwork, token);
        }

        public void onVideoDidClick(String adNetwork, String token) {
            UnityMessenger.onRewardedVideoClicked(adNetwork, token);
        }

        // True only when onVideoDidComplete arrived after the latest show and before the close;
        // reset on show, failure to play and close.
        private boolean mRewardedCompletedSuccess = false;

        // Sends videoDismiss(1) when completion was seen and videoDismiss(0) otherwise. Example:
        // show, complete, close sends 1; show then close, or show, fail to play, close, sends 0.
        @Override
        public void onVideoDidClose(String adNetwork, String token) {
            hideSystemUI();
            setWillShowRewardInterstitial(false);
            UnityMessenger.onRewardedVideoDismissed(adNetwork, token);
            if (mRewardedCompletedSuccess) {
                UnityMessenger.videoDismiss(1);
            } else {
                UnityMessenger.videoDismiss(0);
            }
            mRewardedCompletedSuccess = false;
        }

        @Override
        public void onVideoDidComplete(String adNetwork, String token) {
            mRewardedCompletedSuccess = true;
            UnityMessenger.onRewardedVideoCompleted(adNetwork, token);
        }

        @Override
        public void onVideoDidFailToPlay(String adNetwork, String token) {
            mRewardedCompletedSuccess = false;
        }

        public void onNativeDidLoad(String adNetwork, String token) {
        }

        public void onNativeDidShow(String adNetwork, String token) {
            UnityMessenger.onNativeAdShown(adNetwork, token);
        }

        @Override
        public void onNativeDidClick(String adNetwork, String token) {
            UnityMessenger.onNativeAdClicked(adNetwork, token);
        }

        // When the exit dialog is cancelled, the banner, native, Bbanner and sticker ads are
        // resumed.
        public void onExitDialogDidCancel() {
            // resume AD banner
            resumeADBanner();
            resumeNativeAD();
            resumeBbanner();
            resumeMCAdStickee();
        }

        @Override
        public void onPauseDialogDidShow() {
            // While the pause dialog is up, the banner, native, Bbanner, sticker and exit dialog
            // are paused. onPauseDialogDidClose resumes the same set and notifies Unity with an
            // empty string.
            pauseADBanner();
            pauseNativeAD();
            pauseBbanner();
            pauseMCAdStickee();
            pauseExitDialog();
        }

        @Override
        public void onPauseDialogDidClose() {
            resumeADBanner();
            resumeNativeAD();
            resumeBbanner();
            resumeMCAdStickee();
            resumeExitDialog();
            UnityMessenger.onNativeXDismissed("");
        }

        @Override
        public void onAdMediationDidLaunch() {
        }

        @Override
        public void tapjoyContentIsReady() {
            UnityMessenger.tapjoyContentIsReady();
        }

        @Override
        public void addTapjoyCurrency(int amount) {
            UnityMessenger.addTapjoyCurrency(amount);
        }
    };

    public void pauseADBanner() {
        ADSupport.getInstance(this).pauseADBanner();
    }

    public void resumeADBanner() {
        ADSupport.getInstance(this).resumeADBanner();
    }

    private String mBbannerPlacement = null;

    protected void delayedShowNormalAlert(float paramFloat) {
    }

    public boolean isAmazon() {
        return false;
    }

    public boolean isAndroid() {
        return true;
    }

    /**
     * Fixed platform code for callers; isAmazon and isAndroid above are constants too.
     */
    public int getPlatform() {
        return 2;
    }

    /**
     * Passes every argument straight to ADSupport and returns its float result.
     */
    public float showBanner(float timeout, boolean enableTimeLimit, boolean flag, int y, String network, String type) {
        return ADSupport.getInstance(this).showBanner(timeout, enableTimeLimit, flag, y, network, type);
    }

    public boolean showGameInterstitialAd(String network, String type) {
        return ADSupport.getInstance(this).showGameInterstitialAd(network, type);
    }

    public boolean isGameInterstitialAdReady(String network) {
        return ADSupport.getInstance(this).isGameInterstitialAdReady(network);
    }

    public boolean showAdWithPlatforms(String placement, String token, long delay) {
        return ADSupport.getInstance(this).showAdWithPlatforms(placement, token, delay);
    }

    public boolean hasAdWithPlatforms(String placement, long delay) {
        return ADSupport.getInstance(this).hasAdWithPlatforms(placement, delay);
    }

    public boolean showGameRewardedInterstitialAd() {
        return ADSupport.getInstance(this).showRewardedGameInterstitialAd();
    }

    public boolean isGameRewardedInterstitialAdReady() {
        return ADSupport.getInstance(this).isGameRewardedInterstitialAdReady();
    }

    public boolean isRewardVideoReady() {
        return ADSupport.getInstance(this).isRewardVideoReady();
    }

    /**
     * Does nothing when no video is ready; callers can check isRewardVideoReady first.
     */
    public void showRewardVideo() {
        if (ADSupport.getInstance(this).isRewardVideoReady()) {
            ADSupport.getInstance(this).showRewardVideo();
        }
    }

    public void setRewardVideoToken(String token) {
        mVideoToken = token;
        ADSupport.getInstance(this).setRewardedVideoToken(token);
    }

    public void startGAIScreenForApp(String str) {
    }

    public void setWillShowRewardInterstitial(boolean b) {
        willShowRewardInterstitial = b;
    }
    
    public void setWillPausingAllAdsOnNativeShow() {
        this.mWillPausingAllAdsOnNativeShow = true;
    }

    public boolean hasNativeAd() {
        return ADSupport.getInstance(this).hasNativeAd();
    }
    
    public boolean hasAdMobNativeAd() {
        return ADSupport.getInstance(this).hasAdmobNativeAd();
    }

    public void setNativeAdRect(float x, float y, float width, float height) {
        ADSupport.getInstance(this).setNativeAdRect(x, y, width, height, true);
    }

    /**
     * When network and type are both null or empty, no new ad is shown and the native ad is
     * resumed with that same type. Otherwise the ad is shown and the banner and Bbanner are
     * paused. pauseMCAdStickee runs only if setWillPausingAllAdsOnNativeShow was called since the
     * last native show.
     */
    public void showNativeAD(String network, String type) {
        if ((network == null || network.isEmpty()) && (type == null || type.isEmpty())) {
            resumeNativeAD(type);
        } else {
            ADSupport.getInstance(this).showNativeAd(type, network);
            pauseADBanner();
            pauseBbanner();
            if (mWillPausingAllAdsOnNativeShow) {
                pauseMCAdStickee();
                mWillPausingAllAdsOnNativeShow = false;
            }
        }
    }

    /**
     * Sets the rectangle first, so the ad appears at x, y with size w by h; the pausing that
     * follows matches the two-argument overload.
     */
    public void showNativeAD(String anchor, float x, float y, float w, float h, String network) {
        ADSupport.getInstance(this).setNativeAdRect(x, y, w, h, true);
        ADSupport.getInstance(this).showNativeAd(network, anchor);
        pauseADBanner();
        pauseBbanner();
        if (mWillPausingAllAdsOnNativeShow) {
            pauseMCAdStickee();
            mWillPausingAllAdsOnNativeShow = false;
        }
    }

    /**
     * Hiding the native ad resumes the banner, Bbanner and sticker, whether or not each was paused
     * before.
     */
    public void hideNativeAD(boolean paramBoolean) {
        ADSupport.getInstance(this).hideNativeAd(paramBoolean);
        resumeADBanner();
        resumeBbanner();
        resumeMCAdStickee();
    }

    public void doPresentAnimation(NativeHelper.NativeAnimation style, long delay) {
        ADSupport.getInstance(this).doPresentAnimation(style, delay);
    }

    public void setIsPlayingMiniGame(boolean isPlaying) {
    }

    /**
     * pauseMCAdStickee and resumeMCAdStickee have empty bodies here, so the calls to them from the
     * listener and the native-ad paths have no effect.
     */
    public void pauseMCAdStickee() {
    }

    public void pauseNativeAD() {
        ADSupport.getInstance(this).pauseNativeAd();
    }

    public void pauseExitDialog() {
        ADSupport.getInstance(this).pauseExitDialog();
    }

    public void resumeMCAdStickee() {

    }

    public void resumeNativeAD() {
        ADSupport.getInstance(this).resumeNativeAd();
    }

    public void resumeNativeAD(String type) {
        ADSupport.getInstance(this).resumeNativeAd(type);
    }
    
    public void resumeExitDialog() {
        ADSupport.getInstance(this).resumeExitDialog();
    }
    
    public boolean hasTapjoyRewards() {
        return ADSupport.getInstance(this).hasTapjoyRewards();
    }
    
    public void showTapjoyRewards() {
        ADSupport.getInstance(this).showTapjoyRewards();
    }
    
    public void saveAssetsFileToSD(String paramString) {
    }

    public void setADLayoutUp(boolean up) {
    }

    private boolean mInitedSdk = false;

    public boolean isProductionEnvironment = true;

    public void loadAD() {
    }

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final boolean AD_VIDEO_LOADING_OFF = true;

    /**
     * Runs its body once; later calls from the AppConfig callback, the platform-ready path or onIP
     * return immediately. It points DGAdRemoteConfig at AppConfig's game function settings and
     * turns on toast debugging when the "ad" test switch is on. Then it starts ADSupport.loadEcpm.
     */
    public void loadEcpm() {
        if (mInitedSdk) {
            return;
        }
        mInitedSdk = true;
        DGAdRemoteConfig.getInstance().setListener(new DGAdRemoteConfig.Listener() {
            @Override
            public boolean getBoolForKey(String key, boolean defaultValue) {
                return AppConfig.getGameFunctionSettingBool(key, defaultValue);
            }

            @Override
            public int getIntForKey(String key, int defaultValue) {
                // Ints are read as floats and truncated toward zero: a stored 2.9 yields 2 and
                // -1.5 yields -1.
                return (int) AppConfig.getGameFunctionSettingFloat(key, defaultValue);
            }

            @Override
            public double getDoubleForKey(String key, double defaultValue) {
                // Doubles pass through float, so both the default and the result keep only float
                // precision.
                return AppConfig.getGameFunctionSettingFloat(key, (float) defaultValue);
            }

            @Override
            public String getStringForKey(String key, String defaultValue) {
                return AppConfig.getGameFunctionSettingString(key, defaultValue);
            }
        });

        if (DDJni.isTestOn("ad")) {
            DGAdMediationManager.getInstance().enableToastDebug(true);
        }

        ADSupport.getInstance(this).loadEcpm();
    }

    private static final boolean EVENT_LOAD_INTERSTITIAL = true;
    private static final boolean EVENT_LOAD_REWAREDVIDEO = true;
    private static final boolean EVENT_LOAD_BBANNER = false;
    private static final boolean EVENT_LOAD_BANNER = false;
    private static final boolean EVENT_LOAD_NATIVE = false;

    public void initSdk() {
    }

    /**
     * The decision rests on UnityIap.isIAPNoAD alone. When it is true, showAD runs and the
     * remembered Bbanner, if any, is hidden and forgotten. The mediation manager is then switched
     * to its no-ad default.
     */
    public void onIabPurchaseFinished(String pId) {
        if (UnityIap.isIAPNoAD()) {
            showAD(false, false, 0);
            if (mBbannerPlacement != null) {
                hideBbanner(mBbannerPlacement, true);
            }
            DGAdMediationManager.getInstance().setNoAdDefault();
        }
    }

    public boolean hasBbanner(String placement) {
        return ADSupport.getInstance(this).hasBbanner(placement);
    }

    /**
     * Remembers the placement so a no-ads purchase can hide it later.
     */
    public void showBbanner(String anchor, String placement, Rect rect, boolean animated) {
        mBbannerPlacement = placement;
        ADSupport.getInstance(this).showBbanner(anchor, placement, rect, animated);
    }

    public void showChartboost(String paramString) {
    }

    /**
     * Reads the banner show time from AppConfig and requests a banner with no network or type.
     */
    public float showAD(boolean animated, boolean enableTimeLine, int y) {
        float timeOut = AppConfig.getHBannerShowTime();
        return showBanner(timeOut, animated, enableTimeLine, y, null, null);
    }

    /**
     * With forget true the remembered placement is dropped, so onIabPurchaseFinished will not hide
     * it again; ADSupport receives the same flag.
     */
    public void hideBbanner(String placement, boolean forget) {
        if (forget) {
            mBbannerPlacement = null;
        }
        ADSupport.getInstance(this).hideBbanner(placement, forget);
    }

    public void resumeBbanner(String anchor, String placement) {
        ADSupport.getInstance(this).resumeBbanner(anchor, placement);
    }

    public void pauseBbanner() {
        ADSupport.getInstance(this).pauseBbanner();
    }

    public void resumeBbanner() {
        ADSupport.getInstance(this).resumeBbanner();
    }

    /**
     * OK sends onAppQuit to Unity; Cancel has no listener and only dismisses. The title comes from
     * a resource in another package's R class.
     */
    public void showExitConfirmDlg() {
        new AlertDialog.Builder(this, AlertDialog.THEME_TRADITIONAL)
                .setTitle(com.umeng.umzid.R.string.app_name)
                .setMessage(R.string.dlg_exit_title)
                .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UnityMessenger.onAppQuit();
                    }
                })
                .setNegativeButton(R.string.dlg_cancel, null).show();
    }

    public boolean hasDiguoInterstitial() {
        return ADSupport.getInstance(this).hasDiguoInterstitial();
    }

    public void showDiguoInterstitial(String str) {
        ADSupport.getInstance(this).showDiguoInterstitial(str);
    }

    public boolean hasNativeAdX() {
        return ADSupport.getInstance(this).hasNativeAdX();
    }

    /**
     * The banner, native, Bbanner and sticker ads are paused before the native X ad shows;
     * onPauseDialogDidClose is one path that resumes them.
     */
    public void showNativeAdX(String anchor, String str, int style) {
        pauseADBanner();
        pauseNativeAD();
        pauseBbanner();
        pauseMCAdStickee();

        ADSupport.getInstance(this).showNativeAdX(anchor, str, style);
    }

    /**
     * Cross-promotion delegate that allows interstitials and more-games unconditionally and
     * forwards display and click events to Unity. Items with a non-empty adjust_tracker are also
     * reported through UnityAdjust with the package name, ad kind and creative. Several callbacks
     * switch to the UI thread before messaging Unity.
     */
    private DiguoGameShowDelegate dgGameDelegate = new DiguoGameShowDelegate() {
        @Override
        public boolean shouldDisplayInterstitial() {
            return true;
        }

        @Override
        public void didDisplayInterstitial(String s, FGAppItem fgAppItem) {
            UnityMessenger.interstitialDidShow(s);
            // Tracking needs an item with a non-empty tracker; otherwise only Unity is told.
            // Display and click reports pass different URL templates.
            if(fgAppItem != null && fgAppItem.adjust_tracker != null && !fgAppItem.adjust_tracker.isEmpty())
            {
                UnityAdjust.adjustTrackUrl("https://view.adjust.com/impression/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}",fgAppItem.adjust_tracker, UnityPlayerActivity.this.getPackageName(), "interstitial", fgAppItem.adjust_creative);
            }
        }

        @Override
        public void didClickInterstitial(String s, FGAppItem fgAppItem) {
            UnityMessenger.interstitialDidClick(s);
            if(fgAppItem != null && fgAppItem.adjust_tracker != null && !fgAppItem.adjust_tracker.isEmpty())
            {
                UnityAdjust.adjustTrackUrl("https://app.adjust.com/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}",fgAppItem.adjust_tracker, UnityPlayerActivity.this.getPackageName(), "interstitial", fgAppItem.adjust_creative);
            }
        }

        @Override
        public void didCloseInterstitial() {
            // Runs on the UI thread. As in onInterstitialDidDismiss, a pending reward-interstitial
            // flag becomes one videoDismiss(2) and is then cleared.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.interstitialDidClose("");

                    if (willShowRewardInterstitial) {
                        setWillShowRewardInterstitial(false);
                        UnityMessenger.videoDismiss(2);
                    }
                }
            });
        }

        @Override
        public boolean shouldDisplayMore(){
            return true;
        }

        @Override
        public void didClickMore(String s) {

        }

        @Override
        public void didReciveError(String s, String s1, String s2) {

        }

        @Override
        public void didRefreshMore(final long contentSize, final long contentCaches) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.moreDidRefresh(contentSize, contentCaches);
                }
            });
        }

        @Override
        public void didDisplayMore(final String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.moreDidShow(s);
                }
            });
        }

        @Override
        public void didDisplayNative(String s) {

        }

        @Override
        public void didClickNative(String s) {

        }

        @Override
        public void didHideNative(String s) {

        }

        @Override
        public void didDisplayBanner(String s, FGAppItem fgAppItem) {
            if(fgAppItem != null && fgAppItem.adjust_tracker != null && !fgAppItem.adjust_tracker.isEmpty())
            {
                UnityAdjust.adjustTrackUrl("https://view.adjust.com/impression/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}",fgAppItem.adjust_tracker, UnityPlayerActivity.this.getPackageName(), "banner", fgAppItem.adjust_creative);
            }
        }

        @Override
        public void didClickBanner(String s, FGAppItem fgAppItem) {
            if(fgAppItem != null && fgAppItem.adjust_tracker != null && !fgAppItem.adjust_tracker.isEmpty())
            {
                UnityAdjust.adjustTrackUrl("https://app.adjust.com/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}",fgAppItem.adjust_tracker, UnityPlayerActivity.this.getPackageName(), "banner", fgAppItem.adjust_creative);
            }
        }

        @Override
        public void didHideBanner(String s) {

        }

        @Override
        public void didCacheAlertData() {
        }

        @Override
        public void didDisplayAlert(String s) {
        }

        @Override
        public void didClickAlert(String s) {
        }

        @Override
        public void didDisplayStartInterstitial(final String token) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.startInterstitialDidShow(token);
                }
            });
        }

        @Override
        public void didClickStartInterstitial(final String token) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.startInterstitialDidClick(token);
                }
            });
        }

        @Override
        public void didDisplayStickee(final String token) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.stickeeDidShow(token);
                }
            });
        }

        @Override
        public void didClickStickee(final String token) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.stickeeDidClick(token);
                }
            });
        }
    };

    /**
     * Cloud results are passed to Unity unchanged.
     */
    public void onCloudAuth(String result)
    {
        UnityMessenger.onCloudAuth(result);
    }

    public void onCloudPullData(String result)
    {
        UnityMessenger.onCloudPullData(result);
    }

    public void onCloudPushData(String result)
    {
        UnityMessenger.onCloudPushData(result);
    }

    public void onCloudPullDeviceData(String result)
    {
        UnityMessenger.onCloudPullDeviceData(result);
    }

    public void onCloudPushDeviceData(String result)
    {
        UnityMessenger.onCloudPushDeviceData(result);
    }

    public void onNetworkInfo(String info) {
        UnityMessenger.onNetworkInfo(info);
    }

    @Override
    public void onIP(String ip, String countryCode, boolean bCN) {
        // The country code is stored only when non-empty, so an empty lookup keeps any earlier
        // value. loadEcpm then runs, or returns at once if it has already run.
        if(!TextUtils.isEmpty(countryCode))
        {
            DGAdUtils.setCountryCode(countryCode);
        }

        loadEcpm();
    }
    
    /**
     * Returns an empty string instead of null while Adjust has no ID yet.
     */
    public String getAdjustId() {
        String adid = Adjust.getAdid();
        return adid != null ? adid : "";
    }

    /**
     * Hands the runnable to FGHelper.runOnUIThread.
     */
    public void runOnGameThread(Runnable runnable) {
        FGHelper.runOnUIThread(runnable);
    }
}
