/*
 * Lists raw resource ids as literal numbers instead of copying them from R as the other id classes
 * in this package do, so each value is right only while the resource build assigns the same
 * number. Names form runs with a shared prefix, such as border_, texture_, thumb_border_ and
 * thumb_texture_. Because the numbers follow sorted name order, the gap between a run and its
 * thumb_ run equals the count of names between them.
 */
package app.editor;

/**
 * Compile-time int constants, so code that uses them copies the values in when it is compiled; a
 * changed number takes effect only after the callers are recompiled. The values run consecutively
 * from 2131689472 to 2131689616, one per name in name order, 145 in all, so adding a name shifts
 * every later value.
 */
public final class RawIds {
    public static final int acaip = 2131689472;
    public static final int autumn = 2131689473;
    public static final int basic = 2131689474;
    public static final int basicgreen = 2131689475;
    public static final int basicwarm = 2131689476;
    public static final int bluehdr = 2131689477;
    public static final int bluehdr2 = 2131689478;
    /**
     * Names are sorted as strings, not by their numbers. border_1 is 2131689480 and border_10 is
     * 2131689481, while border_2 only comes at 2131689491. Never work out an id from the number in
     * a name.
     */
    public static final int border_0 = 2131689479;
    public static final int border_1 = 2131689480;
    public static final int border_10 = 2131689481;
    public static final int border_11 = 2131689482;
    public static final int border_12 = 2131689483;
    public static final int border_13 = 2131689484;
    public static final int border_14 = 2131689485;
    public static final int border_15 = 2131689486;
    public static final int border_16 = 2131689487;
    public static final int border_17 = 2131689488;
    public static final int border_18 = 2131689489;
    public static final int border_19 = 2131689490;
    /**
     * border_2 is border_0 plus 12, not plus 2, because the eleven names border_1 and border_10 to
     * border_19 sort between them.
     */
    public static final int border_2 = 2131689491;
    public static final int border_20 = 2131689492;
    public static final int border_21 = 2131689493;
    /**
     * From border_3 to border_9 each value is again one above the previous one, since no two-digit
     * border name sorts in between.
     */
    public static final int border_3 = 2131689494;
    public static final int border_4 = 2131689495;
    public static final int border_5 = 2131689496;
    public static final int border_6 = 2131689497;
    public static final int border_7 = 2131689498;
    public static final int border_8 = 2131689499;
    public static final int border_9 = 2131689500;
    /**
     * border_none sorts after all the numbered borders and ends the run.
     */
    public static final int border_none = 2131689501;
    /**
     * bw sorts before bw10, and bw10 before bw2, by the same string order.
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
    /**
     * The same string order puts c10 to c15 between c1 and c2.
     */
    public static final int c1 = 2131689511;
    public static final int c10 = 2131689512;
    public static final int c11 = 2131689513;
    public static final int c12 = 2131689514;
    public static final int c13 = 2131689515;
    public static final int c14 = 2131689516;
    public static final int c15 = 2131689517;
    /**
     * c2 is c1 plus 7, after the six names c10 to c15.
     */
    public static final int c2 = 2131689518;
    public static final int c3 = 2131689519;
    public static final int c4 = 2131689520;
    public static final int c5 = 2131689521;
    public static final int c6 = 2131689522;
    public static final int c7 = 2131689523;
    public static final int c8 = 2131689524;
    public static final int c9 = 2131689525;
    public static final int cartt = 2131689526;
    public static final int cfr = 2131689527;
    public static final int changelog = 2131689528;
    public static final int cmylmz = 2131689529;
    public static final int cp0 = 2131689530;
    public static final int cporiginal = 2131689531;
    public static final int darkhdr = 2131689532;
    public static final int default_curve = 2131689533;
    public static final int deneysel = 2131689534;
    public static final int depblue = 2131689535;
    public static final int dx = 2131689536;
    public static final int elegant = 2131689537;
    public static final int fs_pip_collage = 2131689538;
    public static final int fs_promo_art = 2131689539;
    public static final int fs_promo_bg = 2131689540;
    public static final int fs_promo_cs = 2131689541;
    public static final int fs_promo_juicy = 2131689542;
    public static final int fs_promo_sp = 2131689543;
    public static final int fs_promo_video = 2131689544;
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
    /**
     * texture_0 to texture_12 are 13 values, with texture_10 to texture_12 placed between
     * texture_1 and texture_2.
     */
    public static final int texture_0 = 2131689564;
    public static final int texture_1 = 2131689565;
    public static final int texture_10 = 2131689566;
    public static final int texture_11 = 2131689567;
    public static final int texture_12 = 2131689568;
    public static final int texture_2 = 2131689569;
    public static final int texture_3 = 2131689570;
    public static final int texture_4 = 2131689571;
    public static final int texture_5 = 2131689572;
    public static final int texture_6 = 2131689573;
    public static final int texture_7 = 2131689574;
    public static final int texture_8 = 2131689575;
    public static final int texture_9 = 2131689576;
    /**
     * Each thumb_border_X is border_X plus 98. For example, border_0 is 2131689479 and
     * thumb_border_0 is 2131689577. This holds only while no name is added between the two runs.
     */
    public static final int thumb_border_0 = 2131689577;
    public static final int thumb_border_1 = 2131689578;
    public static final int thumb_border_10 = 2131689579;
    public static final int thumb_border_11 = 2131689580;
    public static final int thumb_border_12 = 2131689581;
    public static final int thumb_border_13 = 2131689582;
    public static final int thumb_border_14 = 2131689583;
    public static final int thumb_border_15 = 2131689584;
    public static final int thumb_border_16 = 2131689585;
    public static final int thumb_border_17 = 2131689586;
    public static final int thumb_border_18 = 2131689587;
    public static final int thumb_border_19 = 2131689588;
    public static final int thumb_border_2 = 2131689589;
    public static final int thumb_border_20 = 2131689590;
    public static final int thumb_border_21 = 2131689591;
    public static final int thumb_border_3 = 2131689592;
    public static final int thumb_border_4 = 2131689593;
    public static final int thumb_border_5 = 2131689594;
    public static final int thumb_border_6 = 2131689595;
    public static final int thumb_border_7 = 2131689596;
    public static final int thumb_border_8 = 2131689597;
    public static final int thumb_border_9 = 2131689598;
    /**
     * Also border_none plus 98, 2131689599; the thumb_texture run starts right after it.
     */
    public static final int thumb_border_none = 2131689599;
    /**
     * Each thumb_texture_X is texture_X plus 36. For example, texture_12 is 2131689568 and
     * thumb_texture_12 is 2131689604.
     */
    public static final int thumb_texture_0 = 2131689600;
    /**
     * The offset 36 is the 13 texture names plus the 23 thumb_border names that lie between the
     * two runs, so a name added in that stretch changes it.
     */
    public static final int thumb_texture_1 = 2131689601;
    public static final int thumb_texture_10 = 2131689602;
    public static final int thumb_texture_11 = 2131689603;
    public static final int thumb_texture_12 = 2131689604;
    /**
     * Example of the offset: texture_2 is 2131689569 and thumb_texture_2 is 2131689605.
     */
    public static final int thumb_texture_2 = 2131689605;
    public static final int thumb_texture_3 = 2131689606;
    public static final int thumb_texture_4 = 2131689607;
    public static final int thumb_texture_5 = 2131689608;
    public static final int thumb_texture_6 = 2131689609;
    public static final int thumb_texture_7 = 2131689610;
    public static final int thumb_texture_8 = 2131689611;
    public static final int thumb_texture_9 = 2131689612;
    /**
     * The run goes on past the thumbnails with us1 and us2, so the thumb_texture values are not
     * the last ones.
     */
    public static final int us1 = 2131689613;
    public static final int us2 = 2131689614;
    public static final int vignette = 2131689615;
    /**
     * A new name sorting after weirdo would take 2131689617 and shift nothing; one sorting earlier
     * shifts every value after it, and the offset 98 or 36 as well when it falls between a run and
     * its thumb_ run.
     */
    public static final int weirdo = 2131689616;
}
