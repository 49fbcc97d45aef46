/*
 * Builds a non-cancelable privacy dialog. Its message joins the action labels with the privacy_and
 * string and inserts them into privacy_message. Each label becomes a link that reports itself
 * through onClickAction. The agree and disagree buttons dismiss the dialog before calling the
 * listener. The last dialog built stays in the public static field.
 */
package com.ixnotia.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.huoyu.spidersolitaire.mi.R;

/**
 * The privacy notice shown before consent. Each action label in the text is a link reported
 * through onClickAction; the dialog closes only through its agree or disagree button.
 */
public class Privacy {

    public interface Listener {
        void onAgree();

        void onDisagree();

        void onClickAction(String action);
    }

    /**
     * Replaced on every showDialog call, and not cleared when the dialog is dismissed.
     */
    public static AlertDialog dialog;

    public static void showDialog(Activity activity, final Listener listener, String[] actions) {
        // With actions {A, B} and a privacy_and of " and ", the labels read "A and B".
        String labels = TextUtils.join(activity.getString(R.string.privacy_and), actions);
        String text = activity.getString(R.string.privacy_message, labels);
        SpannableString message = new SpannableString(text);
        for (final String action : actions) {
            // indexOf finds the first occurrence, so a label whose text also appears earlier in
            // the message gets its link at that earlier spot.
            int start = text.indexOf(action);
            message.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Reports the label itself, so the listener tells the links apart by their
                    // text.
                    listener.onClickAction(action);
                }
            }, start, start + action.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        listener.onAgree();
                    }
                })
                .setNegativeButton(R.string.privacy_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        listener.onDisagree();
                    }
                })
                .create();
        dialog.show();

        // The message view exists only after show(). Links in a TextView respond to taps only once
        // LinkMovementMethod is set.
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
