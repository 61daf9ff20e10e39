package jp.co.ixvomex.princesspuzzle;

/**
 * Empty holder class; the class body declares no raw resource ids.
 */
public final class R$raw {
}
