/*
 * Declares an empty public class with no fields or methods.
 */
package com.org.besth.supports.netcenter.netfeature;

public class FutureClass {

      
}
