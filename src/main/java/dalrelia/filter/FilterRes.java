/*
 * Declares 49 public int constants whose values rise with the text order of the names, in runs of
 * consecutive numbers broken by gaps; as compile-time constants they are inlined into every class
 * that reads them.
 */
package dalrelia.filter;

public final class FilterRes {
    /**
     * acaip through bluehdr2 are seven consecutive values, 2131689472 to 2131689478.
     */
    public static final int acaip = 2131689472;
    public static final int autumn = 2131689473;
    public static final int basic = 2131689474;
    public static final int basicgreen = 2131689475;
    public static final int basicwarm = 2131689476;
    public static final int bluehdr = 2131689477;
    public static final int bluehdr2 = 2131689478;
    /**
     * Names sort as text, so bw10 (2131689503) comes before bw2 (2131689504); the numeric suffixes
     * are not indexes and there is no bw7, so these cannot be built or stepped through by number.
     */
    public static final int bw = 2131689502;
    public static final int bw10 = 2131689503;
    public static final int bw2 = 2131689504;
    public static final int bw3 = 2131689505;
    public static final int bw4 = 2131689506;
    public static final int bw5 = 2131689507;
    public static final int bw6 = 2131689508;
    public static final int bw8 = 2131689509;
    public static final int bw9 = 2131689510;
    public static final int cartt = 2131689526;
    public static final int cfr = 2131689527;
    public static final int cmylmz = 2131689529;
    public static final int cp0 = 2131689530;
    public static final int cporiginal = 2131689531;
    public static final int darkhdr = 2131689532;
    public static final int deneysel = 2131689534;
    public static final int depblue = 2131689535;
    public static final int dx = 2131689536;
    public static final int elegant = 2131689537;
    /**
     * gangam through retrox are nineteen consecutive values, 2131689545 to 2131689563, after which
     * the last four names jump to 2131689613.
     */
    public static final int gangam = 2131689545;
    public static final int greenx = 2131689546;
    public static final int hdrsimple = 2131689547;
    public static final int hhdrx = 2131689548;
    public static final int interest = 2131689549;
    public static final int nostalgic = 2131689550;
    public static final int old1 = 2131689551;
    public static final int old2 = 2131689552;
    public static final int old3 = 2131689553;
    public static final int old4 = 2131689554;
    public static final int old5 = 2131689555;
    public static final int paint = 2131689556;
    public static final int painty = 2131689557;
    public static final int pink = 2131689558;
    public static final int pink2 = 2131689559;
    public static final int retro1 = 2131689560;
    public static final int retro4 = 2131689561;
    public static final int retrosepia = 2131689562;
    public static final int retrox = 2131689563;
    public static final int us1 = 2131689613;
    public static final int us2 = 2131689614;
    public static final int vignette = 2131689615;
    public static final int weirdo = 2131689616;
}
