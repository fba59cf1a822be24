/*
 * Client entry point that installs the /nbs client commands when the client initializes.
 */
package obtera.client;

import obtera.command.NbsCommand;

import net.fabricmc.api.ClientModInitializer;

public class ExampleModClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        NbsCommand.registerCommand();
    }
}
