package jp.co.ixvomex.allad;

/**
 * Layout resource ids.
 */
public final class R$layout {
    public static int layout_7f030000=0x7f030000;
    public static int layout_7f030001=0x7f030001;
    public static int layout_7f030002=0x7f030002;
    public static int layout_7f030003=0x7f030003;
    public static int layout_7f030004=0x7f030004;
    public static int layout_7f030005=0x7f030005;
}
