package com.elvalia.tiltshift;

import android.graphics.Matrix;
import android.graphics.RadialGradient;
import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * One tilt-shift mask: its mode, the gradients that mask the blur (clear in the sharp zone,
 * opaque outside) and show the zone while editing, and the matrix the user moves, scales and
 * turns it with.
 */
public class TiltContext {

    public enum TiltMode {
        NONE(0), RADIAL(1), LINEAR(2);

        private final int index;

        TiltMode(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    public TiltMode mode;
    public Shader maskShader;
    public Shader overlayShader;
    public Matrix matrix = new Matrix();
    public int width;
    public int height;

    public TiltContext(TiltMode mode, int width, int height) {
        this.mode = mode;
        this.width = width;
        this.height = height;
        updateShaders();
    }

    /**
     * Rebuilds both shaders around the view centre and applies matrix to them. NONE has none.
     */
    public void updateShaders() {
        float cx = width / 2f;
        float cy = height / 2f;
        float size = Math.max(1, Math.min(width, height));
        if (mode == TiltMode.RADIAL) {
            float radius = size / 2f;
            maskShader = new RadialGradient(cx, cy, radius, new int[] {0x00000000, 0x00000000, 0xff000000},
                    new float[] {0f, 0.45f, 1f}, Shader.TileMode.CLAMP);
            overlayShader = new RadialGradient(cx, cy, radius, new int[] {0x00000000, 0x00000000, 0xff000000},
                    new float[] {0f, 0.45f, 0.5f}, Shader.TileMode.CLAMP);
        } else if (mode == TiltMode.LINEAR) {
            float half = size / 4f;
            maskShader = new LinearGradient(cx, cy - 2 * half, cx, cy + 2 * half,
                    new int[] {0xff000000, 0x00000000, 0x00000000, 0xff000000},
                    new float[] {0f, 0.35f, 0.65f, 1f}, Shader.TileMode.CLAMP);
            overlayShader = new LinearGradient(cx, cy - 2 * half, cx, cy + 2 * half,
                    new int[] {0xff000000, 0xff000000, 0x00000000, 0x00000000, 0xff000000, 0xff000000},
                    new float[] {0f, 0.34f, 0.35f, 0.65f, 0.66f, 1f}, Shader.TileMode.CLAMP);
        } else {
            maskShader = null;
            overlayShader = null;
            return;
        }
        maskShader.setLocalMatrix(matrix);
        overlayShader.setLocalMatrix(matrix);
    }
}
