/*
 * Draws the main menu and turns key and touch choices into actions on Play, Sound and Exit. A
 * choice only sets pendingAction; the next paint shows a full-screen ad through AdManager and runs
 * the item in onAdFinished once the ad no longer paints. Building the canvas reads the sound
 * setting from Settings and fills the score tables through HighScoreStore.
 */
package com.sensiblemobiles.ParkingMaster;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.AdListener;
import smapps.AdManager;
import unnamed.Car;
import unnamed.GameCanvas;

/**
 * MenuCanvas: the main menu, Play, Sound and Exit.
 */
public class MenuCanvas extends Canvas implements AdListener {

    public static MenuCanvas instance;
    public static String soundKey = "soundKey";
    public static boolean musicOn;
    public static boolean touchControls;
    public static Image backgroundImage;
    public static Image panelImage;
    /**
     * These hold five places, highest first, and HighScoreStore reads and rewrites them in place.
     */
    public long[] highScores = new long[5];
    public String[] highScoreNames = {"-", "-", "-", "-", "-"};
    private ParkingMaster midlet;
    private AdManager softKeys;
    private int width;
    private int height;
    private int itemHeight;
    private int selectedIndex;
    /**
     * A value of -1 means no item is waiting; 0 to 2 index Play, Sound and Exit.
     */
    private int pendingAction = -1;

    /**
     * Loads the menu art and the kept settings and scores.
     *
     * @param midlet
     */
    public MenuCanvas(ParkingMaster midlet) {
        setFullScreenMode(true);
        instance = this;
        this.midlet = midlet;
        width = getWidth();
        height = getHeight();
        itemHeight = Font.getDefaultFont().getHeight() * 2;
        // An unset key gives "", so music starts on unless "Off" was saved.
        musicOn = !Settings.get(soundKey).equalsIgnoreCase("Off");
        touchControls = hasPointerEvents();
        softKeys = AdManager.getInstance(midlet, width, height, this, this, ParkingMaster.isRFWP);
        try {
            backgroundImage = Image.createImage("/res/menu/background.png");
            backgroundImage = Car.rescale(backgroundImage, width, height); //For Resolution independent
            panelImage = Image.createImage("/res/menu/panel.png");
            // The highlight panel is 60% of the screen wide and one item high.
            panelImage = Car.rescale(panelImage, Car.scale(width, 60.0), itemHeight); //For Resolution independent
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        refreshScores();
    }

    /**
     * Reads the best scores back from the HighScoreStore.
     */
    public void refreshScores() {
        new HighScoreStore(this);
    }

    protected void paint(Graphics g) {
        ParkingMaster.midlet.fulladSkipAction = 1;
        if (pendingAction >= 0) {
            /**
             * The chosen item waits on a full-screen ad
             */
            softKeys.setFullScreenAd(true);
            // While the ad still paints, the menu is not drawn over it.
            if (softKeys.paintFullScreenAd(g)) {
                return;
            }
            // onAdFinished ignores this argument and runs the item held in pendingAction.
            onAdFinished(AdManager.closedAction);
        }
        g.drawImage(backgroundImage, width >> 1, height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(0xffffff);
        g.drawString("Parking Master", width >> 1, softKeys.getTopHeight() + 4, Graphics.TOP | Graphics.HCENTER);
        String[] items = {"Play", "Sound " + (musicOn ? "On" : "Off"), "Exit"};
        for (int i = 0; i < items.length; i++) {
            int y = itemY(i);
            if (i == selectedIndex) {
                g.drawImage(panelImage, width >> 1, y, Graphics.TOP | Graphics.HCENTER);
            }
            g.setColor(i == selectedIndex ? 0xF6FF00 : 0xffffff);
            g.drawString(items[i], width >> 1, y + itemHeight / 4, Graphics.TOP | Graphics.HCENTER);
        }
        softKeys.paint(g, 0, 0);
    }

    private int itemY(int index) {
        // Item 0 starts one item height above the middle of the screen. With a height of 320 and
        // an item height of 30, the items start at 130, 160 and 190.
        return (height >> 1) - itemHeight + index * itemHeight;
    }

    protected void keyPressed(int keyCode) {
        if (keyCode == -1 && selectedIndex > 0) {
            selectedIndex--;
        } else if (keyCode == -2 && selectedIndex < 2) {
            selectedIndex++;
        } else if (keyCode == -5) {
            pendingAction = selectedIndex;
        }
        repaint();
    }

    protected void pointerPressed(int x, int y) {
        // A touch outside the three items changes nothing, but the menu still repaints.
        for (int i = 0; i < 3; i++) {
            if (y >= itemY(i) && y < itemY(i) + itemHeight) {
                selectedIndex = i;
                pendingAction = i;
            }
        }
        repaint();
    }

    /**
     * Runs the menu item that waited on the full-screen ad.
     *
     * @param action
     */
    public void onAdFinished(int action) {
        int item = pendingAction;
        // Clearing pendingAction before the action runs stops the next paint from showing the ad
        // and running the item again.
        pendingAction = -1;
        if (item == 0) {
            // The game canvas is built on the first Play and reused after that.
            if (GameCanvas.instance == null) {
                new GameCanvas(midlet);
            }
            ParkingMaster.display.setCurrent(GameCanvas.instance);
        } else if (item == 1) {
            musicOn = !musicOn;
            // This saves "On" or "Off", which the constructor reads back on the next start.
            Settings.set(soundKey, musicOn ? "On" : "Off");
        } else if (item == 2) {
            midlet.notifyDestroyed();
        }
        repaint();
    }
}
