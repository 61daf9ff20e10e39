package jp.co.ixvomex.allad;

/**
 * Attribute resource ids; none are listed.
 */
public final class R$attr {
}
