// Stand-in for the game client: one level, one player and the console in place of the game's
// window. It builds the client command dispatcher and fires Fabric API's client command event, as
// when the client joins a world, then reads lines from standard input until they end:
// "/<command>", "play <x> <y> <z> <instrument> <note>" and "tick [n]".
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        Level level = new Level();
        LocalPlayer player = new LocalPlayer();
        NoteBlock noteBlock = new NoteBlock();
        FabricClientCommandSource source = new FabricClientCommandSource() {
            public void sendFeedback(Component message) {
                player.sendSystemMessage(message);
            }

            public void sendError(Component message) {
                System.out.println("[error] " + message.getString());
            }

            public LocalPlayer getPlayer() {
                return player;
            }

            public Level getLevel() {
                return level;
            }
        };
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() {});

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            String[] words = line.trim().split(" +");
            try {
                if (line.startsWith("/")) {
                    dispatcher.execute(line.substring(1), source);
                } else if (words[0].equals("play") && words.length == 6) {
                    int note = Integer.parseInt(words[5]);
                    if (note < 0 || note > 24) throw new IllegalArgumentException("The note must be 0..24: " + note);
                    NoteBlockInstrument instrument = NoteBlockInstrument.valueOf(words[4].toUpperCase(Locale.ROOT));
                    BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                    noteBlock.triggerEvent(new BlockState(Map.of(NoteBlock.INSTRUMENT, instrument, NoteBlock.NOTE, note)), level, pos, 0, 0);
                } else if (words[0].equals("tick") && words.length <= 2) {
                    level.setGameTime(level.getGameTime() + (words.length == 2 ? Integer.parseInt(words[1]) : 1));
                } else if (!line.isBlank()) {
                    throw new IllegalArgumentException("Type /<command>, play <x> <y> <z> <instrument> <note> or tick [n]");
                }
            } catch (RuntimeException e) {
                System.out.println("[error] " + e.getMessage());
            }
        }
    }
}
