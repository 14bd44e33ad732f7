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

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScoresTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Before
    public void toMainMenu() throws Exception {
        Phone.reset();
    }

    private static void loseAllLives() throws Exception {
        for (int life = 0; life < 5; life++) {
            Phone.crash();
        }
        Phone.waitFor(() -> GameCanvas.state == 2);
    }

    @Test
    public void aScoreKeptUnderANameShowsOnTheGameOverScreenAfterARestart() throws Exception {
        Phone.playLevel(1);
        Phone.park();
        int score = Phone.intField("score");
        loseAllLives();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> ParkingMaster.display.getCurrent() instanceof Form);
        ((TextField) Phone.field("nameField")).setString("Ann");
        Phone.display().commandAction((Command) Phone.field("okCommand"), ParkingMaster.display.getCurrent());
        Phone.waitFor(() -> ParkingMaster.display.getCurrent() == MenuCanvas.instance);
        Phone.restart();
        Phone.playLevel(1);
        loseAllLives();
        assertTrue(Phone.texts().contains("High score is: " + score + " by Ann"));
    }

    @Test
    public void highScoresAreKeptHighestFirst() throws Exception {
        HighScoreStore store = new HighScoreStore(MenuCanvas.instance);
        store.save(300, "Bo", "Bo");
        store.save(500, "Al", "Al");
        store.save(100, "Cy", "Cy");
        Phone.restart();
        assertArrayEquals(new long[] {500, 300, 100, 0, 0}, MenuCanvas.instance.highScores);
        assertArrayEquals(new String[] {"Al", "Bo", "Cy", "-", "-"}, MenuCanvas.instance.highScoreNames);
    }

    @Test
    public void settingsAnswerEmptyForAnUnsetKeyAndKeepTheLastValueSet() {
        assertEquals("", Settings.get(MenuCanvas.soundKey));
        Settings.set(MenuCanvas.soundKey, "Off");
        Settings.set(MenuCanvas.soundKey, "On");
        assertEquals("On", Settings.get(MenuCanvas.soundKey));
    }

    @Test
    public void theMusicPlaysWithSoundOnAndNotWithSoundOff() throws Exception {
        Phone.playLevel(1);
        Player music = ((SoundPlayer) Phone.field("soundPlayer")).player;
        assertEquals(Player.STARTED, music.getState());
        Phone.reset();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> "Off".equals(Settings.get(MenuCanvas.soundKey)));
        Phone.playLevel(1);
        assertTrue(music.getState() != Player.STARTED);
    }
}
