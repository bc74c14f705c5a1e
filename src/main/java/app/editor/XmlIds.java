/*
 * Declares final int constants, one per XML resource name, with consecutive values; as
 * compile-time constants they are inlined wherever referenced, so code using them must be
 * recompiled after a change.
 */
package app.editor;

public final class XmlIds {
    public static final int app_tracker = 2131951616;
    public static final int ecommerce_tracker = 2131951617;
    public static final int global_tracker = 2131951618;
    public static final int mimetypes = 2131951619;
    public static final int network_security_config = 2131951620;
    public static final int photo_preferences = 2131951621;
    public static final int pref_headers = 2131951622;
    public static final int preferences = 2131951623;
    public static final int provider_paths = 2131951624;
}
