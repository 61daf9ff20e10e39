/*
 * Stand-in for AdLantis' shared settings (jp.adlantis.android, not the maker's code): one instance
 * holding the banner refresh interval in milliseconds.
 */
package jp.adlantis.android;

public class c {

	private static final c instance = new c();

	int intervalMillis;

	public static c b() {
		return instance;
	}

	public void a(int intervalMillis) {
		this.intervalMillis = intervalMillis;
	}
}
