package jp.co.ixvomex.allad;

/**
 * Animation resource ids.
 */
public final class R$anim {
    public static int anim_7f040000=0x7f040000;
    public static int anim_7f040001=0x7f040001;
    public static int anim_7f040002=0x7f040002;
    public static int anim_7f040003=0x7f040003;
    public static int anim_7f040004=0x7f040004;
    public static int anim_7f040005=0x7f040005;
    public static int anim_7f040006=0x7f040006;
    public static int anim_7f040007=0x7f040007;
}
