/*
 * Holds a total count and a list of message summaries.
 */
package com.torvolio.bean.messagebean;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageBean implements Serializable
{
    public int total;
    public ArrayList<MessageIntro> list;


}
