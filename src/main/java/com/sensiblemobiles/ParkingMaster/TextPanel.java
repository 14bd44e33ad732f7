/*
 * Draws a string word-wrapped in a box set by setPosition and setSize, using the font of the
 * Graphics it is given. paint clips to the box and draws lines one font height apart.
 */
package com.sensiblemobiles.ParkingMaster;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text word-wrapped inside its box.
 */
public class TextPanel {

    private int x;
    private int y;
    private int width;
    private int height;
    private String text = "";

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Draws the text in the current colour, a line at a time.
     *
     * @param g
     */
    public void paint(Graphics g) {
        Font font = g.getFont();
        g.setClip(x, y, width, height);
        int lineY = y;
        String line = "";
        int start = 0;
        // Words are split at each single space. Empty text skips the loop and draws an empty line.
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            // The first word on a line is always taken, so a word wider than the box stays whole
            // and the clip cuts it.
            if (line.length() > 0 && font.stringWidth(line + " " + word) > width) {
                g.drawString(line, x, lineY, Graphics.TOP | Graphics.LEFT);
                lineY += font.getHeight();
                line = word;
            } else {
                line = line.length() > 0 ? line + " " + word : word;
            }
            // Moving one past the space starts the next word; at the end of the text this ends the
            // loop.
            start = end + 1;
        }
        g.drawString(line, x, lineY, Graphics.TOP | Graphics.LEFT);
    }
}
