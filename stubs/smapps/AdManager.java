/**
 * Stand-in for the smapps ad SDK, which is not rebuilt here. It shows no ads:
 * the top and bottom ad bars are plain frames, and there is never a
 * full-screen ad to show.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class AdManager {

    public static int closedAction = 1;
    private static AdManager instance;
    private int width;
    private int height;
    private boolean topSelected;
    private boolean bottomSelected;
    private boolean hidden;

    /**
     * One shared instance for every screen.
     */
    public static AdManager getInstance(MIDlet midlet, int width, int height, Canvas canvas,
            AdListener listener, boolean isRFWP) {
        if (instance == null) {
            instance = new AdManager();
            instance.width = width;
            instance.height = height;
        }
        return instance;
    }

    public int getTopHeight() {
        return height / 10;
    }

    public int getBottomHeight() {
        return height / 10;
    }

    /**
     * Draws the two bars, the selected one highlighted.
     */
    public void paint(Graphics g, int x, int y) {
        if (hidden) {
            return;
        }
        g.setColor(topSelected ? 0xF6FF00 : 0x808080);
        g.drawRect(x, y, width - 1, getTopHeight() - 1);
        g.setColor(bottomSelected ? 0xF6FF00 : 0x808080);
        g.drawRect(x, y + height - getBottomHeight(), width - 1, getBottomHeight() - 1);
    }

    public void setSelection(boolean top, boolean bottom) {
        topSelected = top;
        bottomSelected = bottom;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setFullScreenAd(boolean fullScreen) {
        //No full-screen ad to show
    }

    /**
     * No full-screen ad to show.
     */
    public boolean paintFullScreenAd(Graphics g) {
        return false;
    }

    public void keyPressed(int keyCode) {
        //No ad to open
    }

    public void pointerPressed(int x, int y) {
        //No ad to open
    }
}
