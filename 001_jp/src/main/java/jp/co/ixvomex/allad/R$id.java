package jp.co.ixvomex.allad;

/**
 * View id resource ids; each field holds the id written in its name.
 */
public final class R$id {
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
