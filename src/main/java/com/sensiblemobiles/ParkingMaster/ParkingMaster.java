package com.sensiblemobiles.ParkingMaster;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * ParkingMaster: the MIDlet, which starts at the main menu.
 */
public class ParkingMaster extends MIDlet {

    public static ParkingMaster midlet;
    public static Display display;
    public static boolean isRFWP;
    public int fulladSkipAction;
    public MenuCanvas mainCanvas;

    public ParkingMaster() {
        midlet = this;
        display = Display.getDisplay(this);
    }

    protected void startApp() {
        if (mainCanvas == null) {
            mainCanvas = new MenuCanvas(this);
        }
        callMainCanvas();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Shows the main menu.
     */
    public void callMainCanvas() {
        display.setCurrent(mainCanvas);
    }

    /**
     * The Nokia Asha 501 has a BACK command instead of soft keys.
     */
    public static boolean isNokiaAsha501() {
        String platform = System.getProperty("microedition.platform");
        return platform != null && platform.indexOf("Nokia501") >= 0;
    }
}
