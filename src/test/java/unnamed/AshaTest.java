package unnamed;

import com.sensiblemobiles.ParkingMaster.MenuCanvas;
import com.sensiblemobiles.ParkingMaster.ParkingMaster;

import javax.microedition.lcdui.Command;

import org.junit.Test;

public class AshaTest {

    @Test
    public void theBackCommandOfAnAsha501LeavesTheGameLikeTheRightSoftKey() throws Exception {
        Phone.start();
        //MicroEmulator names its own platform at start
        System.setProperty("microedition.platform", "Nokia501/14.0.4/java_runtime_version=Nokia_Asha_1_0");
        Phone.playLevel(1);
        Phone.display().commandAction((Command) Phone.field("backCommand"), GameCanvas.instance);
        Phone.waitFor(() -> ParkingMaster.display.getCurrent() == MenuCanvas.instance);
    }
}
