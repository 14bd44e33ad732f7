/*
 * Loads all 20 level maps through MapLoader as 20 rows by 15 columns, in both their drawn and road
 * files, and checks each for its full size, exactly one goal bay (tile 38), enough rival bays
 * (tile 40) and three open cells where the car starts.
 */
package com.sensiblemobiles.ParkingMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LevelMapsTest {

    private static int count(int[][] map, int tile) {
        int count = 0;
        for (int row = 0; row < map.length; row++) {
            for (int col = 0; col < map[row].length; col++) {
                if (map[row][col] == tile) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void everyLevelHasItsRowsOneGoalItsRivalsAndAStartOnOpenRoad() {
        MapLoader loader = new MapLoader();
        //GameCanvas starts the car at the top right on these levels, else at the bottom left
        List<Integer> topStart = Arrays.asList(1, 4, 5, 8, 11, 14, 15, 18);
        for (int level = 1; level <= 20; level++) {
            int[][] drawn = loader.load("/res/level/level_" + level + ".txt", 15, 20);
            int[][] road = loader.load("/res/level/road/level" + level + ".txt", 15, 20);
            // MapLoader leaves any cell it never reads at 0, so a 1 in the bottom-right cell
            // [19][14] shows that all 20 rows and 15 columns were read.
            assertEquals(1, drawn[19][14]);
            assertEquals(1, road[19][14]);
            assertEquals(1, count(road, 38));
            assertTrue(count(road, 40) >= (level == 3 || level == 13 ? 6 : 2));
            int row = topStart.contains(level) ? 3 : 16;
            int col = topStart.contains(level) ? 10 : 1;
            // MapLoader builds only non-negative numbers from digits, so a sum of 0 means all
            // three cells are 0, empty road.
            assertEquals(0, road[row][col] + road[row][col + 1] + road[row][col + 2]);
        }
    }
}
