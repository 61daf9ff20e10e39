package jp.co.ixvomex.allad;

/**
 * Drawable resource ids; each field holds the id written in its name.
 */
public final class R$drawable {
    public static int drawable_7f020000=0x7f020000;
    public static int drawable_7f020001=0x7f020001;
    public static int drawable_7f020002=0x7f020002;
    public static int drawable_7f020003=0x7f020003;
    public static int drawable_7f020004=0x7f020004;
    public static int drawable_7f020005=0x7f020005;
    public static int drawable_7f020006=0x7f020006;
    public static int drawable_7f020007=0x7f020007;
    public static int drawable_7f020008=0x7f020008;
    public static int drawable_7f020009=0x7f020009;
    public static int drawable_7f02000a=0x7f02000a;
    public static int drawable_7f02000b=0x7f02000b;
    public static int drawable_7f02000c=0x7f02000c;
    public static int drawable_7f02000d=0x7f02000d;
    public static int drawable_7f02000e=0x7f02000e;
    public static int drawable_7f02000f=0x7f02000f;
    public static int drawable_7f020010=0x7f020010;
    public static int drawable_7f020011=0x7f020011;
    public static int drawable_7f020013=0x7f020013;
    public static int drawable_7f020012=0x7f020012;
}
