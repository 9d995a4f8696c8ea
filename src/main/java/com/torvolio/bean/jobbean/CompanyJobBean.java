/*
 * A list of CompanyJobIntro positions alongside an int total.
 */
package com.torvolio.bean.jobbean;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyJobBean implements Serializable
{

    public ArrayList<CompanyJobIntro> positions;

    public int total;
}
