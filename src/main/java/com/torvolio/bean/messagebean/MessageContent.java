/*
 * Wraps a MessageBean under a single content field.
 */
package com.torvolio.bean.messagebean;

import java.io.Serializable;

public class MessageContent implements Serializable
{

    public MessageBean content;
}
