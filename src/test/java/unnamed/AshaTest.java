/*
 * Checks that on a phone whose platform name contains "Nokia501", the game screen's BACK command
 * returns to the main menu.
 */
package unnamed;

import com.sensiblemobiles.ParkingMaster.MenuCanvas;
import com.sensiblemobiles.ParkingMaster.ParkingMaster;

import javax.microedition.lcdui.Command;

import org.junit.Test;

public class AshaTest extends Phone {

    @Test
    public void theBackCommandOfAnAsha501LeavesTheGameLikeTheRightSoftKey() throws Exception {
        //MicroEmulator names its own platform at start
        System.setProperty("microedition.platform", "Nokia501/14.0.4/java_runtime_version=Nokia_Asha_1_0");
        // The platform is set first, so ParkingMaster.isNokiaAsha501 already returns true once the
        // game starts.
        playLevel(1);
        display().commandAction((Command) field("backCommand"), GameCanvas.instance);
        waitFor(() -> ParkingMaster.display.getCurrent() == MenuCanvas.instance);
    }
}
