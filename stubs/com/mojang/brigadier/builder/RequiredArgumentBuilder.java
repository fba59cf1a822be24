// Stand-in for Brigadier's RequiredArgumentBuilder: a node that parses a named argument.
package com.mojang.brigadier.builder;

import java.util.Map;

import com.mojang.brigadier.arguments.ArgumentType;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    @Override
    public String parse(String input, Map<String, Object> arguments) {
        String[] words = type.split(input);
        arguments.put(name, type.parse(words[0]));
        return words.length > 1 ? words[1] : "";
    }
}
