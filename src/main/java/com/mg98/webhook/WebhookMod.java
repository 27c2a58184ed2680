/*
 * Hooks the mod into NeoForge: the constructor queues setup on the mod event bus, where the shared
 * webhook config is loaded, and registers this instance on the game event bus so
 * onRegisterCommands adds the /webhook command tree.
 */
package com.mg98.webhook;

import com.mg98.webhook.command.WebhookCommand;
import com.mg98.webhook.config.WebhookConfig;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@Mod("webhookbysampleuser")
public class WebhookMod {
    public WebhookMod(IEventBus modEventBus) {
        modEventBus.addListener(this::setup);
        // Registering the instance is what lets the non-static handler receive events.
        NeoForge.EVENT_BUS.register(this);
        Log.ok("Webhook Mod geladen!");
    }

    private void setup(FMLCommonSetupEvent event) {
        WebhookConfig.load();
        Log.ok("Config geladen.");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        WebhookCommand.register(event.getDispatcher());
        Log.ok("Commands registriert.");
    }
}
