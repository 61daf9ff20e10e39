package jp.co.ixvomex.princesspuzzle;

public final class BuildConfig {
}
