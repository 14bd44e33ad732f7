/*
 * From the main menu, FIRE opens the game screen on its intro text, and a second FIRE shows the
 * level menu.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import com.sensiblemobiles.ParkingMaster.ParkingMaster;

import org.junit.Test;

public class GameStartTest extends Phone {

    @Test
    public void playThenAKeyShowsTheLevelMenu() throws Exception {
        press(FIRE);
        waitFor(() -> ParkingMaster.display.getCurrent() == GameCanvas.instance);
        assertTrue(texts().contains("Press any key / touch"));
        press(FIRE);
        waitFor(() -> texts().contains("Select Level"));
    }
}
