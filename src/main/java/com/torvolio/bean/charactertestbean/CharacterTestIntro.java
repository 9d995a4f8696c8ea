/*
 * Serializable single question with its text, its option strings and a numeric id.
 */
package com.torvolio.bean.charactertestbean;

import java.io.Serializable;
import java.util.ArrayList;

public class CharacterTestIntro implements Serializable{
	public String question;
	public ArrayList<String> options;
	public long id;
	
}
