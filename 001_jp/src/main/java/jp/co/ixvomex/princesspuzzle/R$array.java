package jp.co.ixvomex.princesspuzzle;

/**
 * Empty holder class; the class body declares no array resource ids.
 */
public final class R$array {
}
