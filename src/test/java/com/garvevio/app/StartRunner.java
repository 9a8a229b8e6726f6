/*
 * Runs the app by hand under Robolectric. It starts a local API server and points ApiRequest at
 * it, then picks a launch intent: the manifest's launcher intent, or a browsable VIEW intent
 * resolved to an activity. It builds that activity and runs the main looper for a set time. While
 * the activity finishes after starting another screen of its own package, it follows that screen.
 * The last screen is drawn at 1080x1920 into a PNG, and its visible texts and any intent left
 * unfollowed are printed.
 */
package com.garvevio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvevio.apiserver.ApiServer;
import com.garvevio.app.bus.ApiRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): launches the manifest's launcher activity under Robolectric with the real
 * Application, or the activity that takes the link given as -Dlink=..., writes a screenshot to
 * target/start.png and prints the screen's visible texts. The app talks to the web API stand-in,
 * started here on 127.0.0.1. Run by name only (-Dtest=StartRunner).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        // This static URL is set before any activity is built, so requests made during setup
        // already reach the local server.
        ApiRequest.baseUrl = server.baseUrl();
        String link = System.getProperty("link", "");
        Intent intent;
        if (link.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Flags 0 means no filtering. The explicit class name set next is what gives the
            // intent the component read below; if no activity matches, info is null and this
            // fails.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        // asSubclass throws if the resolved class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Advances the main looper clock by the "wait" property in milliseconds (default 2000),
        // running posted and delayed tasks that come due, such as replies from the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.getLong("wait", 2000)));
        // A link handler that hands on to another screen of the app and closes: follow it.
        Intent handedOn;
        // The peek leaves the intent queued. Only an explicit intent into the app's own package,
        // started by a finishing activity, is followed, so other apps' intents stay for the check
        // further down.
        while (activity.isFinishing() && (handedOn = shadowOf(activity).peekNextStartedActivity()) != null
                && handedOn.getComponent() != null
                && handedOn.getComponent().getPackageName().equals(activity.getPackageName())) {
            // Takes the followed intent off the queue so it is not reported again as opened
            // outside.
            shadowOf(activity).getNextStartedActivity();
            System.out.println("Handed on by " + type.getSimpleName() + " to " + handedOn.getComponent().getShortClassName());
            type = Class.forName(handedOn.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, handedOn).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.getLong("wait", 2000)));
        }

        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Drawing needs measure and layout first; with NATIVE graphics mode the canvas gets real
        // pixels.
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the stream fails if the target
        // directory does not exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Started " + type.getSimpleName() + (link.isEmpty() ? "" : " with " + link));
        printTexts(root);
        // Any intent the last activity started that the loop did not follow, such as a browser or
        // mail intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null)
            System.out.println("Opened outside: " + next);
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the view tree depth first and prints non-empty texts. It returns at once for a view
     * that is not shown, so hidden subtrees are skipped. A WebView prints the data of its last
     * loadDataWithBaseURL call if there was one, else its last loaded URL.
     */
    private static void printTexts(View view) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        if (view instanceof WebView) {
            org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            System.out.println("  [WebView] " + (page != null ? page.data : shadowOf((WebView) view).getLastLoadedUrl()));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
