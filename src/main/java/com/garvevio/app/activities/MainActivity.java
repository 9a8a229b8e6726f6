/*
 * Hosts the travel web app in one WebView behind a splash screen, and routes links between that
 * WebView and custom tabs or a browser. onCreate configures the WebView, picks the start URL (the
 * site root, or an app URL carried by the launching intent) and calls refreshPage. refreshPage
 * either shows the offline panel or loads homeUrl and hides the splash after four seconds.
 * AppWebViewClient keeps site pages in the WebView, sends other links to openCustomTab, and reads
 * the user id from the refresh-token cookie for push registration. Back presses walk WebView
 * history, then need a second press within two seconds to finish; an uncaught exception schedules
 * one restart.
 */
package com.garvevio.app.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garvevio.app.R;
import com.garvevio.app.infra.AppGlobals;
import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;

import android.support.customtabs.CustomTabsIntent;

import com.auth0.android.jwt.JWT;

public class MainActivity extends Activity implements View.OnClickListener {

    WebView webView;
    View progressBar;
    private View splashView;
    private View offlineView;
    /**
     * Set by the first back press at the root page and cleared 2 s later by a posted runnable; a
     * press while it is still true finishes the activity.
     */
    boolean backPressed;

    /**
     * The URL that refreshPage loads, set in onCreate to the site root or to an app URL from the
     * launching intent. onNewIntent loads URLs without changing it, so a retry returns here.
     */
    private String homeUrl;

    private String getUrlFromIntent(Intent intent) {

        Uri url = intent.getData();
        if (url == null)
            return null;

        if (url.getScheme().equalsIgnoreCase("garvevio")) {
            String finalUrl = url.toString().replace("garvevio://open/?", "");
            finalUrl = Uri.parse(finalUrl).toString();
            return finalUrl;
        } else {
            return url.toString();
        }

    }

    private boolean isAppUrl(String url) {
        return url.equals("https://app.travel.example") || url.startsWith("https://app.travel.example/");
    }

