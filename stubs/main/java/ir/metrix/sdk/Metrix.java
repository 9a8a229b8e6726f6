package ir.metrix.sdk;

/**
 * Stand-in for the Metrix attribution SDK (not served): onCreate keeps the configuration; nothing
 * is reported anywhere.
 */
public class Metrix {

    private static MetrixConfig config;

    public static void onCreate(MetrixConfig metrixConfig) {
        config = metrixConfig;
    }
}
