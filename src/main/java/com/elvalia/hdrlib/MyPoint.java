package com.elvalia.hdrlib;

import android.graphics.Point;

/**
 * A curve control point in 0-255 sample space: x is the input level, y the output level.
 */
public class MyPoint extends Point {

    public MyPoint(int x, int y) {
        super(x, y);
    }
}
