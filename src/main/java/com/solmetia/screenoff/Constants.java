/*
 * Declares an empty final class with no fields or methods.
 */
package com.solmetia.screenoff;

public final class Constants {
}
