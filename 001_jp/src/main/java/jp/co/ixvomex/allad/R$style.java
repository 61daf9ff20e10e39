package jp.co.ixvomex.allad;

/**
 * Style resource ids.
 */
public final class R$style {
    public static int style_7f060000=0x7f060000;
    public static int style_7f060001=0x7f060001;
    public static int style_7f060002=0x7f060002;
    public static int style_7f060003=0x7f060003;
    public static int style_7f060004=0x7f060004;
}
