/*
 * Lists the questions of one test, either character or online, in QuestionView rows, with
 * setQuestions choosing the mode and the matching list. Each answer is saved in a map from
 * question id to an option key or free text when the user picks or types, and on every bind the
 * saved answer is written back into the view, so recycled rows show their own question's state.
 * getAnswers exposes this map to the caller.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvolio.bean.charactertestbean.CharacterTestIntro;
import com.torvolio.bean.onlinetestbean.OnlineTestIntro;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XL;
import com.torvolio.widgets.view.QuestionView;

import java.util.ArrayList;
import java.util.HashMap;

public class ExamAdapter extends BaseAdapter{

	private static final String Tag = ExamAdapter.class.getSimpleName();
	private ArrayList<CharacterTestIntro> characterQuestions;
	private ArrayList<OnlineTestIntro> onlineQuestions;
	/**
	 * Keys are question ids as strings; values are option keys as strings or free text, and one
	 * map holds answers for whichever mode is active.
	 */
	private HashMap<String, String> answers;
	private QuestionView.Type type;
	private Context context;
	public ExamAdapter(Context context){
		this.context = context;
		this.answers = new HashMap<String, String>();
	}
	
	/**
	 * The list is cast unchecked to the type named by the mode; a list of the wrong element type
	 * fails only when an element is read.
	 */
	public void setQuestions(QuestionView.Type type, Object questions){
		this.type = type;
		switch(type){
		case CHARACTER_TEST:
			this.characterQuestions = (ArrayList<CharacterTestIntro>) questions;
			break;
		case ONLINE_TEST:
			this.onlineQuestions = (ArrayList<OnlineTestIntro>) questions;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the live map, so answers given after this call still appear in it.
	 */
	public HashMap<String, String> getAnswers(){
		return answers;
	}
	
	@Override
	public int getCount() {
		int size = 0;
		// With no mode set the list has zero rows, so getView never runs with a null type.
		if(type == null){
			
		}else{
			switch(type){
			case CHARACTER_TEST:
				size = characterQuestions == null ? 0 : characterQuestions.size();
				break;
			case ONLINE_TEST:
				size = onlineQuestions == null ? 0 : onlineQuestions.size();
				break;
			default:
				XL.e(Tag, "please set the question type ");
				break;
			}
		}
		
		return size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertedView, ViewGroup parent) {
		
		// A view is built only when none is recycled; after that, setQuestion below rebinds it to
		// the question at this position.
		if(convertedView == null){
			switch(type){
			case CHARACTER_TEST:
				convertedView = QuestionView.create(context, type, characterQuestions.get(position));
				break;
			case ONLINE_TEST:
				convertedView = QuestionView.create(context, type, onlineQuestions.get(position));
				break;
			default: 
				break;
			}
			
		}
		
		QuestionView questionView = (QuestionView)convertedView;
		// A new listener is attached on each bind, so answers go to the question now shown in this
		// recycled view.
		questionView.setQuestionAnswerListener(new QuestionView.OnQuestionAnswerd() {
			
			@Override
			public void onOptionChecked(int key) {
				switch(type){
				case CHARACTER_TEST:
					CharacterTestIntro questionCharacter = characterQuestions.get(position);
					answers.put("" + questionCharacter.id, "" + key);
					break;
				case ONLINE_TEST:
					OnlineTestIntro questionOnline = onlineQuestions.get(position);
					// In online tests option picks are kept only for single-answer questions;
					// picks on other types are ignored here.
					if(questionOnline.type.equals("singleanswer")){
						answers.put("" + questionOnline.id, "" + key);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onEditFinished(String answer) {
				switch(type){
				case CHARACTER_TEST:
					CharacterTestIntro questionCharacter = characterQuestions.get(position);
					// Text typed for a character question replaces any option key saved under the
					// same id.
					answers.put("" + questionCharacter.id, answer);
					break;
				case ONLINE_TEST:
					OnlineTestIntro questionOnline = onlineQuestions.get(position);
					if(questionOnline.type.equals("freeinput")){
						// Clearing a free-input answer removes its entry, so an unanswered
						// question has no key instead of an empty value.
						if(EmptyUtils.isEmpty(answer)){
							answers.remove("" + questionOnline.id);
						}else{
							answers.put("" + questionOnline.id, answer);
						}
					}
					break;
				default:
					break;
				}
			}
		});
		
		// Restores the saved answer, which is null for an unanswered question; free-input
		// questions get it as text and the others as a selected option.
		switch(type){
		case CHARACTER_TEST:
			questionView.setQuestion(type,characterQuestions.get(position));
			String option = answers.get("" + characterQuestions.get(position).id);
			questionView.setOption(option);
			break;
		case ONLINE_TEST:
			questionView.setQuestion(type,onlineQuestions.get(position));
			if(onlineQuestions.get(position).type.equals("freeinput")){
				String answer = answers.get("" + onlineQuestions.get(position).id);
				questionView.setAnswer(answer);
			}else{
				String option1 = answers.get("" + onlineQuestions.get(position).id);
				questionView.setOption(option1);
			}
			break;
		default: 
			break;
		}
		
		return convertedView;
	}

}
