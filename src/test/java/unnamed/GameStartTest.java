package unnamed;

import static org.junit.Assert.assertTrue;

import com.sensiblemobiles.ParkingMaster.ParkingMaster;

import org.junit.Test;

public class GameStartTest {

    @Test
    public void playThenAKeyShowsTheLevelMenu() throws Exception {
        Phone.start();
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> ParkingMaster.display.getCurrent() == GameCanvas.instance);
        assertTrue(Phone.texts().contains("Press any key / touch"));
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.texts().contains("Select Level"));
    }
}
