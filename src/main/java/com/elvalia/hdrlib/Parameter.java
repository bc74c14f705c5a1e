/*
 * Holds every setting of one edit as public fields that sliders, presets and parcels all read and
 * write. reset supplies the neutral values, which the constructor applies. The setters turn 0..100
 * seek bar positions into stored units, and the getSeekBarvalue getters turn them back. Presets
 * are read from raw text resources by reflecting on the public field names, then applied with set,
 * which leaves the crop offsets alone; copy also takes them. The object travels between screens as
 * a Parcelable whose write order and read order must stay in step.
 */
package com.elvalia.hdrlib;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

/**
 * The editor's settings: the HDR stage (as in com.elvalia.hdr.Parameter), unsharp mask, sepia
 * mode, colour, levels, vignette, opacity, saturation, crop offsets, frame and overlay choice and
 * the four tone curves (0 = RGB, 1 = R, 2 = G, 3 = B). The defaults change nothing.
 * Seek bar values go in through the setters; the getSeekBarvalue* getters give them back.
 */
public class Parameter implements Parcelable {

    public int lowSaturation, highSaturation;   // 0..100, 100 = unchanged
    public float power;                         // 0..100
    public float blur;                          // preview pixels
    public int umEnabled;
    public float umPower;                       // 0..100
    public float umBlur;                        // preview pixels, at least 1
    public int umThreshold;
    public int sepiaMode;                       // 0 normal, 1 gray, 2 sepia
    public int contrast, brightness, temperature;   // -50..50, 0 = unchanged
    /**
     * Levels: input range, gamma and output range; the reset values 0, 1, 1, 0, 1 map every level
     * to itself.
     */
    public float minInput, gamma, maxInput, minOutput, maxOutput;
    public int applyVignette;
    public float range, slope, shade;
    public int opacity;                         // 255 = result only
    public int offsetLeft, offsetTop, offsetRight, offsetBottom;
    public int selectedFilterIndex, selectedOverlayIndex;
    public float saturation;                    // 1 = unchanged
    /**
     * Indexed by channel 0..3; each array may have any length, and writeToParcel records that
     * length.
     */
    public MyPoint[][] points = new MyPoint[4][];

    /**
     * Starts from the neutral values of reset, so a new Parameter leaves an image unchanged.
     */
    public Parameter() {
        reset();
    }

    public void reset() {
        lowSaturation = highSaturation = 100;
        power = blur = 0;
        umEnabled = 0;
        umPower = 0;
        umBlur = 1;
        umThreshold = 0;
        sepiaMode = 0;
        contrast = brightness = temperature = 0;
        minInput = 0;
        gamma = 1;
        maxInput = 1;
        minOutput = 0;
        maxOutput = 1;
        applyVignette = 0;
        range = 0.6f;
        slope = 20;
        shade = 0.85f;
        opacity = 255;
        offsetLeft = offsetTop = offsetRight = offsetBottom = 0;
        selectedFilterIndex = selectedOverlayIndex = 0;
        saturation = 1;
        // Each curve starts as its two end points (0,0) and (255,255), a straight identity line.
        for (int i = 0; i < 4; i++)
            points[i] = new MyPoint[]{new MyPoint(0, 0), new MyPoint(255, 255)};
    }

    /** this <- src, everything. */
    public void copy(Parameter src) {
        // Read before set so that this object also takes src's crop offsets; set itself never
        // touches the four offsets.
        int l = src.offsetLeft, t = src.offsetTop, r = src.offsetRight, b = src.offsetBottom;
        set(src);
        offsetLeft = l;
        offsetTop = t;
        offsetRight = r;
        offsetBottom = b;
    }

    /** this <- src's look (a preset); the crop offsets of the current image stay. */
    public void set(Parameter src) {
        lowSaturation = src.lowSaturation;
        highSaturation = src.highSaturation;
        power = src.power;
        blur = src.blur;
        umEnabled = src.umEnabled;
        umPower = src.umPower;
        umBlur = src.umBlur;
        umThreshold = src.umThreshold;
        sepiaMode = src.sepiaMode;
        contrast = src.contrast;
        brightness = src.brightness;
        temperature = src.temperature;
        minInput = src.minInput;
        gamma = src.gamma;
        maxInput = src.maxInput;
        minOutput = src.minOutput;
        maxOutput = src.maxOutput;
        applyVignette = src.applyVignette;
        range = src.range;
        slope = src.slope;
        shade = src.shade;
        opacity = src.opacity;
        selectedFilterIndex = src.selectedFilterIndex;
        selectedOverlayIndex = src.selectedOverlayIndex;
        saturation = src.saturation;
        // Points are deep-copied, so later edits through selectPoints on this object never change
        // the src preset's curves.
        for (int c = 0; c < 4; c++) {
            MyPoint[] p = src.points[c];
            points[c] = new MyPoint[p.length];
            for (int i = 0; i < p.length; i++)
                points[c][i] = new MyPoint(p[i].x, p[i].y);
        }
    }

