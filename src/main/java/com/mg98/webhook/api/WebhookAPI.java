package com.mg98.webhook.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mg98.webhook.config.WebhookConfig;
import com.mg98.webhook.logging.WebhookLogger;
import com.mg98.webhook.registry.WebhookRegistry;

import java.util.List;

/**
 * Zentrale API, mit der andere Mods (oder das Brigadier-Command) Discord-Nachrichten absenden können.
 *
 * <p>Jede sendende Quelle verwendet eine eindeutige {@code sourceId}:</p>
 * <pre>{@code
 * WebhookAPI.send("echomodpaket",
 *     "Neues Video entdeckt!",
 *     "Zeile 1\nZeile 2",
 *     0x00AAFF,
 *     List.of(new WebhookField("Format", "MP4"), new WebhookField("Nutzer", "Beispielnutzer")));
 * }</pre>
 *
 * <p>Wenn eine Quelle über den Command {@code /webhook <sourceId> false} deaktiviert wurde
 * oder unbekannt ist, wird der Versand übersprungen (es wird ein Log-Eintrag ausgegeben).</p>
 */
public final class WebhookAPI {
    private WebhookAPI() {}

    /**
     * Sendet ein vereinfachtes Embed (nur Titel + Beschreibung + Farbe).
     *
     * @param sourceId Eindeutige ID der sendenden Quelle (z. B. "echomodpaket").
     * @param title Titel des Embeds.
     * @param description Beschreibungstext des Embeds.
     * @param color Farbe als Hex-Zahl, z. B. {@code 0x00AAFF}.
     */
    public static void send(String sourceId, String title, String description, int color) {
        send(sourceId, title, description, color, List.of());
    }

    /**
     * Sendet ein Embed mit optionalen Zusatzfeldern.
     *
     * @param sourceId Eindeutige ID der sendenden Quelle (z. B. "echomodpaket").
     * @param title Titel des Embeds.
     * @param description Beschreibungstext des Embeds.
     * @param color Farbe als Hex-Zahl, z. B. {@code 0x00AAFF}.
     * @param fields Zusätzliche Embed-Felder (Name/Wert-Paare).
     */
    public static void send(String sourceId, String title, String description, int color, List<WebhookField> fields) {
        // Checked first. Unknown sources count as disabled, so a source must be registered in
        // WebhookRegistry before anything is sent.
        if (!WebhookRegistry.isEnabled(sourceId)) {
            WebhookLogger.log("WEBHOOK", "Quelle '" + sourceId + "' ist deaktiviert — Versand übersprungen.");
            return;
        }

        // Read on every call rather than cached. A null or blank URL means nothing is sent.
        String url = WebhookConfig.webhookUrl;
        if (url == null || url.isBlank()) {
            WebhookLogger.log("WEBHOOK", "Keine webhookUrl konfiguriert — Versand übersprungen.");
            return;
        }

        JsonObject embed = new JsonObject();
        embed.addProperty("title", title);
        embed.addProperty("description", description);
        // Sent as a plain JSON number, e.g. 0x00AAFF becomes 43775.
        embed.addProperty("color", color);

        // The fields key is left out entirely when there are none. fields must not be null; the
        // short overload passes List.of().
        if (!fields.isEmpty()) {
            JsonArray fieldsArray = new JsonArray();
            for (WebhookField field : fields) {
                JsonObject fieldObj = new JsonObject();
                fieldObj.addProperty("name", field.name());
                fieldObj.addProperty("value", field.value());
                fieldObj.addProperty("inline", field.inline());
                fieldsArray.add(fieldObj);
            }
            embed.add("fields", fieldsArray);
        }

        JsonArray embeds = new JsonArray();
        embeds.add(embed);

        JsonObject payload = new JsonObject();
        payload.add("embeds", embeds);

        // Optionale Pings.
        StringBuilder content = new StringBuilder();
        // Both pings may be set at once, giving "@everyone @here". trim drops the trailing space,
        // and content is omitted when neither is set.
        if (WebhookConfig.pingEveryone) content.append("@everyone ");
        if (WebhookConfig.pingHere) content.append("@here ");
        if (!content.isEmpty()) {
            payload.addProperty("content", content.toString().trim());
        }

        WebhookLogger.log("WEBHOOK", "Sende Embed für Quelle '" + sourceId + "': " + title);
        WebhookSender.send(url, payload);
    }
}
