package app.pattern;

import java.util.ArrayList;

/**
 * The chosen pattern of one item, and the folder names of the downloaded packs under
 * files/pattern.
 */
public class PatternState {
    public static ArrayList<String> savedPaths = new ArrayList<String>();

    public PatternItem patternItem;
}