    /** The live point array of a channel; callers write its elements. */
    public MyPoint[] selectPoints(int channel) {
        return points[channel];
    }

    public void initPoints(int channel, int count) {
        // Replaces the channel's curve with count null slots; every slot must be filled before set
        // or writeToParcel, because both read x and y of each element.
        points[channel] = new MyPoint[count];
    }

    // Slider mappings. Blur: 0..100 -> 0..500, quadratic (as com.elvalia.hdr.Parameter).
    public void setBlurValue(int val) {
        // Quadratic, so low slider positions give fine control: 50 gives 0.25 * 500 = 125, and 100
        // gives 500.
        float x = val / 100.0f;
        blur = x * x * 500.0f;
    }

    public int getSeekBarvalueBlur() {
        // Inverse of setBlurValue: blur 125 -> sqrt(0.25) = 0.5 -> 50.
        return Math.round((float) Math.sqrt(blur / 500.0f) * 100.0f);
    }

    public void setPowerValue(float value) {
        // Clamped, so a value outside 0..100 is stored as the nearest end.
        power = Math.max(0, Math.min(100, value));
    }

    public int getSeekBarvaluePower() {
        return Math.round(power);
    }

    /** Seek bar 0..100, 50 = unchanged. */
    public void setSaturation(int progress) {
        // Linear: 0 -> 0, 50 -> 1, 100 -> 2.
        saturation = progress / 50.0f;
    }

    public float getSaturation() {
        return saturation;
    }

    public int getSaturationProgressValue() {
        // Inverse of setSaturation: 1.5 -> 75.
        return Math.round(saturation * 50.0f);
    }

    /** 0..100 -> radius 1..51, quadratic (as com.elvalia.hdr.Parameter, not truncated). */
    public void setUnsharpMaskBlur(float value) {
        float x = value / 100.0f;
        // Example: 50 -> 0.25 * 50 + 1 = 13.5 and 100 -> 51; the + 1 keeps the radius at least 1.
        umBlur = x * x * 50.0f + 1;
    }

    public int getSeekBarvalueMaskBlur() {
        // Subtracts the offset of 1 and clamps at 0, so a umBlur below 1, which a preset may load,
        // yields 0 instead of the square root of a negative; 13.5 -> sqrt(0.25) -> 50.
        return Math.round((float) Math.sqrt(Math.max(0, umBlur - 1) / 50.0f) * 100.0f);
    }

    public void setUnsharpMaskEnabled(boolean value) {
        umEnabled = value ? 1 : 0;
    }

    public void setUnsharpMaskPower(float value) {
        umPower = value;
    }

    public float getUnsharpMaskPower() {
        return umPower;
    }

    public void setUnsharpMaskThreshold(int value) {
        umThreshold = value;
    }

    public int getUnsharpMaskThreshold() {
        return umThreshold;
    }

    /** Colour seek bars 0..100 with 50 = unchanged are stored as -50..50. */
    public void setContrast(int progress) {
        // Example: progress 20 -> -30, and progress 50 -> 0.
        contrast = progress - 50;
    }

    public int getSeekBarvalueOfContrast() {
        return contrast + 50;
    }

    public void setBrightness(int progress) {
        brightness = progress - 50;
    }

    public int getSeekBarvalueOfBri() {
        return brightness + 50;
    }

    public void setTemperature(int progress) {
        temperature = progress - 50;
    }

    public int getSeekBarvalueOfTemp() {
        return temperature + 50;
    }

    public void setVignetteEnabled(boolean value) {
        applyVignette = value ? 1 : 0;
    }

