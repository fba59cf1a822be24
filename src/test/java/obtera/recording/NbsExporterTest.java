package obtera.recording;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class NbsExporterTest {

    /**
     * Reads an .nbs file back, checking its fixed parts. Returns "length n", "layers n" and one
     * "tick:layer:instrument:key" a note.
     */
    public static List<String> read(Path file) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(file)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0, in.getShort());
        assertEquals(5, in.get());
        assertEquals(20, in.get());
        short length = in.getShort();
        short layers = in.getShort();
        List<String> read = new ArrayList<>(List.of("length " + length, "layers " + layers));
        for (int i = 0; i < 4; i++) string(in);
        assertEquals(2000, in.getShort());
        in.position(in.position() + 23);
        string(in);
        in.position(in.position() + 4);
        for (int tick = -1, jump; (jump = in.getShort()) != 0; ) {
            tick += jump;
            for (int layer = -1, layerJump; (layerJump = in.getShort()) != 0; ) {
                layer += layerJump;
                read.add(tick + ":" + layer + ":" + in.get() + ":" + in.get());
                assertEquals(100, in.get());
                assertEquals(100, in.get());
                assertEquals(0, in.getShort());
            }
        }
        for (int layer = 1; layer <= layers; layer++) {
            assertEquals("Layer " + layer, string(in));
            assertEquals(List.of((byte) 0, (byte) 100, (byte) 100), List.of(in.get(), in.get(), in.get()));
        }
        assertEquals(0, in.get());
        assertFalse(in.hasRemaining());
        return read;
    }

    private static String string(ByteBuffer in) {
        byte[] bytes = new byte[in.getInt()];
        in.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    void writesTickAndLayerJumpsWithOneLayerPerInstrumentAndKey(@TempDir Path folder) throws IOException {
        Map<Integer, List<NoteEvent>> notes = new TreeMap<>(Map.of(
                0, List.of(new NoteEvent(0, 45), new NoteEvent(1, 45)),
                3, List.of(new NoteEvent(2, 50), new NoteEvent(1, 45))));
        Path file = NbsExporter.export(folder, "my song!/x", 7, notes);
        assertEquals(folder.resolve("my_song__x.nbs"), file);
        assertEquals(List.of("length 7", "layers 3", "0:0:0:45", "0:1:1:45", "3:1:1:45", "3:2:2:50"), read(file));

        NbsExporter.export(folder, "my song!/x", 1, Map.of(0, List.of(new NoteEvent(4, 33))));
        assertEquals(List.of("length 1", "layers 1", "0:0:4:33"), read(file));
    }
}
