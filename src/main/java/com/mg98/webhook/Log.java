package com.mg98.webhook;

/**
 * Console output of the mod, one line per message behind the mod id. In Minecraft both streams
 * end up in the server log.
 */
public final class Log {
    private static final String PREFIX = "[webhookbysampleuser] ";

    private Log() {}

    public static void ok(String message) {
        System.out.println(PREFIX + message);
    }

    public static void error(String message) {
        System.err.println(PREFIX + message);
    }
}
