/*
 * Declares an empty class with no fields or methods at all.
 */
package com.torvolio.ui.jobfair;

public class desc {
}
