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

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScreensTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Before
    public void toMainMenu() throws Exception {
        Phone.reset();
    }

    @Test
    public void leftSoftKeyPausesTheGameAndTheMusic() throws Exception {
        Phone.playLevel(1);
        Player music = ((SoundPlayer) Phone.field("soundPlayer")).player;
        assertEquals(Player.STARTED, music.getState());
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.texts().contains("Game Paused"));
        assertTrue(music.getState() != Player.STARTED);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.texts().contains("Pause"));
        assertFalse(Phone.texts().contains("Game Paused"));
    }

    @Test
    public void rightSoftKeyGoesBackToTheMainMenu() throws Exception {
        Phone.playLevel(1);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> ParkingMaster.display.getCurrent() == MenuCanvas.instance);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.texts().contains("Select Level"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> ParkingMaster.display.getCurrent() == MenuCanvas.instance);
    }

    @Test
    public void losingTheLastLifeShowsTheGameOverScreenAndTryAgainReplays() throws Exception {
        Phone.playLevel(1);
        for (int life = 0; life < 5; life++) {
            Phone.crash();
        }
        Phone.waitFor(() -> GameCanvas.state == 2);
        assertEquals("0", Settings.get("highScore"));
        List<String> texts = Phone.texts();
        assertTrue(texts.contains("Your score is: 0"));
        assertTrue(texts.contains("High score is: 0 by -"));
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> GameCanvas.state == 1);
        assertEquals(5, Phone.intField("lives"));
    }

    @Test
    public void theLastMapLevelsUpAndNextGoesOnToTheNextLevel() throws Exception {
        LevelMenu.setUnlockedLevel(20);
        Phone.playLevel(19);
        Phone.park();
        Phone.park();
        Phone.waitFor(() -> GameCanvas.state == 4);
        Phone.waitFor(() -> GameCanvas.state == 7);
        assertTrue(String.join(" ", Phone.texts()).contains(Texts.nextLevelMessages[0]));
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> GameCanvas.state == 1);
        assertEquals(20, Phone.intField("level"));
        assertEquals(2, Phone.intField("currentLevel"));
    }

    @Test
    public void pastLevelTwentyTheGameIsComplete() throws Exception {
        LevelMenu.setUnlockedLevel(20);
        Phone.playLevel(20);
        Phone.park();
        Phone.waitFor(() -> GameCanvas.state == 7);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> GameCanvas.state == 5);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> ParkingMaster.display.getCurrent() instanceof Form);
        Phone.display().commandAction((Command) Phone.field("cancelCommand"), ParkingMaster.display.getCurrent());
        Phone.waitFor(() -> ParkingMaster.display.getCurrent() == MenuCanvas.instance);
    }
}
