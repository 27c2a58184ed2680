/*
 * Starts a local HTTP endpoint on a free port that parses each received body into a queue and
 * answers with a settable status, then writes both config files to point at it. The mod is then
 * built on a fresh mod bus and the setup and register-commands events are posted, in the host's
 * order, so that DISPATCHER holds the webhook command. Tests run commands as a level-2 operator
 * whose replies collect in OUTPUT, and they read the latest reply. They poll the queue with
 * timeouts because delivery happens in the background. All tests share this static state and the
 * files, so tests that change WebhookConfig fields or the status restore them in finally blocks.
 */
package com.mg98.webhook;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg98.webhook.api.WebhookAPI;
import com.mg98.webhook.api.WebhookField;
import com.mg98.webhook.config.WebhookConfig;
import com.mg98.webhook.registry.WebhookRegistry;
import com.mojang.brigadier.CommandDispatcher;
import com.sun.net.httpserver.HttpServer;
import net.minecraft.commands.CommandSourceStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

/** The mod as the stand-in server joins it, with a local endpoint in Discord's place. */
class WebhookModTest {
    /**
     * Bodies arrive on the endpoint's thread, so a blocking queue lets a test wait with poll for a
     * send that finishes asynchronously.
     */
    private static final BlockingQueue<JsonObject> RECEIVED = new LinkedBlockingQueue<>();
    private static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();
    private static final List<String> OUTPUT = new ArrayList<>();
    /**
     * Level 2 is the lowest level that still sees the command, as
     * webhookIsHiddenBelowPermissionLevelTwo checks.
     */
    private static final CommandSourceStack OPERATOR = new CommandSourceStack(2, message -> OUTPUT.add(message.getString()));
    private static HttpServer endpoint;
    private static String url;
    /**
     * volatile because the handler reads it on the endpoint's thread while
     * failuresAreLoggedNotThrown sets it on the test thread.
     */
    private static volatile int status = 204;

