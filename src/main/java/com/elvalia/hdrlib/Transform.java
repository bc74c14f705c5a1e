package com.elvalia.hdrlib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Transform implements Parcelable {
    public static final int CROP_MODE = 0, STRAIGHTEN_MODE = 1;

    /**
     * current mode: CROP_MODE or STRAIGHTEN_MODE
     */
    public int mode;

    /**
     * position of the four side of the image
     */
    public int left;
    public int top;
    public int right;
    public int bottom;

    public int theta;

    /**
     * mirror flags
     */
    public int flipX;
    public int flipY;

    public int rotation;

    /**
     * Packs each transform into a row of 5 ints: the mode, then four mode-specific values. Crop
     * (0,10,20,110,220) gives {0,10,20,110,220}. Straighten gives {1,theta,flipX,flipY,rotation}.
     * A null or empty list returns null, not an empty array. Rows with any other mode keep zeros
     * after the mode.
     */
    public static int[][] getTransformArray(ArrayList<Transform> transforms) {
        if (transforms == null) return null;
        int size = transforms.size();
        if (size == 0) return null;
        int[][] transformArray = new int[size][5];
        for (int i = 0; i < transforms.size(); i++) {
            Transform t = transforms.get(i);
            transformArray[i][0] = t.mode;
            if (t.mode == CROP_MODE) {
                transformArray[i][1] = t.left;
                transformArray[i][2] = t.top;
                transformArray[i][3] = t.right;
                transformArray[i][4] = t.bottom;
            } else if (t.mode == STRAIGHTEN_MODE) {
                transformArray[i][1] = t.theta;
                transformArray[i][2] = t.flipX;
                transformArray[i][3] = t.flipY;
                transformArray[i][4] = t.rotation;
            }
        }
        return transformArray;
    }

    /**
     * constructs a transform action of cropping the image
     *
     * @param mode crop mode or straighten mode
     * @param left left of the image
     * @param top top of the image
     * @param right right of the image
     * @param bottom bottom of the image
     */
    public Transform(int mode, int left, int top, int right, int bottom) {
        this.mode = mode;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * constructs a straighten action
     *
     * @param theta the angle
     * @param flipX whether flip x
     * @param flipY whether flip y
     * @param rotation the rotation
     */
    public Transform(int mode, int theta, boolean flipX, boolean flipY, int rotation) {
        this.mode = mode;
        this.theta = theta;
        // Flags are stored as 1 or 0 so they fit the int row built by getTransformArray.
        this.flipX = flipX ? 1 : 0;
        this.flipY = flipY ? 1 : 0;
        this.rotation = rotation;
    }

    public Transform(Parcel source) {
        // Reads must follow the exact order of writeToParcel.
        mode = source.readInt();
        left = source.readInt();
        top = source.readInt();
        right = source.readInt();
        bottom = source.readInt();
        theta = source.readInt();
        flipX = source.readInt();
        flipY = source.readInt();
        rotation = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
        dest.writeInt(theta);
        dest.writeInt(flipX);
        dest.writeInt(flipY);
        dest.writeInt(rotation);
    }

    public static final Creator<Transform> CREATOR = new Creator<Transform>() {

        @Override
        public Transform[] newArray(int size) {
            return new Transform[size];
        }

        @Override
        public Transform createFromParcel(Parcel source) {
            return new Transform(source);
        }
    };
}
