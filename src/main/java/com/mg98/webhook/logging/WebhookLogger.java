package com.mg98.webhook.logging;

import com.mg98.webhook.Log;

/**
 * Tagged log lines for the webhook traffic.
 */
public final class WebhookLogger {
    private WebhookLogger() {}

    public static void log(String tag, String message) {
        Log.ok("[" + tag + "] " + message);
    }
}