    /**
     * Reads a preset: lines "field=value" with the field names above in stored units, curves as
     * "points0=x,y x,y ..." (0 = RGB, 1..3 = R, G, B); '#' starts a comment. Unnamed fields keep
     * their defaults. A missing resource gives the defaults.
     */
    public static Parameter loadParametersFromResources(Context context, int rawId) {
        // Starts from the defaults, so every name the file leaves out keeps its neutral value.
        Parameter p = new Parameter();
        try {
            InputStream in = context.getResources().openRawResource(rawId);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Everything after '#' is dropped first, so a line such as "gamma=1.2 # lighter"
                // still parses.
                int hash = line.indexOf('#');
                if (hash >= 0)
                    line = line.substring(0, hash);
                int eq = line.indexOf('=');
                // Lines without '=', such as blank or comment-only lines, are skipped.
                if (eq < 0)
                    continue;
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                if (key.startsWith("points")) {
                    // Pairs are split on whitespace, and each pair on a comma: "0,0 128,150
                    // 255,255" gives three points.
                    String[] pairs = value.split("\\s+");
                    MyPoint[] pts = new MyPoint[pairs.length];
                    for (int i = 0; i < pairs.length; i++) {
                        String[] xy = pairs[i].split(",");
                        pts[i] = new MyPoint(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
                    }
                    // The digits after "points" pick the channel, so "points2" replaces the G
                    // curve.
                    p.points[Integer.parseInt(key.substring(6))] = pts;
                } else {
                    // getField finds public fields only. An unknown name throws, and like any
                    // parse error it ends reading at that line, keeping the values set before it.
                    Field f = Parameter.class.getField(key);
                    // Int fields accept decimals, which are rounded: "contrast=12.6" stores 13.
                    if (f.getType() == int.class)
                        f.setInt(p, Math.round(Float.parseFloat(value)));
                    else
                        f.setFloat(p, Float.parseFloat(value));
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sixteen ints in a fixed order; the Parcel constructor reads n[0]..n[15] in exactly this
        // order, so a field added here needs the same index there.
        dest.writeIntArray(new int[]{lowSaturation, highSaturation, umEnabled, umThreshold, sepiaMode,
                contrast, brightness, temperature, applyVignette, opacity, offsetLeft, offsetTop,
                offsetRight, offsetBottom, selectedFilterIndex, selectedOverlayIndex});
        // Thirteen floats, read back as f[0]..f[12].
        dest.writeFloatArray(new float[]{power, blur, umPower, umBlur, minInput, gamma, maxInput,
                minOutput, maxOutput, range, slope, shade, saturation});
        for (int c = 0; c < 4; c++) {
            // Each curve is flattened to x0, y0, x1, y1, ..., so its length travels with the array
            // and the reader rebuilds length / 2 points.
            int[] xy = new int[points[c].length * 2];
            for (int i = 0; i < points[c].length; i++) {
                xy[2 * i] = points[c][i].x;
                xy[2 * i + 1] = points[c][i].y;
            }
            dest.writeIntArray(xy);
        }
    }

    public Parameter(Parcel in) {
        int[] n = in.createIntArray();
        lowSaturation = n[0]; highSaturation = n[1]; umEnabled = n[2]; umThreshold = n[3];
        sepiaMode = n[4]; contrast = n[5]; brightness = n[6]; temperature = n[7];
        applyVignette = n[8]; opacity = n[9]; offsetLeft = n[10]; offsetTop = n[11];
        offsetRight = n[12]; offsetBottom = n[13]; selectedFilterIndex = n[14]; selectedOverlayIndex = n[15];
        float[] f = in.createFloatArray();
        power = f[0]; blur = f[1]; umPower = f[2]; umBlur = f[3]; minInput = f[4]; gamma = f[5];
        maxInput = f[6]; minOutput = f[7]; maxOutput = f[8]; range = f[9]; slope = f[10];
        shade = f[11]; saturation = f[12];
        for (int c = 0; c < 4; c++) {
            int[] xy = in.createIntArray();
            points[c] = new MyPoint[xy.length / 2];
            for (int i = 0; i < points[c].length; i++)
                points[c][i] = new MyPoint(xy[2 * i], xy[2 * i + 1]);
        }
    }

    /**
     * Lets Android rebuild a Parameter from a Parcel, for example when it is read back from an
     * Intent extra.
     */
    public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
        @Override
        public Parameter createFromParcel(Parcel source) {
            return new Parameter(source);
        }

        @Override
        public Parameter[] newArray(int size) {
            return new Parameter[size];
        }
    };
}
