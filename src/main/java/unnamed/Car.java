package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Car: the player's car, and the image helpers the game uses everywhere.
 * Headings are degrees clockwise from up.
 */
public class Car {

    public int x;
    public int y;
    public int speed;
    public boolean accelerating;
    public boolean reversing;
    public boolean steeringLeft;
    public boolean steeringRight;
    public Sprite sprite;
    public Image image;
    private int heading;
    private int step;
    private Image original;
    private static Image carImage;
    private static Random random = new Random();

    public Car(int screenWidth, int screenHeight, int x, int y, int tileSize, int heading) {
        this.x = x;
        this.y = y;
        //A few pixels a frame
        step = Math.max(1, tileSize / 4);
        original = rescale(carImage(), tileSize, tileSize); //For Resolution independent
        image = original;
        sprite = new Sprite(image);
        turn(heading);
    }

    /**
     * Moves the car by the pressed keys and draws it.
     *
     * @param g
     */
    public void paint(Graphics g) {
        //A quarter turn for each steering press
        if (steeringLeft) {
            steeringLeft = false;
            turn(-90);
        }
        if (steeringRight) {
            steeringRight = false;
            turn(90);
        }
        if (accelerating) {
            speed = step;
        } else if (reversing) {
            speed = -step;
        }
        if (heading == 0) {
            y -= speed;
        } else if (heading == 90) {
            x += speed;
        } else if (heading == 180) {
            y += speed;
        } else {
            x -= speed;
        }
        sprite.setPosition(x, y);
        sprite.paint(g);
    }

    private void turn(int degrees) {
        heading = ((heading + degrees) % 360 + 360) % 360;
        image = rotate(original, heading);
        sprite.setImage(image, image.getWidth(), image.getHeight());
    }

    /**
     * @return percent of value
     */
    public static int scale(int value, double percent) {
        return (int) (value * percent / 100);
    }

    /**
     * @return image stretched to width x height
     */
    public static Image rescale(Image image, int width, int height) {
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        int[] source = new int[sourceWidth * sourceHeight];
        image.getRGB(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] pixels = new int[width * height];
        for (int py = 0; py < height; py++) {
            for (int px = 0; px < width; px++) {
                pixels[py * width + px] = source[(py * sourceHeight / height) * sourceWidth + px * sourceWidth / width];
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }

    /**
     * @return image turned clockwise by degrees, a multiple of 90
     */
    public static Image rotate(Image image, int degrees) {
        int[] transforms = {Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270};
        return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(),
                transforms[((degrees % 360 + 360) % 360) / 90]);
    }

    /**
     * @return a random int from min to max
     */
    public static int randomValue(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * @return the car image, facing up
     */
    static Image carImage() {
        if (carImage == null) {
            try {
                carImage = Image.createImage("/res/game/car.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return carImage;
    }
}
