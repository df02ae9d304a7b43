/*
 * Robolectric tests drive EurolineActivity by calling its WebView client's callbacks directly
 * instead of loading real pages. They check splash timing, which URLs stay in the WebView and
 * which go out as ACTION_VIEW intents, and the connection-error dialog. Each test gets a fresh
 * activity built in the field initializers. Tests idle the main looper so work posted by the
 * activity runs before they assert.
 */
package org.fenrovik.eurolineslovakia;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.fenrovik.eurolineslovakia")
public class EurolineActivityTest {
    /**
     * Fields initialize in textual order, so this is read before the activity is built.
     * splashStaysThreeSecondsFromStart measures its 3000 ms window from this moment.
     */
    private final long start = SystemClock.uptimeMillis();
    private final EurolineActivity activity = Robolectric.buildActivity(EurolineActivity.class).setup().get();
    private final WebView webview = activity.findViewById(R.id.webview);
    private final View splash = activity.findViewById(R.id.splash);
    private final WebViewClient client = shadowOf(webview).getWebViewClient();

    /**
     * Consumes the next started intent, so each call checks exactly one launch. If nothing was
     * started, the null intent fails with a NullPointerException rather than an assertion message.
     */
    private void assertOpened(String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }

    @Test
    public void startShowsSplashAndLoadsCatalogue() {
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(BL.katalogUrl, shadowOf(webview).getLastLoadedUrl());
        assertTrue(webview.getSettings().getJavaScriptEnabled());
        assertTrue(webview.getSettings().getDomStorageEnabled());
    }

    @Test
    public void splashStaysThreeSecondsFromStart() {
        client.onPageFinished(webview, BL.katalogUrl);
        // Advances to 2999 ms after start, less the time already spent. For example, if setup took
        // 40 ms, the looper idles 2959 ms. One more millisecond reaches 3000 ms, when the splash
        // must be gone.
        ShadowLooper.idleMainLooper(start + 2999 - SystemClock.uptimeMillis(), MILLISECONDS);
        assertEquals(View.VISIBLE, splash.getVisibility());
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void splashHidesAtOnceAfterSlowLoad() {
        // Five seconds pass before the page finishes, so the three-second minimum has already
        // elapsed and the splash must hide on the next idle.
        ShadowLooper.idleMainLooper(5000, MILLISECONDS);
        client.onPageFinished(webview, BL.katalogUrl);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void onlyCatalogueLinksStayInWebView() {
        // A fragment on the catalogue URL stays in the WebView, while the query-string PDF link in
        // the loop below is still sent outside.
        assertFalse(client.shouldOverrideUrlLoading(webview, BL.katalogUrl + "#strana2"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        for (String url : new String[] {BL.katalogUrl + "?subor=cennik.pdf", "mailto:info@example.org", "http://other.example/"}) {
            assertTrue(client.shouldOverrideUrlLoading(webview, url));
            assertOpened(url);
        }
        // With activity checking on, starting an intent no app resolves throws
        // ActivityNotFoundException. The unknown scheme must still return true, so the activity
        // has to absorb that failure.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webview, "nevedomy:odkaz"));
    }

    @Test
    public void pageStartedOutsideCatalogueOpensElsewhereAndGoesBack() {
        client.onPageStarted(webview, BL.katalogUrl, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Allows goBack to be counted. A page start outside the catalogue is expected to open
        // externally and return the WebView to the previous page.
        shadowOf(webview).setCanGoBack(true);
        client.onPageStarted(webview, "http://other.example/", null);
        assertOpened("http://other.example/");
        assertEquals(1, shadowOf(webview).getGoBackInvocations());
        shadowOf(activity.getApplication()).checkActivities(true);
        client.onPageStarted(webview, "nevedomy:odkaz", null);
        // The WebView goes back even when no app can open the unknown scheme.
        assertEquals(2, shadowOf(webview).getGoBackInvocations());
    }

    @Test
    public void loadErrorShowsDialogThatFinishes() {
        // An unsupported-scheme error on a non-catalogue URL shows no dialog. Only the catalogue's
        // host-lookup failure below does.
        client.onReceivedError(webview, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "unsupported scheme", "market://x");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        client.onReceivedError(webview, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", BL.katalogUrl);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.connection_error), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work queued on the main looper by the button click before checking that the
        // activity is finishing.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
