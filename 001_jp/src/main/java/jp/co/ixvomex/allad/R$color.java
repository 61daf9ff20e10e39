package jp.co.ixvomex.allad;

/**
 * Color resource ids.
 */
public final class R$color {
    public static int color_7f070000=0x7f070000;
    public static int color_7f070003=0x7f070003;
    public static int color_7f070004=0x7f070004;
    public static int color_7f070001=0x7f070001;
    public static int color_7f070002=0x7f070002;
}
