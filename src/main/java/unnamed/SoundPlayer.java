/*
 * Keeps a Player and its VolumeControl in public fields, with soundState at 1. The constructor and
 * the listener callback do nothing.
 */
package unnamed;

import com.sensiblemobiles.ParkingMaster.ParkingMaster;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * SoundPlayer: holds the background music player.
 */
public class SoundPlayer implements PlayerListener {

    /**
     * 1: sound on
     */
    public int soundState = 1;
    public Player player;
    public VolumeControl volumeControl;

    public SoundPlayer(ParkingMaster midlet) {
    }

    public void playerUpdate(Player player, String event, Object eventData) {
    }

    /**
     * Stops the player, if there is one.
     *
     * @param player
     */
    public static void stopPlayer(Player player) {
        // A null player is skipped, and a MediaException on stop is only printed.
        if (player != null) {
            try {
                player.stop();
            } catch (MediaException ex) {
                ex.printStackTrace();
            }
        }
    }
}
