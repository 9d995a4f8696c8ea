package com.torvolio.ui.campaign.bean;

import java.io.Serializable;

/**
 * One selectable city entry. Every field is kept as text, including the ids and the hit count.
 */
public class CampaignCity implements Serializable {
	
	
	/**
    "id": "10",
    "state": "湖南",
    "city": "长沙",
    "id_state": "19",
    "id_city": "183",
    "is_show": "1",
    "hits": "0"*/
	
	public String id ;
	public String state ;
	public String city ;
	public String id_city ;
	public String id_state ;
	public String is_show ;
	public String hits ;

}
