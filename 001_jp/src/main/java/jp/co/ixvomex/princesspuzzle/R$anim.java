package jp.co.ixvomex.princesspuzzle;

/**
 * Empty holder class; the class body declares no animation resource ids.
 */
public final class R$anim {
}
