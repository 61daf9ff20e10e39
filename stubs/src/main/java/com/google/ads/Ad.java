/*
 * Stand-in for AdMob's ad type (com.google.ads, not the maker's code), passed to AdListener.
 */
package com.google.ads;

public interface Ad {
}
