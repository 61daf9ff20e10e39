package jp.co.ixvomex.princesspuzzle;

/**
 * Empty holder class; the class body declares no string resource ids.
 */
public final class R$string {
}
