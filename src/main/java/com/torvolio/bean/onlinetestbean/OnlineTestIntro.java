/*
 * One test question with its sheet id, type and list of answer options.
 */
package com.torvolio.bean.onlinetestbean;

import java.io.Serializable;
import java.util.ArrayList;

public class OnlineTestIntro implements Serializable
{
    public long sheetid;
    public String question;
    public String type;
    public ArrayList<String> options;
    public long id;
    

}
