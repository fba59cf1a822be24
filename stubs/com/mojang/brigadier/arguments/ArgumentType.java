// Stand-in for Brigadier's ArgumentType: parses one argument of a command.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    T parse(String word);

    /** Splits the input into this argument's word and the rest. */
    default String[] split(String input) {
        return input.split(" +", 2);
    }
}
