package obtera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.loader.launch.Launcher;
import obtera.recording.NbsExporterTest;

/** The mod's jobs, started through the launcher as a user does, with lines on its input. */
class ModJobsTest {

    private static String launch(String input, String... args) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            Launcher.main(args);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    @Test
    void recordsTheNotesPlayedInsideTheBox(@TempDir Path gameDir) throws Exception {
        String output = launch("""
                /nbs select 0 64 0 4 66 4
                /nbs start first song
                play 0 64 0 harp 12
                play 5 64 1 harp 3
                tick
                play 4 66 4 bass 0
                tick 3
                play 2 65 2 harp 12
                /nbs stop
                """, "--gameDir", gameDir.toString());
        Path file = gameDir.resolve("NoteBlockStudio/first_song.nbs");
        assertTrue(output.endsWith("NBS recording stopped and exported to: " + file + "\n"), output);
        assertEquals(List.of("length 5", "layers 2", "0:0:0:45", "1:1:1:33", "4:0:0:45"), NbsExporterTest.read(file));
    }

    @Test
    void reportsTheStateBeforeAndAfterASelection(@TempDir Path gameDir) throws Exception {
        assertEquals("""
                NBS Recorder status: recording=false, selection=none
                NBS selection set: (0,1,2) to (3,4,5)
                NBS Recorder status: recording=false, selection=(0,1,2) to (3,4,5)
                """, launch("/nbs state\n/nbs select 3 1 5 0 4 2\n/nbs state\n", "--gameDir", gameDir.toString()));
    }

    @Test
    void createsOnePackOnDataGeneration() throws Exception {
        assertEquals("Data generation created 1 pack(s)\n", launch("", "--datagen"));
    }

    @Test
    void refusesCommandsOutOfTurnAndEndsARecordingWhoseExportFails(@TempDir Path gameDir) throws Exception {
        Files.createFile(gameDir.resolve("NoteBlockStudio"));
        assertEquals("""
                [error] NBS recording is not active.
                [error] No selection defined. Use /nbs select <x1> <y1> <z1> <x2> <y2> <z2> first.
                NBS selection set: (0,0,0) to (0,0,0)
                NBS recording started. Play note blocks inside the selection, then run /nbs stop to export.
                [error] NBS recording is already in progress. Use /nbs stop first.
                [error] NBS recording stopped, but failed to export the file.
                NBS Recorder status: recording=false, selection=(0,0,0) to (0,0,0)
                """, launch("/nbs stop\n/nbs start\n/nbs select 0 0 0 0 0 0\n/nbs start\n/nbs start\n/nbs stop\n/nbs state\n",
                "--gameDir", gameDir.toString()));
    }
}
