// Stand-in for Brigadier's CommandDispatcher (Brigadier is not served here): a small working
// replacement that walks the registered command tree word by word.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /**
     * Runs the command of the node the input ends on. Unknown words, bad arguments and a command
     * that ends on a node without one throw an IllegalArgumentException.
     */
    public int execute(String input, S source) {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        String rest = input.strip();
        while (!rest.isEmpty()) {
            String unparsed = rest;
            rest = null;
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                if ((rest = child.parse(unparsed, arguments)) != null) {
                    node = child;
                    break;
                }
            }
            if (rest == null) throw new IllegalArgumentException("Unknown command or argument at: " + unparsed);
        }
        if (node.getCommand() == null) throw new IllegalArgumentException("Incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
