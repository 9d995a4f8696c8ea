/*
 * An empty class declaring no fields, constructors or methods.
 */
package com.torvolio.ui.company.presenter;

public class CompBindUnexistedMobilePresenter {
}
