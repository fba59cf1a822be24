// Stand-in for Fabric API's FabricDataGenerator: counts the packs created, for the launcher to
// report; no provider runs.
package net.fabricmc.fabric.api.datagen.v1;

public class FabricDataGenerator {
    private int packCount;

    public void createPack() {
        packCount++;
    }

    public int getPackCount() {
        return packCount;
    }
}
