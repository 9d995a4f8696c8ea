/*
 * Wraps a ProfileBean under a single content field.
 */
package com.torvolio.bean.profilebean;

public class ProfileContent
{
    public ProfileBean content;
}
