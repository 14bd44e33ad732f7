package com.sensiblemobiles.ParkingMaster;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a level map: one line a row, tile numbers separated by commas, 0 an
 * empty cell.
 */
public class MapLoader {

    /**
     * @return the map as [rows][columns]
     */
    public int[][] load(String path, int columns, int rows) {
        int[][] map = new int[rows][columns];
        int row = 0;
        int col = 0;
        try {
            InputStream in = getClass().getResourceAsStream(path);
            int c;
            while ((c = in.read()) != -1 && row < rows) {
                if (c >= '0' && c <= '9') {
                    map[row][col] = map[row][col] * 10 + (c - '0');
                } else if (c == ',') {
                    col++;
                } else if (c == '\n') {
                    row++;
                    col = 0;
                }
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return map;
    }
}
