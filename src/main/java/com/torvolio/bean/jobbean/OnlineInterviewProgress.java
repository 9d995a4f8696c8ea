/*
 * Three int progress flags, where interview starts at -1 and the others at 0.
 */
package com.torvolio.bean.jobbean;

import java.io.Serializable;

public class OnlineInterviewProgress implements Serializable
{

    public int onlinetest;

    public int persontest;

    public int interview = -1;
}
