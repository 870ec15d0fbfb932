/*
 * Wraps a PlayerContext so it can be supplied wherever a PlayerSource is expected.
 */
package app.player;

import app.anime.model.PlayerSource;

public class PlayerHandle implements PlayerSource {

    public final PlayerContext player;
    public PlayerHandle(PlayerContext player){
        this.player = player;
    }

}
