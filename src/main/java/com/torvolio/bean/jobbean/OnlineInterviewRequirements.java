/*
 * Interview, online test and person test requirement flags, each defaulting to -1.
 */
package com.torvolio.bean.jobbean;

import java.io.Serializable;

public class OnlineInterviewRequirements implements Serializable
{

    public int onlineinterview = -1;

    public int onlinetest = -1;

    public int persontest = -1;
}
