package jp.co.ixvomex.princesspuzzle;

/**
 * Empty holder class; the class body declares no drawable resource ids.
 */
public final class R$drawable {
}
