/*
 * One status step holding a title, an event time string and an int status id.
 */
package com.torvolio.bean.jobbean;

import java.io.Serializable;

public class JobStatus implements Serializable
{
    public String title;

    public String event_time;

    public int status_id;
}
