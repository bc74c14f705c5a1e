package app.pattern;

/**
 * Pattern entry in a list: either a drawable resource or a file.
 */

public class PatternItem {
    /** Resource Id if is not file. */
    public int resId;

    /** Absolute file path if is file. */
    public String path;

    /** Pattern type is file. */
    public boolean isFile = false;

    /**
     * Exactly one of resId or path is meaningful; isFile tells callers which one to read.
     */
    public PatternItem(int resId) {
        this.resId = resId;
        this.isFile = false;
    }

    public PatternItem(String path) {
        this.path = path;
        this.isFile = true;
    }
}
