/*
 * Stand-in for AdStir's AdPapri error type (com.jalreza.adp, not the maker's code): only the type
 * that i.onError carries.
 */
package com.jalreza.adp;

public class h {
}
