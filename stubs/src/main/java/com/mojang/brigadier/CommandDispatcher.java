// Stand-in for Brigadier's CommandDispatcher (not served by any registry): parses a typed line along
// the registered nodes and runs the command it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Throws IllegalArgumentException for an unknown, invalid or incomplete line. */
    public int execute(String input, S source) {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S> node = root;
        Matcher tokens = StringArgumentType.TOKEN.matcher(input);
        while (tokens.find()) {
            node = next(node, tokens.group(), source, arguments);
            if (node == null) throw new IllegalArgumentException("Unknown or invalid command at '" + tokens.group() + "': " + input);
        }
        if (node.command == null) throw new IllegalArgumentException("Incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, arguments));
    }

    /** A matching literal wins over any argument; children the source may not use are not seen. */
    private ArgumentBuilder<S> next(ArgumentBuilder<S> node, String token, S source, Map<String, Object> arguments) {
        for (ArgumentBuilder<S> child : node.children) {
            if (child.type == null && child.name.equals(token) && child.requirement.test(source)) return child;
        }
        for (ArgumentBuilder<S> child : node.children) {
            String value = child.type == null ? null : child.type.parse(token);
            if (value != null && child.requirement.test(source)) {
                arguments.put(child.name, value);
                return child;
            }
        }
        return null;
    }
}
