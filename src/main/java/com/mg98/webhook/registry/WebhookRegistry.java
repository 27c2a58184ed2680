package com.mg98.webhook.registry;

import com.mg98.webhook.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Verwaltet alle bekannten Webhook-Quellen (z. B. "echomodpaket").
 *
 * <p>Neu registrierte Quellen sind standardmäßig aktiviert. Der Status wird in
 * {@code config/webhookbysampleuser-sources.properties} gespeichert, sobald eine Quelle registriert
 * oder per Command {@code /webhook <quelle> true|false} verändert wird.</p>
 */
public final class WebhookRegistry {
    private static final Path SOURCES_FILE = Path.of("config", "webhookbysampleuser-sources.properties");

    /** Quellen-ID -> aktiviert? Reihenfolge bleibt dank LinkedHashMap erhalten (für die Auflistung). */
    private static final Map<String, Boolean> SOURCES = new LinkedHashMap<>();
    /**
     * Set before the file is read, so a missing or unreadable file is not read again. The registry
     * then starts with whatever was loaded.
     */
    private static boolean loaded = false;

    private WebhookRegistry() {}

    /** Registriert eine Quelle, falls noch unbekannt (standardmäßig aktiviert). */
    public static void register(String sourceId) {
        ensureLoaded();
        if (!SOURCES.containsKey(sourceId)) {
            SOURCES.put(sourceId, true);
            Log.ok("Webhook-Quelle registriert: " + sourceId + " (Standard: aktiviert)");
            persist();
        }
    }

    /** Prüft, ob eine Quelle aktiviert ist. Unbekannte Quellen gelten als deaktiviert. */
    public static boolean isEnabled(String sourceId) {
        ensureLoaded();
        return SOURCES.getOrDefault(sourceId, false);
    }

    /** Setzt den Status einer bekannten Quelle. Liefert {@code false}, falls die Quelle unbekannt ist. */
    public static boolean setEnabled(String sourceId, boolean enabled) {
        ensureLoaded();
        // Unknown IDs are never added here; only register creates entries.
        if (!SOURCES.containsKey(sourceId)) return false;
        SOURCES.put(sourceId, enabled);
        persist();
        return true;
    }

    /** Liste aller bekannten Quellen (für die /webhook list-Ausgabe). */
    public static Set<String> getAllSources() {
        ensureLoaded();
        // A read-only view of the live key set: it reflects later registrations, but callers
        // cannot remove sources through it.
        return Collections.unmodifiableSet(SOURCES.keySet());
    }

    private static void ensureLoaded() {
        if (loaded) return;
        loaded = true;

        if (!Files.exists(SOURCES_FILE)) return;

        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(SOURCES_FILE)) {
            props.load(in);
            for (String key : props.stringPropertyNames()) {
                // Any value other than "true", ignoring case, loads as disabled.
                SOURCES.put(key, Boolean.parseBoolean(props.getProperty(key)));
            }
        } catch (IOException e) {
            Log.error("Konnte Webhook-Quellen nicht laden: " + e.getMessage());
        }
    }

    /**
     * Rewrites the whole file from the map on every change. Properties does not keep the map's
     * order in the file.
     */
    private static void persist() {
        Properties props = new Properties();
        for (Map.Entry<String, Boolean> entry : SOURCES.entrySet()) {
            props.setProperty(entry.getKey(), String.valueOf(entry.getValue()));
        }
        try {
            Files.createDirectories(SOURCES_FILE.getParent());
            try (OutputStream out = Files.newOutputStream(SOURCES_FILE)) {
                props.store(out, "webhookbysampleuser - Status aller registrierten Webhook-Quellen (true = aktiviert)");
            }
        } catch (IOException e) {
            Log.error("Konnte Webhook-Quellen nicht speichern: " + e.getMessage());
        }
    }
}
