package app.pattern;

/**
 * The screen that hosts the pattern fragments; they report downloads and deletions to it.
 */
public class PatternHost {
    public interface Listener {
        void onPatternDownloaded(String iconPath);

        void onPatternDeleted(String path);
    }
}
