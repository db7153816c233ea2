/*
 * Gives the negative shift that centres a square, whose side is the longer dimension, over a
 * width-by-height image.
 */
package com.velsania.person.emoticon.edit.util;

public class CenterOffsets {
    public static float offsetY(int width, int height) {
        return width >= height ? -(width / 2 - height / 2) : 0;
    }

    public static float offsetX(int width, int height) {
        return width >= height ? 0 : -(height / 2 - width / 2);
    }
}