    private void openExternalUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        // Only web schemes leave the app; a URL with any other scheme is ignored without feedback.
        if ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)) {
            openCustomTab(url);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network counts as available only when one is active and connected; no active network
        // yields false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Fires a plain VIEW intent; if starting it throws, for instance when no activity handles it,
     * the URL goes to a custom tab instead.
     */
    private void openInBrowser(String url) {
        try { // Try to use regular browser
            Intent sendIntent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(sendIntent);
        } catch (Exception e) { // If no regular browser, then use chrome custom tab
            openCustomTab(url);
        }
    }

    /**
     * Grows the logo view's layout width from 0 to 210 over 500 ms, then spins the progress
     * indicator endlessly at one turn per 2 s and fades in the hint text.
     */
    private void startSplashAnimation() {
        final View logoView = findViewById(R.id.row_logo_animator);
        ValueAnimator animator = ValueAnimator.ofInt(0, 210);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The width is set on the LayoutParams each frame; requestLayout is needed because
                // changing LayoutParams alone does not remeasure the view.
                logoView.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                logoView.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(2000);
                rotate.setRepeatCount(RotateAnimation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                // Runs only after the growth ends, so the spinner and hint appear once the logo is
                // at full width.
                progressBar.startAnimation(rotate);
                findViewById(R.id.txt_splash_hint).animate().alpha(1).setDuration(300).start();
            }
        });
        animator.start();
    }

    /**
     * Offline: shows the retry panel and stops, leaving the splash as it is. Online: hides the
     * panel, shows the spinner, loads homeUrl and schedules the splash to hide.
     */
    private void refreshPage() {

        if (!isNetworkAvailable()) {
            offlineView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            return;
        }

        offlineView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(homeUrl);
        // The interval equals the total, so this acts as a one-shot 4 s timer; the splash goes
        // away after 4 s whether or not the page has finished loading.
        new CountDownTimer(4000, 4000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                splashView.setVisibility(View.GONE);
            }
        }.start();

    }

    /**
     * Launches the URL in a custom tab kept out of history; if building or launching throws, the
     * failure is logged and the URL is handed to openInBrowser.
     */
    public void openCustomTab(String url) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            customTabsIntent.launchUrl(MainActivity.this, Uri.parse(url));
        } catch (Exception e) {
            AppLogger.logMessageWithDetail("load url in custom tabs failed", e.getMessage(), LogLevel.Error);
            openInBrowser(url);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the offline panel's retry button is registered with this listener, in onCreate.
        if (view.getId() == R.id.btn_network_retry) {
            refreshPage();
        }
    }

    /**
     * Decides which navigations stay in the WebView and, after a site page loads, registers the
     * signed-in user's id with Pushe.
     */
    public class AppWebViewClient extends WebViewClient {

        /**
         * Per client instance: once a user id has been set, later page loads skip the cookie
         * lookup.
         */
        private boolean userIdRead;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                // Only pages under the site are checked, and only until a non-empty refresh-token
                // cookie has been processed.
                if (!userIdRead && url.startsWith("https://app.travel.example/")) {
                    String refreshToken = getCookieValue(url, "refresh-token");
                    if (refreshToken != null && !refreshToken.isEmpty()) {

                        // The token is decoded as a JWT to read its uid claim; a malformed token
                        // throws into the catch below, leaving userIdRead false so the next page
                        // load tries again.
                        JWT jwtOptional = new JWT(refreshToken);
                        String userId = jwtOptional.getClaim("uid").asString();

                        AppLogger.logMessage("user id read from cookie : " + userId, LogLevel.Debug);

                        co.pushe.plus.Pushe.setCustomId(userId);

                        userIdRead = true;
                    }
                }
            } catch (Exception ex) {
                AppLogger.logMessageWithDetail("Read user if for pushe failed", ex.getMessage(), LogLevel.Error);
            }
        }

        @Override
        public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error){
            // getErrorCode and getDescription exist only from API 23, so older devices log the
            // error object's string form.
            if (Build.VERSION.SDK_INT >= 23) {
                AppLogger.logMessageWithDetail("onReceivedError", error.getErrorCode() + ":" + error.getDescription(), LogLevel.Error);
            }else {
                AppLogger.logMessageWithDetail("onReceivedError", error.toString(), LogLevel.Error);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("https://app.travel.example/") &&
                    !(url.startsWith("https://app.travel.example/") && url.contains("/pdf?"))
                    && !url.startsWith("https://app.travel.example/redirectToBank")
            ) {
                return false;
            }
            // open external links in custom tabs
            openCustomTab(url);
            return true;
        }

        /**
         * Returns the null or empty cookie string as is. Otherwise it returns the value of the
         * first "name=value" pair whose name is cookieName, or null when none does.
         */
        public String getCookieValue(String url, String cookieName) {
            String cookies = CookieManager.getInstance().getCookie(url);

            if (cookies == null || cookies.isEmpty()){
                return cookies;
            }

            // Pairs are separated by semicolons, and leading spaces are ignored only for the name
            // match. With a=1; refresh-token=xyz and name refresh-token, the second pair matches
            // and xyz is returned.
            String[] pairs = cookies.split(";");
            for (String pair : pairs) {
                if (pair.trim().startsWith(cookieName + "=")) {
                    String[] nameAndValue = pair.split("=");
                    return nameAndValue[1];
                }
            }

            return null;
        }
    }

    /**
     * Forwards page console output to AppLogger at Debug level and returns true so the WebView
     * treats each message as handled.
     */
    public class AppChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            AppLogger.logMessageWithDetail("WebViewConsole", consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId(), LogLevel.Debug);
            return true;
        }
    }


    /**
     * Order matters: the crash handler is installed first, the WebView is configured before
     * anything loads, and homeUrl is settled (default, then intent override) before refreshPage
     * loads it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Replaces the process-wide handler: logs the crash, schedules a restart 2 s later only if
        // this launch was not itself a crash restart, then kills the process. The UncException
        // extra marks the restart intent, so a crash right after a restart does not schedule
        // another.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                AppLogger.logMessageWithDetail("Uncaught Exception " + Thread.currentThread().getStackTrace()[2], e.toString(), LogLevel.Crash);

                if (getIntent().getStringExtra("UncException") == null) {
                    Intent intent = new Intent(getIntent());
                    intent.putExtra("UncException", String.valueOf(e.getMessage()));

                    // The fixed request code 101 with FLAG_CANCEL_CURRENT replaces any restart
                    // intent already pending.
                    PendingIntent pendingIntent = PendingIntent.getActivity(AppGlobals.app.getBaseContext(), 101, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    //Following code will restart your application after 2 seconds
                    AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, pendingIntent);
                }

                Process.killProcess(Process.myPid());
                System.exit(2);
            }
        });


        //noinspection ConstantConditions
        webView = (WebView) findViewById(R.id.webView);
        splashView = findViewById(R.id.vw_splash);
        offlineView = findViewById(R.id.lay_offline_alert);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.clearAnimation();
        // The splash animation starts 1 s after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startSplashAnimation();
            }
        }, 1000);

        offlineView.findViewById(R.id.btn_network_retry).setOnClickListener(this);

        webView.setWebViewClient(new AppWebViewClient());
        webView.setWebChromeClient(new AppChromeClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        // Prefixes the stock user agent with the app version, e.g. TravelAndroidAppV1.0 ---
        // followed by the default string.
        webSettings.setUserAgentString("TravelAndroidAppV" + AppGlobals.versionName
                + " --- " + webView.getSettings().getUserAgentString());

        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);



        homeUrl = "https://app.travel.example/";



        // open url sent with intent
        String url = getUrlFromIntent(getIntent());
        // A site URL from the intent becomes the start page; any other URL is opened outside,
        // while the WebView still loads the default home.
        if (url != null && !url.isEmpty()) {
            if (isAppUrl(url)) {
                homeUrl = url;
            } else {
                openExternalUrl(url);
            }
        }
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookie control exists from Lollipop; earlier versions skip it.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }


        refreshPage();

        // A restart triggered by the crash handler carries UncException, so the user is told the
        // app crashed.
        if (getIntent().getStringExtra("UncException") != null)
            Toast.makeText(this, R.string.m_app_crashed, Toast.LENGTH_LONG).show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Inside the site, back walks WebView history; at the site root or with no history, the
        // double-press rule applies.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack() && !webView.getUrl().equalsIgnoreCase("https://app.travel.example/")) {
                webView.goBack();
            } else {
                if (backPressed)
                    finish();
                backPressed = true;
                Toast.makeText(this, getResources().getString(R.string.double_back_press), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressed = false;
                    }
                }, 2000);
            }
            // Back is always consumed here, so the system never closes the activity directly; it
            // ends only through the finish call above.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Load the url carried by a new intent
    @Override
    protected void onNewIntent(Intent intent) {
        // Unlike onCreate, an app URL is loaded straight into the running WebView and homeUrl is
        // left unchanged.
        String url = getUrlFromIntent(intent);

        if (url != null && !url.isEmpty()) {
            if (isAppUrl(url)) {
                webView.loadUrl(url);
            } else {
                openExternalUrl(url);
            }
        }

        super.onNewIntent(intent);
    }


}
