// Stand-in for the game's BlockState: the values of a block's properties.
package net.minecraft.world.level.block.state;

import java.util.Map;

public class BlockState {
    private final Map<Property<?>, ?> values;

    public BlockState(Map<Property<?>, ?> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        return (T) values.get(property);
    }

    /** A block state property, told apart by identity. */
    public static final class Property<T> {
    }
}
