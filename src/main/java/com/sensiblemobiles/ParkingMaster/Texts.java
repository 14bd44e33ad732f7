/*
 * Holds the instructions text and the messages shown after a level is parked; nextLevelMessages
 * has one entry.
 */
package com.sensiblemobiles.ParkingMaster;

/**
 * Texts shown by the game.
 */
public class Texts {

    public static String intro = "Park the car in the bay whose sign shows the answer to the sum. "
            + "Up drives on, down reverses, left and right turn. "
            + "Parked cars carry wrong answers: do not hit them or the walls. "
            + "Park before the time runs out.";
    public static String[] nextLevelMessages = {
        "Well parked! Press Next for the next level."
    };
}
