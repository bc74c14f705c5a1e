/*
 * Three fixed int identifiers, with gaps between values, as compile-time constants.
 */
package app.photo;

public final class XmlRes {
  public static final int network_security_config = 0x7f130004;

  public static final int photo_preferences = 0x7f130005;

  public static final int provider_paths = 0x7f130008;
}
