// Discord webhook stand-in, not Discord: an HTTP server on 127.0.0.1 at the port given on the command
// line, taking POST /api/webhooks/<id>/<token>. It prints each message as the channel would show it
// and answers 204, or 400 with a JSON error when there is neither content nor an embed.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class DiscordWebhook {
    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/webhooks/", DiscordWebhook::handle);
        server.start();
        System.out.println("Discord-Stand-in auf http://127.0.0.1:" + args[0] + "/api/webhooks/<id>/<token>");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        // Any id and token are accepted here, and a GET gets 404, whereas Discord answers an
        // unknown webhook with 404 and a GET on a valid one with the webhook object.
        if (path.length != 5 || !exchange.getRequestMethod().equals("POST")) {
            answer(exchange, 404, "{\"message\": \"404: Not Found\", \"code\": 0}");
            return;
        }
        JsonObject message = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray embeds = message.has("embeds") ? message.getAsJsonArray("embeds") : new JsonArray();
        if (!message.has("content") && embeds.isEmpty()) {
            answer(exchange, 400, "{\"message\": \"Cannot send an empty message\", \"code\": 50006}");
            return;
        }

        StringBuilder shown = new StringBuilder("--- Webhook " + path[3] + " ---\n");
        if (message.has("content")) shown.append(message.get("content").getAsString()).append('\n');
        for (JsonElement element : embeds) {
            JsonObject embed = element.getAsJsonObject();
            if (embed.has("title")) shown.append("| ").append(embed.get("title").getAsString()).append('\n');
            if (embed.has("description")) shown.append("| ").append(embed.get("description").getAsString().replace("\n", "\n| ")).append('\n');
            if (embed.has("color")) shown.append(String.format("| Farbe: %06X%n", embed.get("color").getAsInt()));
            if (embed.has("fields")) {
                for (JsonElement field : embed.getAsJsonArray("fields")) {
                    shown.append("| ").append(field.getAsJsonObject().get("name").getAsString()).append(": ")
                            .append(field.getAsJsonObject().get("value").getAsString()).append('\n');
                }
            }
        }
        System.out.print(shown);
        // Answers 204 even for a query with wait=true, for which Discord answers 200 with the
        // created message.
        answer(exchange, 204, null);
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        if (json == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
