/*
 * Declares no members.
 */
package com.torvolio.ui.profilecenter;

public class desc {

}
