/*
 * Builds the client-side /nbs command tree and its four handlers, which read or change the static
 * recording state held in RecordingManager and report the outcome in chat. The calls must come in
 * order: select stores a box, start refuses to run without one or while already recording, and
 * stop exports the collected notes and ends the recording. Each handler returns 1 when it acts and
 * 0 when it rejects the request.
 */
package obtera.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import obtera.recording.RecordingManager;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Registers:
 *  /nbs select <x1> <y1> <z1> <x2> <y2> <z2>   (apply the selection manually)
 *  /nbs start [name]                            (start recording)
 *  /nbs stop                                    (stop recording and export the NBS file)
 *  /nbs state                                   (show current state)
 */
public final class NbsCommand {
    private NbsCommand() {}

    public static void registerCommand() {
        // The tree is built only when Fabric fires its client command registration event, which
        // supplies the dispatcher.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> register(dispatcher));
    }

    private static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        // The six coordinates are nested so that executes is reached only once all six integers
        // are given. Bare start passes a null name, so RecordingManager falls back to "recording".
        // The greedy name argument takes the rest of the line, spaces included, and the exporter
        // later turns them into underscores.
        dispatcher.register(lit("nbs")
                .then(lit("select")
                        .then(arg("x1", IntegerArgumentType.integer())
                                .then(arg("y1", IntegerArgumentType.integer())
                                        .then(arg("z1", IntegerArgumentType.integer())
                                                .then(arg("x2", IntegerArgumentType.integer())
                                                        .then(arg("y2", IntegerArgumentType.integer())
                                                                .then(arg("z2", IntegerArgumentType.integer())
                                                                        .executes(ctx -> select(ctx)))))))))
                .then(lit("start")
                        .executes(ctx -> start(ctx, null))
                        .then(arg("name", StringArgumentType.greedyString())
                                .executes(ctx -> start(ctx, StringArgumentType.getString(ctx, "name")))))
                .then(lit("stop")
                        .executes(ctx -> stop(ctx)))
                .then(lit("state")
                        .executes(ctx -> state(ctx))));
    }

    /**
     * Fixes the source type to FabricClientCommandSource so the chained builders type-check
     * without repeating it.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> lit(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /**
     * T is the value type that the given ArgumentType parses.
     */
    private static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> arg(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /**
     * Corners may be given in any order, since setSelection takes the per-axis min and max. For
     * example, (5,70,-3) and (1,64,2) are reported as (1,64,-3) to (5,70,2).
     */
    private static int select(CommandContext<FabricClientCommandSource> ctx) {
        int x1 = IntegerArgumentType.getInteger(ctx, "x1");
        int y1 = IntegerArgumentType.getInteger(ctx, "y1");
        int z1 = IntegerArgumentType.getInteger(ctx, "z1");
        int x2 = IntegerArgumentType.getInteger(ctx, "x2");
        int y2 = IntegerArgumentType.getInteger(ctx, "y2");
        int z2 = IntegerArgumentType.getInteger(ctx, "z2");
        // Changing the selection during a recording takes effect at once, because each incoming
        // note is checked against the current bounds.
        RecordingManager.setSelection(new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2));
        BlockPos min = RecordingManager.getSelectionMin();
        BlockPos max = RecordingManager.getSelectionMax();
        ctx.getSource().sendFeedback(Component.literal("NBS selection set: (" + min.getX() + "," + min.getY() + "," + min.getZ() + ") to (" + max.getX() + "," + max.getY() + "," + max.getZ() + ")"));
        return 1;
    }

    private static int start(CommandContext<FabricClientCommandSource> ctx, String name) {
        FabricClientCommandSource source = ctx.getSource();
        // This check must come first, since RecordingManager.start clears the collected notes and
        // resets tick zero for an active recording.
        if (RecordingManager.isRecording()) {
            source.sendError(Component.literal("NBS recording is already in progress. Use /nbs stop first."));
            return 0;
        }
        if (!RecordingManager.hasSelection()) {
            source.sendError(Component.literal("No selection defined. Use /nbs select <x1> <y1> <z1> <x2> <y2> <z2> first."));
            return 0;
        }
        LocalPlayer player = source.getPlayer();
        // RecordingManager.start needs the player for its save message and the level, whose
        // current game time becomes tick 0.
        if (player == null) {
            source.sendError(Component.literal("You must be in a world to start recording."));
            return 0;
        }
        RecordingManager.start(player, source.getLevel(), name);
        source.sendFeedback(Component.literal("NBS recording started. Play note blocks inside the selection, then run /nbs stop to export."));
        return 1;
    }

    private static int stop(CommandContext<FabricClientCommandSource> ctx) {
        FabricClientCommandSource source = ctx.getSource();
        if (!RecordingManager.isRecording()) {
            source.sendError(Component.literal("NBS recording is not active."));
            return 0;
        }
        // stop returns null both when nothing is recording and when the export throws. The check
        // above rules out the first case, so null here means the export failed. The recording has
        // ended and its notes are cleared either way.
        String path = RecordingManager.stop();
        if (path == null) {
            source.sendError(Component.literal("NBS recording stopped, but failed to export the file."));
            return 0;
        }
        source.sendFeedback(Component.literal("NBS recording stopped and exported to: " + path));
        return 1;
    }

    /**
     * Works in any state. The selection is not cleared by stop, so it can be reused by the next
     * start.
     */
    private static int state(CommandContext<FabricClientCommandSource> ctx) {
        FabricClientCommandSource source = ctx.getSource();
        StringBuilder sb = new StringBuilder("NBS Recorder status: recording=").append(RecordingManager.isRecording());
        if (RecordingManager.hasSelection()) {
            BlockPos min = RecordingManager.getSelectionMin();
            BlockPos max = RecordingManager.getSelectionMax();
            sb.append(", selection=(")
              .append(min.getX()).append(',').append(min.getY()).append(',').append(min.getZ())
              .append(") to (")
              .append(max.getX()).append(',').append(max.getY()).append(',').append(max.getZ())
              .append(')');
        } else {
            sb.append(", selection=none");
        }
        source.sendFeedback(Component.literal(sb.toString()));
        return 1;
    }
}
