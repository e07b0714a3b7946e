/*
 * Declares an empty final class with no fields or methods.
 */
package cc.eldevio.res;

public final class Placeholder {}
