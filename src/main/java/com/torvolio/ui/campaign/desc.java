/*
 * Declares an empty public class with no fields or methods.
 */
package com.torvolio.ui.campaign;

public class desc {

}
