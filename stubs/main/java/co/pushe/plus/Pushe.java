package co.pushe.plus;

/**
 * Stand-in for the Pushe push SDK (not served): it keeps the custom user id it is given instead of
 * registering it with a push server.
 */
public class Pushe {

    private static String customId;

    public static void setCustomId(String id) {
        customId = id;
    }

    public static String getCustomId() {
        return customId;
    }
}
