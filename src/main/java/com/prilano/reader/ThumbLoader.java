/*
 * Empty class with no fields or methods.
 */
package com.prilano.reader;

public class ThumbLoader {
}
