// Stand-in for the game's LocalPlayer: system messages go to the console in place of the chat.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;

public class LocalPlayer {
    public void sendSystemMessage(Component message) {
        System.out.println(message.getString());
    }
}
