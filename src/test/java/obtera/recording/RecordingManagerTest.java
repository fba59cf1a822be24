package obtera.recording;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

class RecordingManagerTest {

    @Test
    void recordsEachNoteOnceInsideTheBoxOfTheRecordedLevelWhileRecording(@TempDir Path gameDir) throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        Level level = new Level();
        level.setGameTime(100);
        BlockPos corner = new BlockPos(5, 5, 5);
        RecordingManager.setSelection(corner, new BlockPos(0, 0, 0));
        RecordingManager.onNotePlayed(level, corner, NoteBlockInstrument.HARP, 1);
        RecordingManager.start(new LocalPlayer(), level, " ");
        RecordingManager.onNotePlayed(level, new BlockPos(6, 5, 5), NoteBlockInstrument.HARP, 2);
        RecordingManager.onNotePlayed(new Level(), corner, NoteBlockInstrument.HARP, 3);
        RecordingManager.onNotePlayed(level, corner, NoteBlockInstrument.ZOMBIE, 4);
        RecordingManager.onNotePlayed(level, corner, NoteBlockInstrument.BASS, 24);
        RecordingManager.onNotePlayed(level, corner, NoteBlockInstrument.BASS, 24);
        level.setGameTime(140);
        RecordingManager.onNotePlayed(level, new BlockPos(0, 0, 0), NoteBlockInstrument.TRUMPET_WEATHERED, 0);

        Path file = gameDir.resolve("NoteBlockStudio/recording.nbs");
        assertEquals(file.toString(), RecordingManager.stop());
        assertEquals(List.of("length 41", "layers 2", "0:0:1:57", "40:1:19:33"), NbsExporterTest.read(file));
    }
}
