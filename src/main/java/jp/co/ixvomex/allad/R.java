package jp.co.ixvomex.allad;

public final class R {
    /**
     * Animation resource ids.
     */
    public static final class anim {
        public static int anim_7f040000=0x7f040000;
        public static int anim_7f040001=0x7f040001;
        public static int anim_7f040002=0x7f040002;
        public static int anim_7f040003=0x7f040003;
        public static int anim_7f040004=0x7f040004;
        public static int anim_7f040005=0x7f040005;
        public static int anim_7f040006=0x7f040006;
        public static int anim_7f040007=0x7f040007;
    }

    /**
     * Attribute resource ids; none are listed.
     */
    public static final class attr {
    }

    /**
     * Color resource ids.
     */
    public static final class color {
        public static int color_7f070000=0x7f070000;
        public static int color_7f070003=0x7f070003;
        public static int color_7f070004=0x7f070004;
        public static int color_7f070001=0x7f070001;
        public static int color_7f070002=0x7f070002;
    }

    /**
     * Drawable resource ids; each field holds the id written in its name.
     */
    public static final class drawable {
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

    /**
     * View id resource ids; each field holds the id written in its name.
     */
    public static final class id {
        public static int id_7f080000=0x7f080000;
        public static int id_7f080001=0x7f080001;
        public static int id_7f080007=0x7f080007;
        public static int id_7f080006=0x7f080006;
        public static int id_7f080003=0x7f080003;
        public static int id_7f080011=0x7f080011;
        public static int id_7f08000c=0x7f08000c;
        public static int id_7f08000b=0x7f08000b;
        public static int id_7f08000e=0x7f08000e;
        public static int id_7f08000d=0x7f08000d;
        public static int id_7f080010=0x7f080010;
        public static int id_7f08000f=0x7f08000f;
        public static int id_7f080004=0x7f080004;
        public static int id_7f080002=0x7f080002;
        public static int id_7f08000a=0x7f08000a;
        public static int id_7f080009=0x7f080009;
        public static int id_7f080008=0x7f080008;
        public static int id_7f080005=0x7f080005;
        public static int id_7f080018=0x7f080018;
        public static int id_7f080013=0x7f080013;
        public static int id_7f080016=0x7f080016;
        public static int id_7f080019=0x7f080019;
        public static int id_7f08001a=0x7f08001a;
        public static int id_7f08001f=0x7f08001f;
        public static int id_7f08001e=0x7f08001e;
        public static int id_7f08001b=0x7f08001b;
        public static int id_7f080012=0x7f080012;
        public static int id_7f080014=0x7f080014;
        public static int id_7f080015=0x7f080015;
        public static int id_7f080017=0x7f080017;
        public static int id_7f080020=0x7f080020;
        public static int id_7f08001d=0x7f08001d;
        public static int id_7f08001c=0x7f08001c;
        public static int id_7f080021=0x7f080021;
        public static int id_7f080023=0x7f080023;
        public static int id_7f080026=0x7f080026;
        public static int id_7f080025=0x7f080025;
        public static int id_7f080022=0x7f080022;
        public static int id_7f080024=0x7f080024;
    }

    /**
     * Layout resource ids.
     */
    public static final class layout {
        public static int layout_7f030000=0x7f030000;
        public static int layout_7f030001=0x7f030001;
        public static int layout_7f030002=0x7f030002;
        public static int layout_7f030003=0x7f030003;
        public static int layout_7f030004=0x7f030004;
        public static int layout_7f030005=0x7f030005;
    }

    /**
     * String resource ids; each field holds the id written in its name.
     */
    public static final class string {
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

    /**
     * Style resource ids.
     */
    public static final class style {
        public static int style_7f060000=0x7f060000;
        public static int style_7f060001=0x7f060001;
        public static int style_7f060002=0x7f060002;
        public static int style_7f060003=0x7f060003;
        public static int style_7f060004=0x7f060004;
    }
}
