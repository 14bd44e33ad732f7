package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sensiblemobiles.ParkingMaster.LevelMenu;
import com.sensiblemobiles.ParkingMaster.MapLoader;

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
        LevelMenu.setUnlockedLevel(3);
        playLevel(3);
        assertEquals(3, intField("currentLevel"));
        park();
        assertEquals(4, intField("currentLevel"));
        assertArrayEquals(new MapLoader().load("/res/level/road/level4.txt", 15, 20), (int[][]) field("roadMap"));
        assertTrue(intField("score") > 0);
        assertEquals(4, LevelMenu.getUnlockedLevel());
    }

    @Test
    public void hittingAWallCostsALife() throws Exception {
        playLevel(1);
        crash();
        assertEquals(4, intField("lives"));
        assertEquals(6, GameCanvas.state);
    }

    @Test
    public void theSixthRivalPullsOutWhenTheCarComesNear() throws Exception {
        LevelMenu.setUnlockedLevel(3);
        playLevel(3);
        final Rival rival = ((Rival[]) field("rivals"))[5];
        final int parkedAt = rival.y;
        drive(DOWN, () -> rival.y < parkedAt);
    }

    @Test
    public void onlyUnlockedLevelsCanBeChosenAndTheyStayUnlocked() throws Exception {
        LevelMenu.setUnlockedLevel(2);
        LevelMenu.setUnlockedLevel(1);
        assertEquals(2, LevelMenu.getUnlockedLevel());
        playLevel(4);
        assertEquals(2, intField("currentLevel"));
    }
}
