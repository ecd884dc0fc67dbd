package com.weldaren.gjsn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private WebView webView;

    /** Starts the launcher activity with the token saved (none when null) and one extra. */
    private void start(String token, String extra, String value) {
        if (token != null) {
            app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        }
        Intent intent = new Intent(app, MainActivity.class);
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.wvBody);
    }

    private String loadedUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private WebViewClient webViewClient() {
        return shadowOf(webView).getWebViewClient();
    }

    private HomeFragment.CustomWebChromeClient chromeClient() {
        return (HomeFragment.CustomWebChromeClient) shadowOf(webView).getWebChromeClient();
    }

    private HomeFragment fragment() {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    // the home screen and what it does

    @Test
    public void homeScreenLoadsHomeWithTokenAndShowsPrevNextOncePageIsHalfLoaded() {
        start("TOKEN", null, null);
        assertEquals("https://home.example?token=TOKEN", loadedUrl());
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please wait....", shadowOf(progress).getTitle().toString());

        shadowOf(webView).setCanGoBack(true);
        chromeClient().onProgressChanged(webView, 50);
        assertTrue(progress.isShowing());
        chromeClient().onProgressChanged(webView, 51);
        assertFalse(progress.isShowing());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPrev).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnNext).getVisibility());
    }

    @Test
    public void pushWithHomeSiteLinkLoadsTheLink() {
        start("TOKEN", "FCM", "{\"From\":\"/topics/All\",\"Link\":\"http://board.home.example/7\"}");
        assertEquals("http://board.home.example/7", loadedUrl());
        assertNull(nextStarted());
    }

    @Test
    public void prevHomeAndNextButtonsWalkTheHistory() {
        start("TOKEN", null, null);
        shadowOf(webView).pushEntryToHistory("http://home.example/1");
        shadowOf(webView).pushEntryToHistory("http://home.example/2");
        activity.findViewById(R.id.btnPrev).performClick();
        assertEquals("http://home.example/1", webView.getOriginalUrl());
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals("http://home.example/2", webView.getOriginalUrl());

        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.btnHome).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("http://home.example", loadedUrl());
    }

    @Test
    public void backKeyGoesBackInTheWebViewThenClosesTheActivity() {
        start("TOKEN", null, null);
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageLinksStayOnTheHomeSiteAndOpenOthersOutside() {
        start("TOKEN", null, null);
        assertFalse(webViewClient().shouldOverrideUrlLoading(webView, "http://home.example/board"));
        assertNull(nextStarted());

        assertTrue(webViewClient().shouldOverrideUrlLoading(webView, "https://other.example/page"));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://other.example/page"), view.getData());
    }

    @Test
    public void finishedPageKeepsItsCookiesAndLoadErrorShowsToast() {
        start("TOKEN", null, null);
        CookieManager.getInstance().setCookie("http://home.example", "sid=42");
        webViewClient().onPageFinished(webView, "http://home.example");
        assertEquals("sid=42", HomeFragment.cookies);
        assertEquals("sid=42", app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("cookies", null));

        webViewClient().onReceivedError(webView, -2, "net down", "http://home.example");
        assertEquals("Oh no! net down", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tokenAndLinkBroadcastsLoadIntoTheWebView() {
        start("TOKEN", null, null);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        broadcasts.sendBroadcast(new Intent("tokenReceiver").putExtra("token", "NEW"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://home.example?token=NEW", loadedUrl());

        broadcasts.sendBroadcast(new Intent("linkReceiver").putExtra("link", "http://home.example/notice"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://home.example/notice", loadedUrl());

        // a fragment whose view is gone no longer listens
        activity.getSupportFragmentManager().beginTransaction().remove(fragment()).commitNow();
        broadcasts.sendBroadcast(new Intent("linkReceiver").putExtra("link", "http://home.example/other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://home.example/notice", loadedUrl());
    }

    @Test
    public void photoChooserHandsTheChosenImageOrNullToThePage() {
        start("TOKEN", null, null);
        Uri[] received = new Uri[1];
        chromeClient().openFileChooser(uri -> received[0] = uri, "image/*", "");
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        Intent getContent = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", getContent.getType());
        Uri photo = Uri.parse("content://media/images/1");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, received[0]);

        chromeClient().openFileChooser(uri -> received[0] = uri, "image/*", "");
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void showToastShowsALongToast() throws Exception {
        start("TOKEN", null, null);
        Thread worker = new Thread(() -> fragment().showToast("saved"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    // link routing of a push and of the page

    @Test
    public void pushWithOutsideLinkOpensItOutsideAndLoadsHome() {
        start("TOKEN", "link", "https://other.example/event");
        assertEquals("http://home.example", loadedUrl());
        assertEquals(Uri.parse("https://other.example/event"), nextStarted().getData());
    }

    @Test
    public void pushWithoutLinkShowsItsTextInADialogAndLoadsHome() {
        start("TOKEN", "FCM", "{\"From\":\"/topics/All\",\"Title\":\"Notice\",\"Message\":\"Service at 11\"}");
        assertEquals("http://home.example", loadedUrl());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Notice", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Service at 11", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("확인", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void pushLinkWithoutTokenLoadsPlainHome() {
        start(null, "link", "http://home.example/notice");
        assertEquals("http://home.example", loadedUrl());
    }

    @Test
    public void emptyLinkExtraLoadsHomeWithToken() {
        start("TOKEN", "link", "");
        assertEquals("https://home.example?token=TOKEN", loadedUrl());
        assertNull(nextStarted());
    }

    @Test
    public void pageMediaLinksOpenAsAudioOrVideoAndSubdomainsStay() {
        start("TOKEN", null, null);
        assertFalse(webViewClient().shouldOverrideUrlLoading(webView, "http://m.home.example/"));
        assertTrue(webViewClient().shouldOverrideUrlLoading(webView, "https://media.example/sermon.mp3"));
        assertEquals("audio/*", nextStarted().getType());
        assertTrue(webViewClient().shouldOverrideUrlLoading(webView, "https://media.example/sermon.mp4"));
        assertEquals("video/*", nextStarted().getType());
    }
}
