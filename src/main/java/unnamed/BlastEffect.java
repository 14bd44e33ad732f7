package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * BlastEffect: the explosion on a hit, 3 frames side by side.
 */
public class BlastEffect {

    public int x;
    public int y;
    public int frame;
    public Sprite sprite;

    public BlastEffect(int x, int y, Image image) {
        this.x = x;
        this.y = y;
        sprite = new Sprite(image, image.getWidth() / 3, image.getHeight());
    }
}
