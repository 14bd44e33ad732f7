/*
 * Shows the levels as a grid of four columns and lets keys or touches pick one, with levels above
 * the unlocked one shown as "X" and never selectable. The highest unlocked level is kept through
 * Settings, so it lasts between runs, and it only ever rises. Starting a level loads its two
 * 15-column by 20-row maps through MapLoader and hands them to the game canvas.
 */
package com.sensiblemobiles.ParkingMaster;

import javax.microedition.lcdui.Graphics;

import unnamed.GameCanvas;

/**
 * LevelMenu: the grid of levels, those above the unlocked one locked.
 */
public class LevelMenu {

    private static final String UNLOCKED_KEY = "unlockedLevel";
    private static final int COLUMNS = 4;
    public int selectedIndex;
    private int width;
    private int height;
    private int levelLimit;
    private int cellWidth;
    private int cellHeight;
    private int top;
    private MapLoader mapLoader = new MapLoader();

    public LevelMenu(int width, int height, int levelLimit) {
        this.width = width;
        this.height = height;
        this.levelLimit = levelLimit;
        cellWidth = width / COLUMNS;
        top = height / 5;
        // The grid fills the height between a top fifth for the title and a bottom tenth. For
        // example, a height of 320 with 12 levels gives (320 - 64 - 32) / 3 = 74 px a row.
        cellHeight = (height - top - height / 10) / (levelLimit / COLUMNS);
    }

    /**
     * @return the highest level that can be played, 1 at first
     */
    public static int getUnlockedLevel() {
        String level = Settings.get(UNLOCKED_KEY);
        // An unset key comes back as "", so a first run starts with level 1 unlocked.
        return level.length() > 0 ? Integer.parseInt(level) : 1;
    }

    /**
     * Unlocks the levels up to level; a level once unlocked stays so.
     *
     * @param level
     */
    public static void setUnlockedLevel(int level) {
        if (level > getUnlockedLevel()) {
            Settings.set(UNLOCKED_KEY, "" + level);
        }
    }

    /**
     * Arrows move among the unlocked levels; fire starts the selected one.
     *
     * @param keyCode
     */
    public void handleKey(int keyCode) {
        // Up and down move by a whole row of COLUMNS cells, and left and right move by one cell.
        // Fire starts the level and leaves the selection as it is.
        int step = 0;
        if (keyCode == -1) {
            step = -COLUMNS;
        } else if (keyCode == -2) {
            step = COLUMNS;
        } else if (keyCode == -3) {
            step = -1;
        } else if (keyCode == -4) {
            step = 1;
        } else if (keyCode == -5) {
            startLevel();
        }
        select(selectedIndex + step);
    }

    /**
     * A touch selects an unlocked level; a touch on the selected one starts it.
     */
    public void handlePointer(int x, int y) {
        if (y < top) {
            return;
        }
        // For example, with cells 60 px wide and 74 px high and top 64, a touch at (130, 150)
        // gives row 1 and column 2, so index 6, which is level 7.
        int index = ((y - top) / cellHeight) * COLUMNS + x / cellWidth;
        if (index == selectedIndex) {
            startLevel();
        } else {
            select(index);
        }
    }

    private void select(int index) {
        // Index i is level i + 1, so only indices below the unlocked level can be selected, and
        // out-of-range moves are ignored.
        if (index >= 0 && index < getUnlockedLevel() && index < levelLimit) {
            selectedIndex = index;
        }
    }

    private void startLevel() {
        int level = selectedIndex + 1;
        int[][] levelMap = mapLoader.load("/res/level/level_" + level + ".txt", 15, 20);
        int[][] roadMap = mapLoader.load("/res/level/road/level" + level + ".txt", 15, 20);
        GameCanvas.instance.loadLevel(level, levelMap, roadMap);
        GameCanvas.state = 1;
    }

    public void paint(Graphics g) {
        g.setColor(0x3C0F01);
        g.fillRect(0, 0, width, height);
        g.setColor(0xffffff);
        g.drawString("Select Level", width >> 1, height / 10, Graphics.TOP | Graphics.HCENTER);
        int unlocked = getUnlockedLevel();
        for (int i = 0; i < levelLimit; i++) {
            int x = (i % COLUMNS) * cellWidth;
            int y = top + (i / COLUMNS) * cellHeight;
            g.setColor(i == selectedIndex ? 0xF6FF00 : 0xffffff);
            g.drawRect(x + 2, y + 2, cellWidth - 5, cellHeight - 5);
            g.drawString(i < unlocked ? "" + (i + 1) : "X", x + cellWidth / 2, y + cellHeight / 2 - g.getFont().getHeight() / 2,
                    Graphics.TOP | Graphics.HCENTER);
        }
        g.setColor(0xffffff);
        g.drawString("Back", width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
