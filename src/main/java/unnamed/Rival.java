package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * Rival: a parked car filling a 2 x 2-tile bay, under a wrong answer.
 */
public class Rival {

    public int x;
    public int y;
    public int size;
    public Sprite sprite;
    public boolean movingUp;
    public double value;

    public Rival(int x, int y, int size, int index, int angle, double value) {
        this.x = x;
        this.y = y;
        this.size = size;
        this.value = value;
        sprite = new Sprite(Car.rotate(Car.rescale(Car.carImage(), size << 1, size << 1), angle));
    }
}