    @BeforeAll
    static void startServerWithMod() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        endpoint = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        endpoint.createContext("/api/webhooks/", exchange -> {
            RECEIVED.add(JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), UTF_8)).getAsJsonObject());
            // A length of -1 sends no body, as a 204 answer has none.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        endpoint.start();
        url = "http://127.0.0.1:" + endpoint.getAddress().getPort() + "/api/webhooks/1/token";
        Files.createDirectories(Path.of("config"));
        // pingEveryone is absent so the first test can check that the mod writes it back as false,
        // and pingHere=TRUE must still read as true.
        Files.writeString(Path.of("config", "webhookbysampleuser.properties"), "webhookUrl=" + url + "\npingHere=TRUE\n");
        // toggled starts false so the toggle test sees a change, and off stays disabled for the
        // list and send tests.
        Files.writeString(Path.of("config", "webhookbysampleuser-sources.properties"), "alpha=true\noff=false\ntoggled=false\n");

        // The mod must be constructed on this bus before setup is posted, and commands are
        // registered only after that.
        IEventBus modBus = BusBuilder.builder().build();
        new WebhookMod(modBus);
        modBus.post(new FMLCommonSetupEvent());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));
    }

    @AfterAll
    static void stopEndpoint() {
        endpoint.stop(0);
    }

    private static Properties read(String file) throws IOException {
        Properties props = new Properties();
        try (Reader in = Files.newBufferedReader(Path.of("config", file))) {
            props.load(in);
        }
        return props;
    }

    @Test
    void startReadsConfigAndWritesMissingKeys() throws IOException {
        assertTrue(WebhookConfig.pingHere);
        Properties props = read("webhookbysampleuser.properties");
        assertEquals(url, props.getProperty("webhookUrl"));
        assertEquals("false", props.getProperty("pingEveryone"));
    }

    @Test
    void listShowsSourcesFromFileWithStatus() {
        // execute returns the command's own result, 1 on success and 0 on a handled failure.
        assertEquals(1, DISPATCHER.execute("webhook list", OPERATOR));
        String list = OUTPUT.get(OUTPUT.size() - 1);
        assertTrue(list.contains("alpha: §aaktiviert"), list);
        assertTrue(list.contains("off: §cdeaktiviert"), list);
    }

    @Test
    void toggleSwitchesKnownSourceOnlyAndRewritesFile() throws IOException {
        assertEquals(1, DISPATCHER.execute("webhook toggled true", OPERATOR));
        assertEquals("true", read("webhookbysampleuser-sources.properties").getProperty("toggled"));
        // An unknown name still parses as an argument, so the command itself answers with 0 and an
        // error line instead of the dispatcher throwing.
        assertEquals(0, DISPATCHER.execute("webhook nobody true", OPERATOR));
        assertTrue(OUTPUT.get(OUTPUT.size() - 1).contains("Unbekannte Webhook-Quelle: 'nobody'"));
    }

    @Test
    void sendCommandDeliversEmbedButNotWithBadColour() throws InterruptedException {
        // The quoted texts stay one token each and \" is unescaped, so the description becomes
        // Zeile "eins"; gold maps to 0xFFD700.
        assertEquals(1, DISPATCHER.execute("webhook send alpha \"Hallo Welt\" \"Zeile \\\"eins\\\"\" gold", OPERATOR));
        JsonObject embed = RECEIVED.poll(5, TimeUnit.SECONDS).getAsJsonArray("embeds").get(0).getAsJsonObject();
        assertEquals("Hallo Welt", embed.get("title").getAsString());
        assertEquals("Zeile \"eins\"", embed.get("description").getAsString());
        assertEquals(0xFFD700, embed.get("color").getAsInt());

        // A bad colour returns 0, and the 500 ms poll checks that no request went out.
        assertEquals(0, DISPATCHER.execute("webhook send alpha t d lila", OPERATOR));
        assertTrue(OUTPUT.get(OUTPUT.size() - 1).contains("Ungültige Farbe 'lila'"));
        assertNull(RECEIVED.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    void webhookIsHiddenBelowPermissionLevelTwo() {
        // Below level 2 the literal is not seen at all, so the dispatcher throws rather than
        // returning 0.
        assertThrows(IllegalArgumentException.class,
                () -> DISPATCHER.execute("webhook list", new CommandSourceStack(1, message -> {})));
    }

    @Test
    void apiSendDeliversFieldsAndBothPings() throws InterruptedException {
        WebhookRegistry.register("othermod");
        WebhookConfig.pingEveryone = true;
        try {
            WebhookAPI.send("othermod", "Neu", "Text", 0x00AAFF,
                    List.of(new WebhookField("Format", "MP4"), new WebhookField("Nutzer", "Max", false)));
            // 0x00AAFF is 43775, and the two-argument field comes out with inline true. With both
            // ping flags on, content is "@everyone @here". JSON equality ignores key order.
            assertEquals(JsonParser.parseString("{\"embeds\":[{\"title\":\"Neu\",\"description\":\"Text\",\"color\":43775,\"fields\":["
                    + "{\"name\":\"Format\",\"value\":\"MP4\",\"inline\":true},{\"name\":\"Nutzer\",\"value\":\"Max\",\"inline\":false}]}],"
                    + "\"content\":\"@everyone @here\"}"), RECEIVED.poll(5, TimeUnit.SECONDS));
        } finally {
            WebhookConfig.pingEveryone = false;
        }
    }

    @Test
    void nothingSentForDisabledOrUnknownSourceOrBlankUrl() throws InterruptedException {
        // Each of the three sends must be dropped: a disabled source, an unregistered one, and a
        // URL of only a space.
        WebhookAPI.send("off", "t", "d", 0);
        WebhookAPI.send("unregistered", "t", "d", 0);
        WebhookConfig.webhookUrl = " ";
        try {
            WebhookAPI.send("alpha", "t", "d", 0);
        } finally {
            WebhookConfig.webhookUrl = url;
        }
        // One poll covers all three, since any delivered request would be queued.
        assertNull(RECEIVED.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    void failuresAreLoggedNotThrown() throws InterruptedException {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream original = System.err;
        // Log.error prints to System.err, so replacing the stream captures both failure messages.
        System.setErr(new PrintStream(err, true, UTF_8));
        status = 500;
        try {
            WebhookAPI.send("alpha", "t", "d", 0);
            // Under status 500 the body still arrives; only the answer reports the failure.
            assertNotNull(RECEIVED.poll(5, TimeUnit.SECONDS));
            // The space in the host makes URI.create throw, which must end in a logged "Ungültige
            // webhookUrl" line, not an exception.
            WebhookConfig.webhookUrl = "http://kein host";
            WebhookAPI.send("alpha", "t", "d", 0);
            // The 500 report is logged on completion of the async request, so this waits at most
            // 50 × 100 ms = 5 s for it.
            for (int i = 0; i < 50 && !err.toString(UTF_8).contains("Discord antwortete 500"); i++) Thread.sleep(100);
        } finally {
            // Restoring these keeps later tests posting to the endpoint with 204 and printing to
            // the normal stream.
            System.setErr(original);
            status = 204;
            WebhookConfig.webhookUrl = url;
        }
        assertTrue(err.toString(UTF_8).contains("Discord antwortete 500"), err.toString(UTF_8));
        assertTrue(err.toString(UTF_8).contains("Ungültige webhookUrl"), err.toString(UTF_8));
    }
}
