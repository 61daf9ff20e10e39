/*
 * Declares an empty utility class with no fields or methods.
 */
package jp.co.ixvomex.solitaire.util;

public class MyJSON {
}
