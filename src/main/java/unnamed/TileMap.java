package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * TileMap: a level map drawn from the tile sheet, centred on the screen, with
 * a second layer holding only the cells that block the car.
 */
public class TileMap {

    private int tileSize;
    private int originX;
    private int originY;
    private TiledLayer layer;
    private TiledLayer collisionLayer;

    /**
     * @param sheet holds sheetColumns x sheetRows tiles of sheetTileSize px,
     * numbered 1.. row by row
     */
    public TileMap(int screenWidth, int screenHeight, int columns, int rows, int sheetTileSize, Image sheet,
            int sheetColumns, int sheetRows) {
        tileSize = screenWidth / columns;
        Image tiles = Car.rescale(sheet, sheetColumns * tileSize, sheetRows * tileSize); //For Resolution independent
        originX = (screenWidth - columns * tileSize) / 2;
        originY = (screenHeight - rows * tileSize) / 2;
        layer = new TiledLayer(columns, rows, tiles, tileSize, tileSize);
        layer.setPosition(originX, originY);
        collisionLayer = new TiledLayer(columns, rows, tiles, tileSize, tileSize);
        collisionLayer.setPosition(originX, originY);
    }

    public int getOriginX() {
        return originX;
    }

    public int getOriginY() {
        return originY;
    }

    public int getTileWidth() {
        return tileSize;
    }

    public int getTileHeight() {
        return tileSize;
    }

    /**
     * Every non-zero cell but the bays (38 the goal, 40 a rival) blocks the car.
     *
     * @param map [rows][columns]
     */
    public void setMap(int[][] map) {
        for (int row = 0; row < map.length; row++) {
            for (int col = 0; col < map[row].length; col++) {
                int tile = map[row][col];
                layer.setCell(col, row, tile);
                collisionLayer.setCell(col, row, (tile == 38 || tile == 40) ? 0 : tile);
            }
        }
    }

    public void paint(Graphics g) {
        layer.paint(g);
    }

    public TiledLayer getCollisionSprite() {
        return collisionLayer;
    }
}
