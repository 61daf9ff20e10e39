package jp.co.ixvomex.princesspuzzle;

/**
 * Empty holder class; the class body declares no attribute resource ids.
 */
public final class R$attr {
}
