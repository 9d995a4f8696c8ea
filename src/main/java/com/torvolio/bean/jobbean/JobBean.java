/*
 * A list of JobIntro entries with an int total alongside.
 */
package com.torvolio.bean.jobbean;

import java.io.Serializable;
import java.util.ArrayList;

public class JobBean implements Serializable
{

    public int total;

    public ArrayList<JobIntro> list;

}
