/*
 * Stand-in for the AMoAd banner listener (jp.co.cyberagent, not the maker's code): two callbacks.
 */
package jp.co.cyberagent;

public interface a {
	void a();

	void b();
}
