package com.velsania.person.emoticon.edit.util;

/**
 * Shifts that centre a square of side max(width, height) on a width x height image; both are zero
 * or negative.
 */
public class CenterOffsets {
    public static float horizontalOffset(int width, int height) {
        return width >= height ? -(width / 2 - height / 2) : 0;
    }

    public static float verticalOffset(int width, int height) {
        return width >= height ? 0 : -(height / 2 - width / 2);
    }
}
