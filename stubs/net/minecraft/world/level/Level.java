// Stand-in for the game's Level: only its game time, which the game client advances.
package net.minecraft.world.level;

public class Level {
    private long gameTime;

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }
}
