// Stand-in for Fabric API's FabricClientCommandSource: the game client is the source of client
// commands.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public interface FabricClientCommandSource {
    void sendFeedback(Component message);

    void sendError(Component message);

    LocalPlayer getPlayer();

    Level getLevel();
}
