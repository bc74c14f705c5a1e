package fr.bravalin.discreetapprate;

/**
 * The available theme
 *
 */
public enum AppRateTheme {DARK, LIGHT, YELLOW}
