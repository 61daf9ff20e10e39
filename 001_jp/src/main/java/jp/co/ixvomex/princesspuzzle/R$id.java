package jp.co.ixvomex.princesspuzzle;

/**
 * Empty holder class; the class body declares no view id constants.
 */
public final class R$id {
}
