package jp.co.ixvomex.princesspuzzle;

/**
 * Empty holder class; the class body declares no style resource ids.
 */
public final class R$style {
}
