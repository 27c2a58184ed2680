/*
 * Holds the shared webhook URL and the two ping flags as static fields that WebhookAPI reads on
 * each send. load fills them from the properties file and always ends with save, so after startup
 * the file exists and lists all three keys.
 */
package com.mg98.webhook.config;

import com.mg98.webhook.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Zentrale Config mit der Discord-Webhook-URL, die von allen Mods geteilt wird.
 * Wird in {@code config/webhookbysampleuser.properties} gespeichert.
 */
public final class WebhookConfig {
    private static final Path CONFIG_FILE = Path.of("config", "webhookbysampleuser.properties");

    /** Discord-Webhook-URL — zentral für alle Mods. */
    public static String webhookUrl = "";
    /** Fügt bei jedem gesendeten Embed {@code @here} hinzu. */
    public static boolean pingHere = false;
    /** Fügt bei jedem gesendeten Embed {@code @everyone} hinzu. */
    public static boolean pingEveryone = false;

    private WebhookConfig() {}

    public static void load() {
        Properties props = new Properties();

        // A missing file is not an error: every field then takes its default below.
        if (Files.exists(CONFIG_FILE)) {
            try (InputStream in = Files.newInputStream(CONFIG_FILE)) {
                props.load(in);
            } catch (IOException e) {
                // After a read failure the defaults are used, and the save at the end of load then
                // writes them over the file.
                Log.error("Konnte Config nicht laden: " + e.getMessage());
            }
        }

        webhookUrl = props.getProperty("webhookUrl", "");
        // parseBoolean yields true only for the text true in any letter case; any other value
        // turns the ping off.
        pingHere = Boolean.parseBoolean(props.getProperty("pingHere", "false"));
        pingEveryone = Boolean.parseBoolean(props.getProperty("pingEveryone", "false"));

        save();
    }

    public static void save() {
        Properties props = new Properties();
        props.setProperty("webhookUrl", webhookUrl);
        props.setProperty("pingHere", String.valueOf(pingHere));
        props.setProperty("pingEveryone", String.valueOf(pingEveryone));

        try {
            // Creating the config directory first lets the first run write the file;
            // newOutputStream then replaces any earlier contents.
            Files.createDirectories(CONFIG_FILE.getParent());
            try (OutputStream out = Files.newOutputStream(CONFIG_FILE)) {
                props.store(out, "webhookbysampleuser config - zentrale Discord-Webhook-URL fuer alle SampleTech Mods");
            }
        } catch (IOException e) {
            Log.error("Konnte Config nicht speichern: " + e.getMessage());
        }
    }
}
