// Stand-in for Brigadier's StringArgumentType (not served by any registry): word() takes one unquoted
// word, string() such a word or a double-quoted text with \" and \\ escapes.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

import java.util.regex.Pattern;

public final class StringArgumentType {
    private static final String WORD = "[A-Za-z0-9_\\-.+]+";
    private static final String QUOTED = "\"(?:[^\"\\\\]|\\\\.)*\"";
    /** How the dispatcher splits a line: quoted texts stay whole. */
    public static final Pattern TOKEN = Pattern.compile(QUOTED + "|\\S+");

    private final boolean quotable;

    private StringArgumentType(boolean quotable) {
        this.quotable = quotable;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType string() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    /** One token of the input as the dispatcher split it; null when it does not fit. */
    public String parse(String token) {
        if (token.matches(WORD)) return token;
        if (quotable && token.matches(QUOTED)) return token.substring(1, token.length() - 1).replaceAll("\\\\(.)", "$1");
        return null;
    }
}
