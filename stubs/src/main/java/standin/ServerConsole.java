// Stand-in server console, not Minecraft: does the host's part for one mod. It builds the mod bus,
// creates the mod class named on the command line, posts the setup and command events, then runs
// each line of standard input as the console (an operator of level 4) until "stop" or the end.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class ServerConsole {
    public static void main(String[] args) throws Exception {
        IEventBus modBus = BusBuilder.builder().build();
        Class.forName(args[0]).getConstructor(IEventBus.class).newInstance(modBus);
        modBus.post(new FMLCommonSetupEvent());
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));

        CommandSourceStack console = new CommandSourceStack(4, message -> System.out.println(message.getString().replaceAll("§.", "")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("Bereit. Befehle wie /webhook list, Ende mit stop.");
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String command = line.trim().replaceFirst("^/", "");
            if (command.isEmpty()) continue;
            try {
                dispatcher.execute(command, console);
            } catch (RuntimeException e) {
                System.out.println("Fehler: " + e.getMessage());
            }
        }
    }
}
