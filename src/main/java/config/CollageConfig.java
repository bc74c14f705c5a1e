package config;

/**
 * Collage settings shared by the collage classes.
 */
public class CollageConfig {
    /** Extra shrink of a photo fitted into its cell in free (edit) mode. */
    public static float editScale = 0.9f;
}
