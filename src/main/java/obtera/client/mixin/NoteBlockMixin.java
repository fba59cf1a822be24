/*
 * Injects at the end of NoteBlock.triggerEvent and passes the instrument and pitch, read from the
 * block state, to RecordingManager along with the level and position.
 */
package obtera.client.mixin;

import obtera.recording.RecordingManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(NoteBlock.class)
public abstract class NoteBlockMixin {

    /**
     * Reads the instrument and pitch from the note block's state after it plays.
     */
    @Inject(method = "triggerEvent", at = @At("TAIL"))
    private void nbs$recordNote(BlockState state, Level level, BlockPos pos, int type, int data, CallbackInfoReturnable<Boolean> cir) {
        NoteBlockInstrument instrument = state.getValue(NoteBlock.INSTRUMENT);
        int note = state.getValue(NoteBlock.NOTE);
        // Every note that reaches this point is forwarded. RecordingManager drops notes unless a
        // recording is active in this same level and the position lies inside the selection box.
        RecordingManager.onNotePlayed(level, pos, instrument, note);
    }
}
