/*
 * Reply wrapper whose content holds one page of saved positions.
 */
package com.torvolio.ui.activity.interested.data;

public class InterestedBean {

    public InterestedContent content;

}
