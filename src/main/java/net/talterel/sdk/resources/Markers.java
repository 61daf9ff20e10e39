/*
 * Declares an empty final class with no fields or methods.
 */
package net.talterel.sdk.resources;

public final class Markers {
}
