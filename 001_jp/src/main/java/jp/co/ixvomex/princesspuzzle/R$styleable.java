package jp.co.ixvomex.princesspuzzle;

public final class R$styleable {

	/**
	 * Eight consecutive attribute ids; index order must match the attribute order.
	 */
	public static final int[] longAttr = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
		};

	/**
	 * Five ids continuing straight after longAttr, so the two arrays never overlap.
	 */
	public static final int[] shortAttr = {
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c
		};
}
