/*
 * An empty public class with no fields, methods or behaviour.
 */
package com.torvolio.ui.login;

public class desc {
}
