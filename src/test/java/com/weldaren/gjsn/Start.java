/*
 * Runs the app once the way a launcher would and prints the outcome for a person to read,
 * asserting nothing. The token refresh comes first, so a token is saved before the activity looks
 * for one. The activity is found from the package's launch intent rather than named. Afterwards
 * the test prints the loaded URL, any activity handed on and the text of each dialog still
 * showing.
 */
package com.weldaren.gjsn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric, its Android host here (see README): the push service
 * refreshes the token, then the launcher starts the app, with -Dlink=... as the launch
 * intent's "link" extra. Prints what the user would see.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();

        Application app = RuntimeEnvironment.getApplication();
        // The launch intent's component names the manifest's launcher activity; Class.forName
        // loads it by that name, hence the unchecked cast.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            launch.putExtra("link", link);
        }
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        WebView webView = activity.findViewById(R.id.wvBody);
        System.out.println("WebView loads: " + shadowOf(webView).getLastLoadedUrl());
        // Only the first activity started through the application is printed.
        Intent handedOn = shadowOf(app).getNextStartedActivity();
        if (handedOn != null) {
            System.out.println("Handed to another app: " + handedOn.getAction() + " " + handedOn.getData());
        }
        // Dismissed dialogs are skipped, so only what is still on screen is reported.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                StringBuilder texts = new StringBuilder();
                collectTexts(dialog.getWindow().getDecorView(), texts);
                System.out.println("Dialog:" + texts);
            }
        }
    }

    /**
     * Walks the view tree depth first and appends each shown TextView with text as " [text]";
     * other leaf views, and TextViews that are hidden or empty, add nothing.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
