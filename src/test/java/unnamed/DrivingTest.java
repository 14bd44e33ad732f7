package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sensiblemobiles.ParkingMaster.LevelMenu;
import com.sensiblemobiles.ParkingMaster.MapLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DrivingTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Before
    public void toMainMenu() throws Exception {
        Phone.reset();
    }

    @Test
    public void parkingOnLevelOneOpensTheNextMapWithAHigherScore() throws Exception {
        Phone.playLevel(1);
        Phone.park();
        assertEquals(2, Phone.intField("currentLevel"));
        assertTrue(Phone.intField("score") > 0);
    }

    @Test
    public void parkingOnLevelThreeUnlocksLevelFour() throws Exception {
        LevelMenu.setUnlockedLevel(3);
        Phone.playLevel(3);
        assertEquals(3, Phone.intField("currentLevel"));
        Phone.park();
        assertEquals(4, Phone.intField("currentLevel"));
        assertArrayEquals(new MapLoader().load("/res/level/road/level4.txt", 15, 20), (int[][]) Phone.field("roadMap"));
        assertTrue(Phone.intField("score") > 0);
        assertEquals(4, LevelMenu.getUnlockedLevel());
    }

    @Test
    public void hittingAWallCostsALife() throws Exception {
        Phone.playLevel(1);
        Phone.crash();
        assertEquals(4, Phone.intField("lives"));
        assertEquals(6, GameCanvas.state);
    }

    @Test
    public void theSixthRivalPullsOutWhenTheCarComesNear() throws Exception {
        LevelMenu.setUnlockedLevel(3);
        Phone.playLevel(3);
        final Rival rival = ((Rival[]) Phone.field("rivals"))[5];
        final int parkedAt = rival.y;
        Phone.drive(Phone.DOWN, () -> rival.y < parkedAt);
    }

    @Test
    public void onlyUnlockedLevelsCanBeChosenAndTheyStayUnlocked() throws Exception {
        LevelMenu.setUnlockedLevel(2);
        LevelMenu.setUnlockedLevel(1);
        assertEquals(2, LevelMenu.getUnlockedLevel());
        Phone.playLevel(4);
        assertEquals(2, Phone.intField("currentLevel"));
    }
}
