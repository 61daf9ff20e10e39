package jp.co.ixvomex.princesspuzzle;

/**
 * Empty holder class; the class body declares no layout resource ids.
 */
public final class R$layout {
}
