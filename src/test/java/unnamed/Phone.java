package unnamed;

import static org.junit.Assert.assertTrue;

import com.sensiblemobiles.ParkingMaster.LevelMenu;
import com.sensiblemobiles.ParkingMaster.MenuCanvas;
import com.sensiblemobiles.ParkingMaster.ParkingMaster;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;

/**
 * Runs the MIDlet headless in MicroEmulator and plays it as a player does:
 * keys go to the screen on display, and the game's own clock paints it.
 * Each test class runs in a JVM of its own and starts from the main menu.
 */
public abstract class Phone {

    /**
     * Negative codes, as the canvas is sent them for the arrows, fire and soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    @BeforeClass
    public static void start() throws Exception {
        // With the system class loader the MIDlet and the tests share one copy of each class, so
        // statics such as GameCanvas.state read here are the game's own.
        Headless.main(new String[] {"--appclassloader", "system", "com.sensiblemobiles.ParkingMaster.ParkingMaster"});
        // display stays null until the MIDlet has started.
        waitFor(() -> ParkingMaster.display != null && ParkingMaster.display.getCurrent() == MenuCanvas.instance);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void hold(int key) {
        display().keyPressed(key);
    }

    static void release(int key) {
        display().keyReleased(key);
    }

    static void press(int key) {
        // There is no wait between press and release, so a key the game polls only while it is
        // held may be missed; use hold or drive for that.
        hold(key);
        release(key);
    }

    /**
     * From the main menu: Play, past the intro, then the level chosen with the arrows.
     */
    static void playLevel(int level) throws Exception {
        press(UP);
        press(UP);
        press(FIRE);
        waitFor(() -> ParkingMaster.display.getCurrent() == GameCanvas.instance);
        // The intro is passed only when it shows; a FIRE there otherwise would pick a level.
        if ((Boolean) field("showingIntro")) {
            press(FIRE);
        }
        // Nineteen LEFTs reach level 1 from any of the 20 entries; then level - 1 RIGHTs.
        for (int i = 1; i < 20; i++) {
            press(LEFT);
        }
        for (int i = 1; i < level; i++) {
            press(RIGHT);
        }
        press(FIRE);
        waitFor(() -> GameCanvas.state == 1);
    }

    static Car car() throws Exception {
        return (Car) field("car");
    }

    static int intField(String name) throws Exception {
        return ((Integer) field(name)).intValue();
    }

    /**
     * Reads a private field of the current GameCanvas.instance; a renamed field throws
     * NoSuchFieldException.
     */
    static Object field(String name) throws Exception {
        Field field = GameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(GameCanvas.instance);
    }

    /**
     * A quarter turn: the key is held until the car has taken it.
     */
    static void turn(int key) throws Exception {
        final Car car = car();
        // A new image is the sign the car has turned; the key is held until then.
        final Object heading = car.image;
        hold(key);
        waitFor(() -> car.image != heading);
        release(key);
    }

    /**
     * Drives with key held until the car is at the given place.
     */
    static void drive(int key, Callable<Boolean> there) throws Exception {
        hold(key);
        waitFor(there);
        release(key);
    }

    /**
     * Parks in the goal bay; the maps have it in one of two places, by where the car starts.
     */
    static void park() throws Exception {
        final Car car = car();
        if (car.y < 100) {
            //Starts top right heading left, the bay below the road
            drive(UP, () -> car.x <= 53);
            turn(LEFT);
        } else {
            //Starts bottom left heading down, the bay above the road
            turn(LEFT);
            drive(UP, () -> car.x >= 115);
            turn(LEFT);
        }
        // Done when a new map brings a new Car, or when play ends.
        drive(UP, () -> car() != car || GameCanvas.state != 1);
    }

    /**
     * Drives into the nearest wall until a life is lost.
     */
    static void crash() throws Exception {
        waitFor(() -> GameCanvas.state == 1);
        final int lives = intField("lives");
        // Waits on the life count, so a hit that costs no life times out.
        drive(car().y < 100 ? DOWN : UP, () -> intField("lives") < lives);
    }

    /**
     * Back to the main menu from play, game over or the level menu, with no settings or scores kept.
     */
    @Before
    public void reset() throws Exception {
        if (ParkingMaster.display.getCurrent() == GameCanvas.instance) {
            // State 2 is game over; LEFT_SOFT there means try again.
            if (GameCanvas.state == 2) {
                //Try again, then leave
                press(LEFT_SOFT);
            }
            // RIGHT_SOFT is pressed only once state is 1 or lower.
            waitFor(() -> GameCanvas.state <= 1);
            press(RIGHT_SOFT);
            waitFor(() -> ParkingMaster.display.getCurrent() == MenuCanvas.instance);
        }
        // listRecordStores gives null when there are none, hence the check.
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore.deleteRecordStore(stores[i]);
        }
        // instance is null before the first game screen.
        if (GameCanvas.instance != null) {
            //Only level 1 is open again
            ((LevelMenu) field("levelMenu")).selectedIndex = 0;
        }
        // Must follow the deletion, so the new menu reads empty stores.
        restart();
    }

    /**
     * Starts again as the MIDlet does: a new main menu reads the kept settings and scores.
     */
    static void restart() throws Exception {
        // A new MenuCanvas rather than the old one, so kept values are read again.
        ParkingMaster.midlet.mainCanvas = new MenuCanvas(ParkingMaster.midlet);
        ParkingMaster.midlet.callMainCanvas();
        waitFor(() -> ParkingMaster.display.getCurrent() == MenuCanvas.instance);
    }

    /**
     * @return the strings the current screen draws
     */
    static List<String> texts() {
        final List<String> texts = new ArrayList<String>();
        // Only drawString calls are recorded; text drawn any other way is missed.
        Graphics2D screen = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB).createGraphics();
        screen.setClip(0, 0, 240, 320);
        J2SEDisplayGraphics recorder = new J2SEDisplayGraphics(screen, null) {
            public void drawString(String text, int x, int y, int anchor) {
                texts.add(text);
            }
        };
        display().paint(recorder);
        return texts;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 2000 tries 5 ms apart, about 10 seconds; the last check lets a condition met
        // during the final sleep still pass.
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.call());
    }
}
