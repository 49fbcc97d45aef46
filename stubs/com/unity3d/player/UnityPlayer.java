/* Stand-in for the Unity engine player: an empty view that records the lifecycle calls and input
   it gets, logs the messages sent to the game, and on its first resume reports the game's first
   event through UnityGame, as a running game would. */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.unity.diguo.UnityGame;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** Every message sent to the game, as "gameObject.method(message)". A test may clear it. */
    public static final List<String> sentMessages = new ArrayList<>();

    public boolean paused;
    public boolean destroyed;
    public boolean windowFocus;
    public int resumeCount;
    public int lowMemoryCount;
    public Intent lastIntent;
    public InputEvent lastEvent;

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String text = gameObject + "." + method + "(" + message + ")";
        System.out.println("UnitySendMessage " + text);
        sentMessages.add(text);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        resumeCount++;
        if (resumeCount == 1) {
            UnityGame.onGameEvent("game_started");
        }
    }

    public void lowMemory() {
        lowMemoryCount++;
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
        windowFocus = hasFocus;
    }

    public void newIntent(Intent intent) {
        lastIntent = intent;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean injectEvent(KeyEvent event) {
        lastEvent = event;
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        lastEvent = event;
        return true;
    }
}
