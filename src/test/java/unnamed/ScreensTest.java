/*
 * Walks through the game's screens with the soft keys: pausing, leaving to the main menu, game
 * over and try again, the second map of a level, and finishing level 20 into the name form.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sensiblemobiles.ParkingMaster.LevelMenu;
import com.sensiblemobiles.ParkingMaster.MenuCanvas;
import com.sensiblemobiles.ParkingMaster.ParkingMaster;
import com.sensiblemobiles.ParkingMaster.Settings;
import com.sensiblemobiles.ParkingMaster.Texts;

import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

public class ScreensTest extends Phone {

    @Test
    public void leftSoftKeyPausesTheGameAndTheMusic() throws Exception {
        playLevel(1);
        Player music = ((SoundPlayer) field("soundPlayer")).player;
        assertEquals(Player.STARTED, music.getState());
        press(LEFT_SOFT);
        // The first press pauses: the screen draws "Game Paused" and the music stops.
        waitFor(() -> texts().contains("Game Paused"));
        assertTrue(music.getState() != Player.STARTED);
        // The second press resumes: the "Pause" label is drawn again and the paused message is
        // gone.
        press(LEFT_SOFT);
        waitFor(() -> texts().contains("Pause"));
        assertFalse(texts().contains("Game Paused"));
    }

    @Test
    public void rightSoftKeyGoesBackToTheMainMenu() throws Exception {
        playLevel(1);
        press(RIGHT_SOFT);
        waitFor(() -> ParkingMaster.display.getCurrent() == MenuCanvas.instance);
        // After a game has been played, FIRE on the main menu is expected to reach the level menu
        // without an intro.
        press(FIRE);
        waitFor(() -> texts().contains("Select Level"));
        press(RIGHT_SOFT);
        waitFor(() -> ParkingMaster.display.getCurrent() == MenuCanvas.instance);
    }

    @Test
    public void losingTheLastLifeShowsTheGameOverScreenAndTryAgainReplays() throws Exception {
        playLevel(1);
        for (int life = 0; life < 5; life++) {
            crash();
        }
        waitFor(() -> GameCanvas.state == 2);
        // A game that ends with no points keeps "0" as the high score, with the default "-" as its
        // name.
        assertEquals("0", Settings.get("highScore"));
        List<String> texts = texts();
        assertTrue(texts.contains("Your score is: 0"));
        assertTrue(texts.contains("High score is: 0 by -"));
        // Left soft key means try again: play resumes at state 1 with all 5 lives.
        press(LEFT_SOFT);
        waitFor(() -> GameCanvas.state == 1);
        assertEquals(5, intField("lives"));
    }

    @Test
    public void theLastMapLevelsUpAndNextGoesOnToTheNextLevel() throws Exception {
        LevelMenu.setUnlockedLevel(20);
        playLevel(19);
        // On level 19 the first park opens a second map and the second park ends the level.
        park();
        park();
        waitFor(() -> GameCanvas.state == 4);
        // State 4 comes first, then state 7 with the first of Texts.nextLevelMessages on screen.
        waitFor(() -> GameCanvas.state == 7);
        assertTrue(String.join(" ", texts()).contains(Texts.nextLevelMessages[0]));
        press(LEFT_SOFT);
        waitFor(() -> GameCanvas.state == 1);
        assertEquals(20, intField("level"));
        // After Next, "level" holds 20 while "currentLevel" holds 2.
        assertEquals(2, intField("currentLevel"));
    }

    @Test
    public void pastLevelTwentyTheGameIsComplete() throws Exception {
        LevelMenu.setUnlockedLevel(20);
        playLevel(20);
        park();
        // Parking on level 20 goes to state 7, and the left soft key from there gives state 5.
        waitFor(() -> GameCanvas.state == 7);
        press(LEFT_SOFT);
        waitFor(() -> GameCanvas.state == 5);
        press(RIGHT_SOFT);
        waitFor(() -> ParkingMaster.display.getCurrent() instanceof Form);
        // Cancel on the name Form leaves without keeping a name and returns to the main menu.
        display().commandAction((Command) field("cancelCommand"), ParkingMaster.display.getCurrent());
        waitFor(() -> ParkingMaster.display.getCurrent() == MenuCanvas.instance);
    }
}
