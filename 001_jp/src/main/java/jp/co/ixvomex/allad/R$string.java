package jp.co.ixvomex.allad;

/**
 * String resource ids; each field holds the id written in its name.
 */
public final class R$string {
    public static int string_7f050013=0x7f050013;
    public static int string_7f050002=0x7f050002;
    public static int string_7f050012=0x7f050012;
    public static int string_7f05000f=0x7f05000f;
    public static int string_7f050010=0x7f050010;
    public static int string_7f050011=0x7f050011;
    public static int string_7f05000c=0x7f05000c;
    public static int string_7f05000d=0x7f05000d;
    public static int string_7f05000e=0x7f05000e;
    public static int string_7f05000b=0x7f05000b;
    public static int string_7f050004=0x7f050004;
    public static int string_7f050005=0x7f050005;
    public static int string_7f050003=0x7f050003;
    public static int string_7f050009=0x7f050009;
    public static int string_7f05000a=0x7f05000a;
    public static int string_7f050008=0x7f050008;
    public static int string_7f050006=0x7f050006;
    public static int string_7f050007=0x7f050007;
    public static int string_7f050000=0x7f050000;
    public static int string_7f050001=0x7f050001;
}
