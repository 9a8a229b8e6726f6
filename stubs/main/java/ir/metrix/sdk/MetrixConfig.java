package ir.metrix.sdk;

import android.content.Context;

/**
 * Stand-in for the Metrix attribution SDK's configuration (the SDK is not served): the context and
 * the app id.
 */
public class MetrixConfig {

    final Context context;
    final String appId;

    public MetrixConfig(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }
}
