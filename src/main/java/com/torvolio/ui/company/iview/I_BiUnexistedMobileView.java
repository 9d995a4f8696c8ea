/*
 * Declares a class with no fields, constructors or methods.
 */
package com.torvolio.ui.company.iview;

public class I_BiUnexistedMobileView {
}
