/*
 * Shows the catalog in a WebView with a splash view on top. onCreate configures the WebView,
 * records the start time and loads the catalog address. The client sends PDF links, mailto links
 * and any address outside the catalog prefix to another app through ACTION_VIEW, while catalog
 * pages load in place. When a page finishes, the splash is hidden no sooner than three seconds
 * after startTime. A load error other than an unsupported scheme shows a dialog whose only button
 * closes the activity.
 */
package org.fenrovik.eurolineslovakia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class EurolineActivity extends Activity {

    private View splash;
    private WebView webview;

    /**
     * Minimum time in milliseconds that the splash stays visible, counted from startTime, which
     * onCreate sets just before loading.
     */
    private long SPLASH_TIME = 3000;
    private long startTime;
    
    /**
     * Odkazy mimo katalógu, PDF súbory a mailto sa otvárajú externe
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself, and false lets catalog
            // pages open in place. The link is consumed even when no app can open it, in which
            // case it is only logged.
            if(url.endsWith(".pdf") || !url.startsWith(BL.katalogUrl) || url.startsWith("mailto")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.v("CATALOG", "no app for " + url);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Applies the same external-link test when a load actually starts, for loads that
            // reach this callback without being intercepted above.
            if(url.endsWith(".pdf") || !url.startsWith(BL.katalogUrl) || url.startsWith("mailto")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.v("CATALOG", "no app for " + url);
                }
                // The view steps back only when there is history. On the first page the external
                // load is not stopped.
                if(webview.canGoBack()) {
                    webview.stopLoading();
                    webview.goBack();
                }
            }
            else super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Unsupported-scheme errors are only logged. Any other error shows a dialog that ends
            // the activity.
            if(errorCode != ERROR_UNSUPPORTED_SCHEME) {
                new AlertDialog.Builder(EurolineActivity.this)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.connection_error)
                        .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .create().show();
            }
            Log.v("CATALOG", "error" + errorCode + ": " + description + ": " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            long currentTime = System.currentTimeMillis();
            // Remaining splash time. For example, a page that finishes 1200 ms after the start
            // gives a delay of 3000 - 1200 = 1800 ms, and any page finishing at 3000 ms or later
            // gives 0.
            long timeDiff = (currentTime - startTime < SPLASH_TIME) ? SPLASH_TIME - (currentTime - startTime) : 0;
            // nastavím čakanie pri rýchlom stiahnutí stránky
            splash.postDelayed(new Runnable() {
                @Override
                public void run() {
                    splash.setVisibility(View.GONE);
                }
            }, timeDiff);
            super.onPageFinished(view, url);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.euroline);

        // splash vrstva a web
        splash = findViewById(R.id.splash);
        webview = findViewById(R.id.webview);

        // nastavenia webView
        webview.getSettings().setPluginState(WebSettings.PluginState.OFF);
        webview.getSettings().setJavaScriptEnabled(true);
        // Lets catalog scripts open windows without a user gesture.
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webview.getSettings().setDomStorageEnabled(true);
        // Keeps the display awake while the catalog is on screen.
        webview.setKeepScreenOn(true);

        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(webViewClient);

        // čas začiatku pred spustením WebView
        startTime = System.currentTimeMillis();
        // načítanie WebView s URL adresou katalógu
        webview.loadUrl(BL.katalogUrl);
    }

}
