package jp.co.ixvomex.princesspuzzle;

/**
 * Empty holder class; the class body declares no color resource ids.
 */
public final class R$color {
}
