/*
 * Checks kept data: a named score survives a restart and shows on game over, HighScoreStore keeps
 * scores highest first, Settings answers unset keys with an empty string, and the music follows
 * the sound setting.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sensiblemobiles.ParkingMaster.HighScoreStore;
import com.sensiblemobiles.ParkingMaster.MenuCanvas;
import com.sensiblemobiles.ParkingMaster.ParkingMaster;
import com.sensiblemobiles.ParkingMaster.Settings;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;

import org.junit.Test;

public class ScoresTest extends Phone {

    private static void loseAllLives() throws Exception {
        // A new game has 5 lives, so five crashes end it with GameCanvas.state 2.
        for (int life = 0; life < 5; life++) {
            crash();
        }
        waitFor(() -> GameCanvas.state == 2);
    }

    @Test
    public void aScoreKeptUnderANameShowsOnTheGameOverScreenAfterARestart() throws Exception {
        playLevel(1);
        park();
        int score = intField("score");
        loseAllLives();
        // The right soft key on game over opens the name Form.
        press(RIGHT_SOFT);
        waitFor(() -> ParkingMaster.display.getCurrent() instanceof Form);
        ((TextField) field("nameField")).setString("Ann");
        // The OK command is sent straight to the Form through DisplayAccess, as the phone would on
        // that key.
        display().commandAction((Command) field("okCommand"), ParkingMaster.display.getCurrent());
        waitFor(() -> ParkingMaster.display.getCurrent() == MenuCanvas.instance);
        // A new MenuCanvas reads the kept scores, so the later game over can only show "Ann" if
        // the score was stored.
        restart();
        playLevel(1);
        loseAllLives();
        assertTrue(texts().contains("High score is: " + score + " by Ann"));
    }

    @Test
    public void highScoresAreKeptHighestFirst() throws Exception {
        // Trace: from an all-zero table, 300 moves to place 0; 500 then takes place 0 and pushes
        // 300 to 1; for 100 the search stops at place 2, since 300 is not below 100, giving {500,
        // 300, 100, 0, 0}.
        HighScoreStore store = new HighScoreStore(MenuCanvas.instance);
        store.save(300, "Bo", "Bo");
        store.save(500, "Al", "Al");
        store.save(100, "Cy", "Cy");
        restart();
        assertArrayEquals(new long[] {500, 300, 100, 0, 0}, MenuCanvas.instance.highScores);
        assertArrayEquals(new String[] {"Al", "Bo", "Cy", "-", "-"}, MenuCanvas.instance.highScoreNames);
    }

    @Test
    public void settingsAnswerEmptyForAnUnsetKeyAndKeepTheLastValueSet() {
        // The record stores were all deleted before this test, so nothing is set yet.
        assertEquals("", Settings.get(MenuCanvas.soundKey));
        Settings.set(MenuCanvas.soundKey, "Off");
        Settings.set(MenuCanvas.soundKey, "On");
        assertEquals("On", Settings.get(MenuCanvas.soundKey));
    }

    @Test
    public void theMusicPlaysWithSoundOnAndNotWithSoundOff() throws Exception {
        playLevel(1);
        Player music = ((SoundPlayer) field("soundPlayer")).player;
        assertEquals(Player.STARTED, music.getState());
        reset();
        // DOWN then FIRE on the main menu turns the sound off; the wait checks the kept setting.
        press(DOWN);
        press(FIRE);
        waitFor(() -> "Off".equals(Settings.get(MenuCanvas.soundKey)));
        playLevel(1);
        // The same Player from the first game must not be started now.
        assertTrue(music.getState() != Player.STARTED);
    }
}
