// Stand-in for the game's NoteBlock, the target of NoteBlockMixin. In the game, triggerEvent plays
// the note on a block event; here it only reports the event as handled.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

public class NoteBlock {
    public static final BlockState.Property<NoteBlockInstrument> INSTRUMENT = new BlockState.Property<>();
    public static final BlockState.Property<Integer> NOTE = new BlockState.Property<>();

    public boolean triggerEvent(BlockState state, Level level, BlockPos pos, int type, int data) {
        return true;
    }
}
