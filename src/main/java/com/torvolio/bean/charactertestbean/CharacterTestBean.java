/*
 * Serializable holder for one test sheet: alias, sheet id, title, question count, time text and
 * description, plus its list of questions.
 */
package com.torvolio.bean.charactertestbean;

import java.io.Serializable;
import java.util.ArrayList;

public class CharacterTestBean implements Serializable{
	public String alias;
	public long sheetid;
	public String title;
	public int question_count;
	public String totaltime;
	public String description;
	
	public ArrayList<CharacterTestIntro> list;
	
	
}
