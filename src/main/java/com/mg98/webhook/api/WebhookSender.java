package com.mg98.webhook.api;

import com.google.gson.JsonObject;
import com.mg98.webhook.Log;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * POSTs a payload to the Discord webhook. The request runs in the background because commands run
 * on the server thread; Discord answers 204 on success, anything else is logged.
 */
public final class WebhookSender {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private WebhookSender() {}

    public static void send(String url, JsonObject payload) {
        HttpRequest request;
        try {
            request = HttpRequest.newBuilder(URI.create(url))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(payload.toString(), StandardCharsets.UTF_8))
                    .build();
        } catch (IllegalArgumentException e) {
            Log.error("Ungültige webhookUrl '" + url + "': " + e.getMessage());
            return;
        }
        CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString()).whenComplete((response, error) -> {
            if (error != null) {
                Log.error("Webhook-Versand fehlgeschlagen: " + error);
            } else if (response.statusCode() / 100 != 2) {
                Log.error("Discord antwortete " + response.statusCode() + ": " + response.body());
            }
        });
    }
}
