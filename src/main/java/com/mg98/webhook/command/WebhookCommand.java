/*
 * Builds the operator-only /webhook command tree and runs its three actions. send resolves the
 * color argument and passes everything to WebhookAPI.send, list reads every id and its status from
 * WebhookRegistry, and the true/false branch changes a known source there. Each handler returns 1
 * on success, or reports a failure to the sender and returns 0.
 */
package com.mg98.webhook.command;

import com.mg98.webhook.api.WebhookAPI;
import com.mg98.webhook.registry.WebhookRegistry;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * Registriert den Brigadier-Command {@code /webhook} (OP/Berechtigungsstufe 2):
 *
 * <ul>
 *   <li>{@code /webhook send <quelle> <title> <description> <farbe> } — sendet ein Test-Embed
 *   für die angegebene Quelle (farbe: Hex wie {@code 0x00AAFF}, oder ein Farbname wie
 *   {@code blue}/{@code gold}/{@code gray}/{@code green}/{@code red}/{@code white}/{@code black}).</li>
 *   <li>{@code /webhook list} — listet alle bekannten Quellen und ihren Status.</li>
 *   <li>{@code /webhook <quelle> true} / {@code /webhook <quelle> false} — de-/aktiviert eine Quelle global.</li>
 * </ul>
 */
public final class WebhookCommand {
    /**
     * Keys are lowercase because resolveColor lowercases its input before checking them; grey and
     * gray map to the same value, and a name found here is never parsed as hex.
     */
    private static final Map<String, Integer> COLOR_NAMES = Map.of(
            "blue", 0x00AAFF,
            "gold", 0xFFD700,
            "gray", 0x808080,
            "grey", 0x808080,
            "green", 0x2ECC71,
            "red", 0xE74C3C,
            "white", 0xFFFFFF,
            "black", 0x000000
    );

    private WebhookCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check on the root node applies to every branch. Title and description use
        // string(), so they accept quoted text with spaces, while source and color take a single
        // word. A source id equal to send or list is matched by that literal branch instead of the
        // toggle branch.
        dispatcher.register(
                Commands.literal("webhook")
                        .requires(src -> src.hasPermission(2))
                        // /webhook send <quelle> <title> <description> <farbe>
                        .then(Commands.literal("send")
                                .then(Commands.argument("quelle", StringArgumentType.word())
                                        .then(Commands.argument("title", StringArgumentType.string())
                                                .then(Commands.argument("description", StringArgumentType.string())
                                                        .then(Commands.argument("color", StringArgumentType.word())
                                                                .executes(WebhookCommand::sendEmbed)))))
                        )
                        // /webhook list
                        .then(Commands.literal("list")
                                .executes(WebhookCommand::listSources))
                        // /webhook <quelle> <bool>
                        .then(Commands.argument("quelle", StringArgumentType.word())
                                .then(Commands.literal("true")
                                        .executes(ctx -> setEnabled(ctx, true)))
                                .then(Commands.literal("false")
                                        .executes(ctx -> setEnabled(ctx, false))))
        );
    }

    /**
     * Returns 1 even when WebhookAPI skips sending because the source is disabled or unknown or no
     * URL is set, which is why the reply says the embed was sent only if enabled.
     */
    private static int sendEmbed(CommandContext<CommandSourceStack> ctx) {
        String sourceId = StringArgumentType.getString(ctx, "quelle");
        String title = StringArgumentType.getString(ctx, "title");
        String description = StringArgumentType.getString(ctx, "description");
        String colorInput = StringArgumentType.getString(ctx, "color");

        Integer color = resolveColor(colorInput);
        if (color == null) {
            ctx.getSource().sendFailure(Component.literal(
                    "§cUngültige Farbe '" + colorInput + "'. Nutze einen Hex-Wert (z.B. 0x00AAFF) oder einen Farbnamen (blue, gold, gray, green, red, white, black)."));
            return 0;
        }

        WebhookAPI.send(sourceId, title, description, color);
        ctx.getSource().sendSuccess(
                () -> Component.literal("§8[§6Webhook§8] §7Embed über Quelle '" + sourceId + "' gesendet (falls aktiviert)."),
                false);
        return 1;
    }

    /**
     * The registry returns false only for ids never registered, so this command cannot create a
     * source. Passing true to sendSuccess also shares the change with other operators and the
     * server log.
     */
    private static int setEnabled(CommandContext<CommandSourceStack> ctx, boolean enabled) {
        String sourceId = StringArgumentType.getString(ctx, "quelle");
        boolean success = WebhookRegistry.setEnabled(sourceId, enabled);
        if (!success) {
            ctx.getSource().sendFailure(Component.literal(
                    "§cUnbekannte Webhook-Quelle: '" + sourceId + "'. Nutze /webhook list für alle bekannten Quellen."));
            return 0;
        }
        ctx.getSource().sendSuccess(
                () -> Component.literal("§8[§6Webhook§8] §7Quelle '" + sourceId + "' ist jetzt " + (enabled ? "§aaktiviert§7." : "§cdeaktiviert§7.")),
                true);
        return 1;
    }

    /**
     * Sources appear in registry map order; the empty case gets its own message and still counts
     * as success.
     */
    private static int listSources(CommandContext<CommandSourceStack> ctx) {
        Set<String> sources = WebhookRegistry.getAllSources();
        if (sources.isEmpty()) {
            ctx.getSource().sendSuccess(
                    () -> Component.literal("§8[§6Webhook§8] §7Keine Quellen registriert."),
                    false);
            return 1;
        }

        StringBuilder sb = new StringBuilder("§8[§6Webhook§8] §7Registrierte Quellen:\n");
        for (String sourceId : sources) {
            boolean enabled = WebhookRegistry.isEnabled(sourceId);
            sb.append(" §8- §f").append(sourceId).append(": ").append(enabled ? "§aaktiviert" : "§cdeaktiviert").append("\n");
        }
        // trim drops the newline appended after the last entry.
        ctx.getSource().sendSuccess(() -> Component.literal(sb.toString().trim()), false);
        return 1;
    }

    /** Akzeptiert entweder einen bekannten Farbnamen oder einen Hex-Wert ("0xFFAA00", "#FFAA00" oder einfach "FFAA00"). */
    private static Integer resolveColor(String input) {
        // Trimming and lowercasing make BLUE, 0XFFAA00 and #ffaa00 all resolvable.
        String normalized = input.trim().toLowerCase(Locale.ROOT);
        if (COLOR_NAMES.containsKey(normalized)) return COLOR_NAMES.get(normalized);

        try {
            if (normalized.startsWith("0x")) {
                // Example: 0x00AAFF becomes 00aaff, which parses to 43775. A bare prefix such as
                // 0x leaves an empty string, which throws and yields null.
                return Integer.parseInt(normalized.substring(2), 16);
            } else if (normalized.startsWith("#")) {
                return Integer.parseInt(normalized.substring(1), 16);
            }
            // Without a prefix the whole text is parsed as hex, so ffaa00 gives 16755200. Values
            // above 7fffffff, like ffffffff, overflow int and also end as null, while a leading
            // minus sign is accepted.
            return Integer.parseInt(normalized, 16);
        } catch (NumberFormatException e) {
            return null; // Ungültig
        }
    }
}
