/*
 * Declares an empty class with no fields or methods.
 */
package com.torvolio.ui.sec;

public class desc
{
}
