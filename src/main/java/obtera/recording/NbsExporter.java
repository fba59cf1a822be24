package obtera.recording;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes an .nbs file for Note Block Studio (format version 5).
 */
public final class NbsExporter {

    private NbsExporter() {}

    /**
     * notesByTick must iterate in ascending tick order, because each tick jump is the difference
     * from the previous key. Each distinct (instrument, key) pair gets one layer, numbered in
     * first-seen order. A file with the same name is overwritten.
     */
    public static Path export(Path outputFolder, String songName, int songLength, Map<Integer, List<NoteEvent>> notesByTick) throws IOException {
        Files.createDirectories(outputFolder);
        Path out = outputFolder.resolve(sanitize(songName) + ".nbs");

        // Build layers: distinct (instrument,key) combos each become their own layer.
        Map<Long, Integer> combinationToLayer = new HashMap<>();
        int layerCount = 0;
        for (List<NoteEvent> tickNotes : notesByTick.values()) {
            for (NoteEvent evt : tickNotes) {
                long combo = combo(evt);
                if (!combinationToLayer.containsKey(combo)) {
                    combinationToLayer.put(combo, layerCount++);
                }
            }
        }

        try (DataOutputStream o = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(out)))) {
            // Header
            writeHeader(o, songLength, layerCount);
            // Note blocks (in map iteration order)
            int previousTick = -1;
            for (Map.Entry<Integer, List<NoteEvent>> entry : notesByTick.entrySet()) {
                List<NoteEvent> tickNotes = entry.getValue();
                if (tickNotes.isEmpty()) continue;
                // The first jump is measured from -1, so tick 0 is written as jump 1; ticks 0 and
                // 3 give jumps 1 and 3.
                int jumps = entry.getKey() - previousTick;
                writeShortLE(o, jumps);
                previousTick = entry.getKey();

                // Walk layers in the same order as they were assigned
                List<NoteEvent> sorted = new ArrayList<>(tickNotes);
                // Sorting by layer keeps every layer jump positive; a zero jump would end the
                // tick's note list early.
                sorted.sort((a, b) -> Integer.compare(combinationToLayer.get(combo(a)), combinationToLayer.get(combo(b))));

                int previousLayer = -1;
                for (NoteEvent evt : sorted) {
                    int layer = combinationToLayer.get(combo(evt));
                    // Layers 0 and 2 on one tick give jumps 1 and 2.
                    int jumpLayers = layer - previousLayer;
                    writeShortLE(o, jumpLayers);
                    previousLayer = layer;
                    o.writeByte(evt.instrumentId()); // Instrument
                    o.writeByte(evt.key());          // Key (Note Block Studio scale 0..87)
                    o.writeByte(100);                // Velocity
                    o.writeByte(100);                // Panning (center)
                    writeShortLE(o, 0);              // Pitch
                }
                // A zero jump ends this tick's note list; the zero after the loop ends the tick
                // list.
                writeShortLE(o, 0); // No more notes on this tick
            }
            writeShortLE(o, 0); // No more ticks

            // Layers
            for (int i = 0; i < layerCount; i++) {
                writeString(o, "Layer " + (i + 1));
                o.writeByte(0);     // Lock (off)
                o.writeByte(100);   // Volume (0..100)
                o.writeByte(100);   // Stereo (panning)
            }

            // Custom instruments count
            o.writeByte(0);
        }
        return out;
    }

    private static void writeHeader(OutputStream o, int songLength, int layerCount) throws IOException {
        // VERSION 5
        o.write(0);
        o.write(0);
        o.write(RecordingManager.NBS_VERSION);
        // Default instrument count
        o.write(RecordingManager.DEFAULT_INSTRUMENT_COUNT);
        // Song length
        writeShortLE(o, songLength);
        // Layer count
        writeShortLE(o, layerCount);
        // Song name
        writeString(o, "NBS Recording");
        // Song author
        writeString(o, "NBS Recorder Mod");
        // Original author
        writeString(o, "");
        // Description
        writeString(o, "Recorded with the NBS Recorder Mod from Minecraft note blocks.");
        // Tempo (ticks per second * 100)
        writeShortLE(o, 2000);
        // Auto-save
        o.write(0);
        // Auto-save duration
        o.write(0);
        // Time signature (beats per measure)
        o.write(4);
        // Minutes spent, left click, right click, block added, block removed
        writeIntLE(o, 0);
        writeIntLE(o, 0);
        writeIntLE(o, 0);
        writeIntLE(o, 0);
        writeIntLE(o, 0);
        // MIDI / Schematic file name
        writeString(o, "");
        // Loop on/off
        o.write(0);
        // Max loop count
        o.write(0);
        // Loop start tick
        writeShortLE(o, 0);
    }

    private static long combo(NoteEvent e) {
        // The instrument goes in the high bits and the key in the low 8 bits; instrument 1 with
        // key 45 gives 256 + 45 = 301.
        return ((long) e.instrumentId() << 8) | (e.key() & 0xFF);
    }

    private static void writeString(OutputStream o, String s) throws IOException {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        // The length prefix is the UTF-8 byte count, not the character count.
        writeIntLE(o, bytes.length);
        o.write(bytes);
    }

    /**
     * Only the low 16 bits are written, so values above 65535 wrap.
     */
    private static void writeShortLE(OutputStream o, int v) throws IOException {
        o.write(v & 0xFF);
        o.write((v >> 8) & 0xFF);
    }

    private static void writeIntLE(OutputStream o, int v) throws IOException {
        o.write(v & 0xFF);
        o.write((v >> 8) & 0xFF);
        o.write((v >> 16) & 0xFF);
        o.write((v >> 24) & 0xFF);
    }

    private static String sanitize(String name) {
        // Every character outside letters, digits, '_' and '-' becomes '_', so "my song!" becomes
        // "my_song_" and no path separators survive.
        return name.replaceAll("[^A-Za-z0-9_\\-]", "_");
    }
}
