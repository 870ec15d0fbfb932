/*
 * Holds the Android context, anime player, anime and settings that playback and export tasks
 * share, and lets callers pause the player.
 */
package app.player;

import android.content.Context;

import com.dalmeren.anime.api.AnimePlayer;
import com.dalmeren.anime.entity.Anime;

import app.anime.model.AnimeSettings;

public class PlayerContext implements PlayerControl{
    public Context context;
    public AnimePlayer animePlayer;
    public Anime anime;
    public AnimeSettings project;
    /**
     * A null context or player makes construction throw, even though the fields are assigned
     * first. The anime and project fields are left for callers to fill in later.
     */
    public PlayerContext(Context context, AnimePlayer player) throws Exception{
        this.context = context;
        this.animePlayer = player;
        if(context == null) throw new Exception("context is null，Please perform the init method");
        if(player == null) throw new Exception("animePlayer is null，Please value ascribed AnimePlayer");
    }

    public void pause(){
        if(animePlayer != null) animePlayer.pause();
    }

}
