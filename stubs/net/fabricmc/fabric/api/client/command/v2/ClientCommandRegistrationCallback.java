// Stand-in for Fabric API's ClientCommandRegistrationCallback: listeners registered on EVENT are
// called when the game client fires it with its command dispatcher.
package net.fabricmc.fabric.api.client.command.v2;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandBuildContext;

@FunctionalInterface
public interface ClientCommandRegistrationCallback {
    Event EVENT = new Event();

    void register(CommandDispatcher<FabricClientCommandSource> dispatcher, CommandBuildContext registryAccess);

    final class Event {
        private final List<ClientCommandRegistrationCallback> listeners = new ArrayList<>();

        public void register(ClientCommandRegistrationCallback listener) {
            listeners.add(listener);
        }

        public ClientCommandRegistrationCallback invoker() {
            return (dispatcher, registryAccess) -> listeners.forEach(listener -> listener.register(dispatcher, registryAccess));
        }
    }
}
