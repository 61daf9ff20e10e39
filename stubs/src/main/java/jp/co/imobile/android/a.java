/*
 * Stand-in for i-mobile's request result type (jp.co.imobile.android, not the maker's code), passed
 * to the listener.
 */
package jp.co.imobile.android;

public class a {
}
