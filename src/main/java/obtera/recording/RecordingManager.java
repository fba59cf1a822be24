package obtera.recording;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import obtera.ExampleMod;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

/**
 * Main NBS recording state.
 * Multiple '/nbs start' commands are not allowed; the user must stop first.
 * Note events are captured only inside the selected area.
 */
public final class RecordingManager {
    /** NBS format version. */
    public static final int NBS_VERSION = 5;
    /** Default instrument count used by the NBS format. */
    public static final int DEFAULT_INSTRUMENT_COUNT = 20;
    /** Default output folder. */
    public static final String OUTPUT_FOLDER = "NoteBlockStudio";

    /** Minecraft pitch 0 (F#3) is NBS key 33. */
    private static final int NOTE_KEY_OFFSET = 33;

    /**
     * All state is static: one selection and at most one recording per client.
     */
    private static boolean recording = false;
    private static BlockPos selectionMin;
    private static BlockPos selectionMax;
    private static Level recordingLevel;
    private static LocalPlayer requester;
    private static long startGameTime;
    private static String recordingName = "recording";

    /** tick offset -> list of notes captured on that tick (game ticks since start). */
    private static final TreeMap<Integer, List<NoteEvent>> NOTES = new TreeMap<>();

    private RecordingManager() {}

    public static boolean isRecording() {
        return recording;
    }

    public static boolean hasSelection() {
        return selectionMin != null && selectionMax != null;
    }

    /**
     * Corners may come in any order; the min/max split lets contains() use simple range checks.
     */
    public static void setSelection(BlockPos corner1, BlockPos corner2) {
        selectionMin = new BlockPos(
                Math.min(corner1.getX(), corner2.getX()),
                Math.min(corner1.getY(), corner2.getY()),
                Math.min(corner1.getZ(), corner2.getZ())
        );
        selectionMax = new BlockPos(
                Math.max(corner1.getX(), corner2.getX()),
                Math.max(corner1.getY(), corner2.getY()),
                Math.max(corner1.getZ(), corner2.getZ())
        );
    }

    public static BlockPos getSelectionMin() {
        return selectionMin;
    }

    public static BlockPos getSelectionMax() {
        return selectionMax;
    }

    /**
     * The box is inclusive on every axis, so a selection from (0,0,0) to (0,0,0) covers one block.
     */
    private static boolean contains(BlockPos pos) {
        return hasSelection()
                && pos.getX() >= selectionMin.getX() && pos.getX() <= selectionMax.getX()
                && pos.getY() >= selectionMin.getY() && pos.getY() <= selectionMax.getY()
                && pos.getZ() >= selectionMin.getZ() && pos.getZ() <= selectionMax.getZ();
    }

    /** Start a new recording; the level's current gametime is recorded. */
    public static void start(LocalPlayer player, Level level, String name) {
        recording = true;
        recordingLevel = level;
        requester = player;
        startGameTime = level.getGameTime();
        // A null or blank name falls back to "recording"; otherwise surrounding whitespace is
        // trimmed.
        recordingName = name != null && !name.isBlank() ? name.trim() : "recording";
        // Drops notes left over from any earlier run before capturing new ones.
        NOTES.clear();
    }

    /** Stop the recording and write the .nbs file. Returns the file path, or null on failure. */
    public static String stop() {
        if (!recording) return null;
        // Cleared before exporting, so a failed export still ends the recording.
        recording = false;
        long endGameTime = recordingLevel.getGameTime();
        // The length counts both end ticks: start 100 and stop 140 give 41, and it is never below
        // 1.
        int songLength = (int) Math.max(1, endGameTime - startGameTime + 1);
        String path = null;
        try {
            Path folder = FabricLoader.getInstance().getGameDir().resolve(OUTPUT_FOLDER);
            path = NbsExporter.export(folder, recordingName, songLength, NOTES).toString();
        } catch (Exception e) {
            ExampleMod.LOGGER.error("Failed to export NBS file", e);
        }
        if (path != null && requester != null) {
            requester.sendSystemMessage(Component.literal("NBS recording saved to: " + path));
        }
        // Cleared on success and on failure alike, so the next start begins from a clean state.
        requester = null;
        recordingLevel = null;
        NOTES.clear();
        return path;
    }

    /** Called when a note block in the world produced a note. */
    public static void onNotePlayed(Level level, BlockPos pos, NoteBlockInstrument instrument, int pitch) {
        // Compares level identity, so notes from any other level object are ignored.
        if (!recording || recordingLevel == null || recordingLevel != level) return;
        if (!contains(pos)) return;

        int instrumentId = instrumentToNbs(instrument);
        if (instrumentId < 0) return; // instruments without an NBS id are skipped
        // Pitch 0..24 maps to keys 33..57.
        int key = pitch + NOTE_KEY_OFFSET;

        // Clamped so a game time earlier than the start still lands on tick 0.
        int tick = (int) Math.max(0, level.getGameTime() - startGameTime);
        List<NoteEvent> tickNotes = NOTES.computeIfAbsent(tick, k -> new ArrayList<>());
        // Avoid duplicate (instrument, key) combos on the same tick.
        for (NoteEvent e : tickNotes) {
            // The exporter gives each pair a single layer, so a second copy on the same tick would
            // produce a zero layer jump.
            if (e.instrumentId() == instrumentId && e.key() == key) return;
        }
        tickNotes.add(new NoteEvent(instrumentId, key));
    }

    /**
     * Ids 0..19 are written as NBS instruments, and the header declares 20 default instruments.
     * Any other instrument returns -1 and its notes are dropped.
     */
    private static int instrumentToNbs(NoteBlockInstrument instrument) {
        return switch (instrument) {
            case HARP -> 0;
            case BASS -> 1;
            case BASEDRUM -> 2;
            case SNARE -> 3;
            case HAT -> 4;
            case GUITAR -> 5;
            case FLUTE -> 6;
            case BELL -> 7;
            case CHIME -> 8;
            case XYLOPHONE -> 9;
            case IRON_XYLOPHONE -> 10;
            case COW_BELL -> 11;
            case DIDGERIDOO -> 12;
            case BIT -> 13;
            case BANJO -> 14;
            case PLING -> 15;
            case TRUMPET -> 16;
            case TRUMPET_EXPOSED -> 17;
            case TRUMPET_OXIDIZED -> 18;
            case TRUMPET_WEATHERED -> 19;
            default -> -1;
        };
    }
}
