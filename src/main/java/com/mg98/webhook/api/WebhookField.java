package com.mg98.webhook.api;

/**
 * Ein einzelnes Feld innerhalb eines Discord-Embeds (Name/Wert-Paar).
 */
public record WebhookField(String name, String value, boolean inline) {
    /**
     * The two-argument form makes the field inline.
     */
    public WebhookField(String name, String value) {
        this(name, value, true);
    }
}
