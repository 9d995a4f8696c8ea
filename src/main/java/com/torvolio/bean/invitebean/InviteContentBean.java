/*
 * Wraps one InviteBean under a single content field.
 */
package com.torvolio.bean.invitebean;

public class InviteContentBean {

    public InviteBean content;

}
