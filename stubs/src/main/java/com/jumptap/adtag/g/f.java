/*
 * Stand-in for the exception Jumptap's view may throw when it is built (com.jumptap.adtag.g, not the
 * maker's code).
 */
package com.jumptap.adtag.g;

public class f extends Exception {
}
