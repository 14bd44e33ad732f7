/*
 * Plays levels through the Phone base and reads GameCanvas's private fields by reflection to check
 * parking, unlocking, the shown answer, crashes, a moving rival and the lock on unopened levels.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sensiblemobiles.ParkingMaster.LevelMenu;
import com.sensiblemobiles.ParkingMaster.MapLoader;
import com.sensiblemobiles.ParkingMaster.MenuCanvas;
import com.sensiblemobiles.ParkingMaster.ParkingMaster;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;

public class DrivingTest extends Phone {

    @Test
    public void parkingOnLevelOneOpensTheNextMapWithAHigherScore() throws Exception {
        playLevel(1);
        park();
        assertEquals(2, intField("currentLevel"));
        assertTrue(intField("score") > 0);
    }

    @Test
    public void parkingOnLevelThreeUnlocksLevelFour() throws Exception {
        // playLevel only moves right as far as the unlocked levels allow, so level 3 must be
        // opened before the two RIGHT presses can reach it.
        LevelMenu.setUnlockedLevel(3);
        playLevel(3);
        assertEquals(3, intField("currentLevel"));
        park();
        assertEquals(4, intField("currentLevel"));
        // The road map now in play must equal a fresh load of the level 4 road file.
        assertArrayEquals(new MapLoader().load("/res/level/road/level4.txt", 15, 20), (int[][]) field("roadMap"));
        assertTrue(intField("score") > 0);
        assertEquals(4, LevelMenu.getUnlockedLevel());
    }

    @Test
    public void onlyTheBayShowsTheAnswerAndItIsANumber() throws Exception {
        // Car.random is the private static Random behind Car.randomValue, so replacing it fixes
        // every value drawn in the next game.
        Field random = Car.class.getDeclaredField("random");
        random.setAccessible(true);
        //This seed draws the answer twice for the first parked car
        random.set(null, new Random(228));
        playLevel(1);
        double answer = ((Double) field("answer")).doubleValue();
        Rival[] rivals = (Rival[]) field("rivals");
        for (int i = 0; i < rivals.length; i++) {
            // Each parked car that is present must carry a value other than the answer; null slots
            // are skipped.
            assertTrue(rivals[i] == null || rivals[i].value != answer);
        }
        // Back to the main menu, so the second seed applies to a fresh game.
        press(RIGHT_SOFT);
        waitFor(() -> ParkingMaster.display.getCurrent() == MenuCanvas.instance);
        //This seed draws 4 and then 0 as the operands of a division
        random.set(null, new Random(3));
        LevelMenu.setUnlockedLevel(4);
        playLevel(4);
        answer = ((Double) field("answer")).doubleValue();
        // The answer must be shown exactly as Double.toString gives it, and that text must be
        // among the strings the screen draws.
        assertEquals(Double.toString(answer), field("answerText"));
        assertTrue(texts().contains(field("answerText")));
    }

    @Test
    public void hittingAWallCostsALife() throws Exception {
        playLevel(1);
        crash();
        // One crash takes the 5 lives of a new game down to 4, and GameCanvas.state is 6 straight
        // after.
        assertEquals(4, intField("lives"));
        assertEquals(6, GameCanvas.state);
    }

    @Test
    public void theSixthRivalPullsOutWhenTheCarComesNear() throws Exception {
        LevelMenu.setUnlockedLevel(3);
        playLevel(3);
        // Index 5 is the sixth rival; LevelMapsTest requires at least 6 rival bays on level 3.
        final Rival rival = ((Rival[]) field("rivals"))[5];
        final int parkedAt = rival.y;
        // Rival.y falling below where it was parked means the car has moved up; if it never does,
        // waitFor fails after about 2000 polls of 5 ms.
        drive(DOWN, () -> rival.y < parkedAt);
    }

    @Test
    public void onlyUnlockedLevelsCanBeChosenAndTheyStayUnlocked() throws Exception {
        LevelMenu.setUnlockedLevel(2);
        // Setting a lower level afterwards must not close level 2 again.
        LevelMenu.setUnlockedLevel(1);
        assertEquals(2, LevelMenu.getUnlockedLevel());
        // The three RIGHT presses cannot go past level 2, the last one open.
        playLevel(4);
        assertEquals(2, intField("currentLevel"));
    }
}
