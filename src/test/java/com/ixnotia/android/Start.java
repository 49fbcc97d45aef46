/*
 * Runs the app once as a walkthrough rather than as a test with assertions. It opens the launcher
 * activity, taps the first showing dialog as the tap property says, and answers each permission
 * prompt as the permissions property says. It then opens every activity the current one starts,
 * until no further activity starts. For each screen and for the dialog it prints the visible view
 * tree and saves a PNG, and at the end it prints how many messages UnityPlayer recorded. If the
 * app ends its process, the resulting SecurityException is printed instead of failing the run.
 */
package com.ixnotia.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a first-time user would (see README): the application from the manifest,
 * then the launcher activity and every activity it opens. -Dtap=agree|disagree|<link label>,
 * -Dpermissions=grant|deny.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Counts the saved images across the run, so each file name is unique.
     */
    private int screens;
    /**
     * getLastRequestedPermission keeps returning the same request, so this remembers it and
     * answers each request only once.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        SecurityManager old = System.getSecurityManager();
        // The app may end its process: report it instead of ending this JVM.
        System.setSecurityManager(AppTestBase.noExit());
        try {
            run();
        } catch (RuntimeException e) {
            // The exit exception may arrive wrapped in other exceptions, so the cause chain is
            // followed. Anything other than a SecurityException is rethrown.
            Throwable cause = e;
            while (!(cause instanceof SecurityException) && cause.getCause() != null) {
                cause = cause.getCause();
            }
            if (!(cause instanceof SecurityException)) {
                throw e;
            }
            System.out.println("== " + cause.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As a device's installer does: the install-time permissions the manifest declares.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String tap = System.getProperty("tap", "agree");
        // Only the first showing dialog is tapped. Later screens that still report it are not
        // tapped again.
        boolean tapped = false;
        while (intent != null) {
            Activity activity = open(intent);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (!tapped && dialog != null && dialog.isShowing()) {
                show(dialog.getWindow().getDecorView(), "dialog");
                tapped = true;
                System.out.println("== tap: " + tap);
                tap((AlertDialog) dialog, tap);
            }
            intent = null;
            // Each screen gets up to 20 rounds of 500 ms, which is 10 seconds of looper time. A
            // pending prompt is answered before each round of idling.
            for (int i = 0; i < 20 && intent == null; i++) {
                answerPermissions(activity);
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    intent = null; // the host's permission prompt, answered above
                }
            }
        }
        System.out.println("== messages sent to the game: " + UnityPlayer.sentMessages.size());
    }

    private Activity open(Intent intent) throws Exception {
        // Throws ClassCastException if the started component is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== screen: " + cls.getSimpleName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent)
                .create().start().postCreate(null).resume().postResume();
        // The decor view is captured before the activity is made visible, so it may not be laid
        // out yet; show handles that case.
        show(controller.get().getWindow().getDecorView(), cls.getSimpleName());
        return controller.visible().windowFocusChanged(true).get();
    }

    private void tap(AlertDialog dialog, String tap) {
        // Any other value is taken as a link label, and every span with exactly that text is
        // clicked. A label that matches no span clicks nothing.
        if (tap.equals("agree") || tap.equals("disagree")) {
            dialog.getButton(tap.equals("agree") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            return;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(tap)) {
                span.onClick(message);
            }
        }
    }

    private void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        // Any value other than "deny" grants, including an unset property.
        boolean grant = !"deny".equals(System.getProperty("permissions"));
        System.out.println("== permission prompt " + String.join(", ", request.requestedPermissions) + ": " + (grant ? "grant" : "deny"));
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granting in the shadow application first means permission checks made while handling
            // the result already see the grant.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Prints what the view shows and saves it as a PNG under target/. */
    private void show(View root, String name) throws Exception {
        print(root, "  ");
        // An unlaid view is measured at screen size. The dialog uses AT_MOST for its height, so it
        // wraps its content up to the screen height instead of filling it.
        if (root.getWidth() == 0) {
            int width = root.getResources().getDisplayMetrics().widthPixels;
            int height = root.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, name.equals("dialog") ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The first screen gives target/screen-1-SplashActivity.png and the dialog after it gives
        // target/screen-2-dialog.png. The target directory must already exist.
        String file = "target/screen-" + (++screens) + "-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (saved " + file + ")");
    }

    private void print(View view, String indent) {
        // Returning here also skips every child of a hidden view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            // an id made at run time has no name
        }
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0 ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A WebView is shown by its URL instead of text.
        if (view instanceof WebView) {
            text = " " + ((WebView) view).getUrl();
        }
        // Classes under com.android.internal are printed only when they have an id or text, but
        // their children are still walked.
        if (!id.isEmpty() || !text.isEmpty() || !view.getClass().getName().startsWith("com.android.internal")) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
