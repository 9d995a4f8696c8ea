/*
 * Serializable question with id, alias, seeker text, match rule, unit, and two string-to-string
 * maps for choices and hidden values.
 */
package com.torvolio.bean.completeinfobean;

import java.io.Serializable;
import java.util.HashMap;

public class CompleteInfoQuestion implements Serializable{
	public long id;
	public String text_jobseeker;
	public String match_rule;
	public String unit;
	public String alias;
	public HashMap<String, String> choices;
	public HashMap<String, String> hidden_value;
	
	public CompleteInfoQuestion(){
		
	}
	
	/**
	 * Copies every field except choices, which stays null in the copy; hidden_value is assigned by
	 * reference, so both objects share one map.
	 */
	public CompleteInfoQuestion(CompleteInfoQuestion other){
		this.id = other.id;
		this.alias = other.alias;
		this.text_jobseeker = other.text_jobseeker;
		this.match_rule = other.match_rule;
		this.unit = other.unit;
		this.hidden_value = other.hidden_value;
		
	}
	
	/**
	 * Equal when ids match and aliases are equal; the argument and its alias must be non-null,
	 * since the cast is unchecked and equals is called on that alias.
	 */
	public boolean equals(Object arg){
		boolean flag = false;
		
		
		CompleteInfoQuestion temp = (CompleteInfoQuestion)arg;
		if(temp.id == this.id){
			if(temp.alias.equals(this.alias)){
				flag = true;
			}
		}
		
		return flag;
	}
	
	
}
