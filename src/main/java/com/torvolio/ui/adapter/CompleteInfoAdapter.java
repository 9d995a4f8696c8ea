/*
 * Shows a list of profile questions, each drawn by an AdapterCompleteinfoView, and opens an editor
 * chosen by the question's alias when a row's edit control is tapped. The dialogs are built once
 * in the constructor and shared by every row, so each tap rebinds the shown dialog to the tapped
 * question and its callbacks. Editors write their results into that question's hidden_value map,
 * mostly under "local_show", and call notifyDataSetChanged so the rows redraw from the changed
 * questions. setData must supply the list before rows appear, and the EXPECTLOCATION branch needs
 * the context to be an Activity.
 */
package com.torvolio.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvolio.bean.completeinfobean.CompleteInfoQuestion;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.ui.activity.citychoose.view.CityAddActivity;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.CustomSelectionDialog;
import com.torvolio.widgets.dialog_normal.CustomSetSalary;
import com.torvolio.widgets.dialog_numberpicker.CustomExperenceDialog_NumberPicker;
import com.torvolio.widgets.dialog_numberpicker.CustomSalaryChoiceDialog_NumberPicker;
import com.torvolio.widgets.dialog_numberpicker.CustomSkillDialog_NumberPicker;
import com.torvolio.widgets.dialog_numberpicker.CustomWheelChoiceDialog_NumberPicker;
import com.torvolio.widgets.dialog_numberpicker.SetDateDialog_NumberPicker;
import com.torvolio.widgets.view.AdapterCompleteinfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * 完善信息对话框适配器
 */
public class CompleteInfoAdapter extends BaseAdapter{
	
	private static final String Tag = CompleteInfoAdapter.class.getSimpleName();
	
	private StaticDataBean staticDataBean;
	private ArrayList<CompleteInfoQuestion> questions;
	private Context context;
	/**
	 * One selection dialog serves every row; its data is replaced on each tap and its dismiss
	 * listener is set again in every getView call.
	 */
	private CustomSelectionDialog selectionDialog;
	private CustomSkillDialog_NumberPicker skillDialog;
	private CustomExperenceDialog_NumberPicker expDialog;
	private SetDateDialog_NumberPicker setDateDialog;
	private CustomSalaryChoiceDialog_NumberPicker salaryChoiceDialog;
	private CustomWheelChoiceDialog_NumberPicker wheelChoiceDialog;
	private CustomSetSalary setSalary;
	
	/**
	 * Set true by a tap on any row's edit control and never reset here, so a caller can tell
	 * whether the user opened any editor.
	 */
	public boolean isEdited = false;
	
	
	public CompleteInfoAdapter(Context context){
		this.context = context;
		//构造相应对话框
		selectionDialog = new CustomSelectionDialog(context);
		skillDialog = new CustomSkillDialog_NumberPicker(context);
		expDialog = new CustomExperenceDialog_NumberPicker(context);
		setDateDialog = new SetDateDialog_NumberPicker(context, 18, 65);
		salaryChoiceDialog = new CustomSalaryChoiceDialog_NumberPicker(context);
		wheelChoiceDialog =new CustomWheelChoiceDialog_NumberPicker(context);
		// A single salary dialog serves both the SALARY and CURRENT_SALARY questions.
		setSalary = CustomSetSalary.create(context);
		
	}
	
	/**
	 * Keeps the caller's list itself, so the skill delete path below removes rows from that same
	 * list; the caller must refresh the list after calling this.
	 */
	public void setData(ArrayList<CompleteInfoQuestion> questions){
		this.questions = questions;
	}
	
	public void setStaticData(StaticDataBean data){
		this.staticDataBean = data;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView never runs before setData.
		return questions == null ? 0 : questions.size();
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
		if(convertedView == null){
			convertedView = new  AdapterCompleteinfoView(context);
		}
		final CompleteInfoQuestion question = questions.get(position);
		// Creating the map here lets every editor branch below read and write hidden_value without
		// its own null check.
		if(question.hidden_value == null){
			question.hidden_value = new HashMap<String, String>();
		}
		final AdapterCompleteinfoView adapterView = (AdapterCompleteinfoView)convertedView;
		
		adapterView.setCompleteQuestion(question);
		// A new listener is attached on every bind, so a recycled row view always edits the
		// question now at this position.
		adapterView.setEditListener(new AdapterCompleteinfoView.EditListener() {
			
			@Override
			public void onClick() {
				isEdited = true;
				if(question.alias.equals("WORK_EXP")){
					expDialog.setData(question);
					expDialog.show();
					// The redraw on dismiss shows whatever the experience dialog wrote into the
					// question it was given.
					expDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							notifyDataSetChanged();
						}
					});
				}else if(question.alias.equals("SKILL")){
					skillDialog.setData(question);
					skillDialog.show();
					skillDialog.setOnCompleteListener(new CustomSkillDialog_NumberPicker.OnCompleteListener() {
						
						@Override
						public void onCompleted(String skillName, String months,
								String skillProgress) {
							// Raw values are kept under separate keys, and a display label is
							// built from them under "local_show".
							question.hidden_value.put("skill_name", skillName);
							question.hidden_value.put("skill_level", skillProgress);
							question.hidden_value.put("skill_exp", months);
							//构造本地显示标签
							int m = Integer.parseInt(months);
							int year = m / 12;
							int mon = m % 12;
							String level = question.choices.get(skillProgress);
							String localShow = skillName + " " + year + "年"+ mon +"月 " + level;
							question.hidden_value.put("local_show", localShow);
							notifyDataSetChanged();
						}

						@Override
						public void onBackClick(boolean isDelete) {
							if(isDelete){
								// Removes the row at the position captured when this row was
								// bound.
								questions.remove(position);
								notifyDataSetChanged();
							}
						}
					});
				}
				else if(question.alias.equals("MORESKILL")){
					// Handled exactly like SKILL, with the same keys and the same delete-on-back
					// behaviour.
					skillDialog.setData(question);
					skillDialog.show();
					skillDialog.setOnCompleteListener(new CustomSkillDialog_NumberPicker.OnCompleteListener() {
						
						@Override
						public void onCompleted(String skillName, String months,
								String skillProgress) {
							question.hidden_value.put("skill_name", skillName);
							question.hidden_value.put("skill_level", skillProgress);
							question.hidden_value.put("skill_exp", months);
							//构造本地显示标签
							int m = Integer.parseInt(months);
							int year = m / 12;
							int mon = m % 12;
							String level = question.choices.get(skillProgress);
							String localShow = skillName + " " + year + "年"+ mon +"月 " + level;
							question.hidden_value.put("local_show", localShow);
							notifyDataSetChanged();
						}

						@Override
						public void onBackClick(boolean isDelete) {
							if(isDelete){
								questions.remove(position);
								notifyDataSetChanged();
							}
						}
					});
				}
				else if(question.alias.equals("AGE")){  //年龄选择框
					setDateDialog.show();
					// A saved value with exactly three hyphen-separated parts is read as year,
					// month and day to preset the picker; any other shape leaves the picker's own
					// default.
					String defaultValue = question.hidden_value.get("local_show");
					if(defaultValue != null){
						String[] days = defaultValue.split("-");
						if(days.length == 3){
							int year = Integer.parseInt(days[0]);
							int month = Integer.parseInt(days[1]);
							int day = Integer.parseInt(days[2]);
							setDateDialog.setDefault(year, month, day);
						}
					}
					
					setDateDialog.setCompleteListener(new SetDateDialog_NumberPicker.CompleteListener() {	
						@Override
						public void onComplete(String birthDay) {
							// The chosen date string is stored as it is, which is the form the
							// default parsing above reads back.
							question.hidden_value.put("local_show", birthDay);
							notifyDataSetChanged();
						}
					});
					
				}
				else if(question.alias.equals("EXPECTLOCATION")){
					// Opens the city picker with an empty starting list and a limit of one city;
					// the result goes to the Activity's onActivityResult with request code 1, not
					// to this adapter.
					ArrayList<City> city = new ArrayList<City>();
					Intent intent = new Intent(context,CityAddActivity.class);
					intent.putExtra("city", city);
					intent.putExtra("max", 1);
					intent.putExtra("citytitle", "期望工作地点");
				
					((Activity) context).startActivityForResult(intent, 1);
					
				}
				
				else if(question.alias.equals("SALARY")){
					// Presets the dialog with the saved salary, which is null before the first
					// edit.
					String salary = question.hidden_value.get("local_show");
					setSalary.setDefault(salary);
					setSalary.setAction(new CustomSetSalary.CompeteAction() {
						@Override
						public void onCompete(String salary) {
							question.hidden_value.put("local_show", "" + salary);
							notifyDataSetChanged();
						}
					});
					setSalary.show();
					
				}else if(question.alias.equals("CURRENT_SALARY")){
					String salary = question.hidden_value.get("local_show");
					setSalary.setDefault(salary);
					setSalary.setAction(new CustomSetSalary.CompeteAction() {
						@Override
						public void onCompete(String salary) {
							question.hidden_value.put("local_show", "" + salary);
							notifyDataSetChanged();
						}
					});
					setSalary.show();
				}
				else if(question.alias.equals("LOCATION")   || question.alias.equals("INDUSTRY") || question.alias.equals("MARRIAGE") 
						 || question.alias.equals("ENTRY_DEADLINE")   || question.alias.equals("DEGREE") 
						 	|| question.alias.equals("LANG")){
					if(question.choices != null){
						// For LANG an extra choice under key "0" is added to the question's own
						// choices; put replaces the same key, so repeated taps do not duplicate
						// it.
						if(question.alias.equals("LANG")){
							question.choices.put("0", "无");
						}
					}				
				    // The selection dialog edits the question itself; the row redraws through the
				    // dismiss listener set near the end of getView.
				    selectionDialog.setData(question);
				    selectionDialog.show();
				}
				else if(question.alias.equals("ACCEPTEDTERMS")){
					
				}
				else{
					if(question.choices != null){
						// The TreeMap sorts keys in String order, so datas and key become parallel
						// lists: choices {"2":"B","1":"A"} give key ["1","2"] and datas ["A","B"].
						// Note "10" sorts before "2".
						TreeMap<String,String> valuesMap = new TreeMap<String,String>(question.choices);
						final  ArrayList<String> datas = new ArrayList<String>(valuesMap.values());
						//先对key进行排序，再用value进行作为显示文字
						final  ArrayList<String> key = new ArrayList<String>(valuesMap.keySet());
						wheelChoiceDialog.setData(datas);
						wheelChoiceDialog.setTitle(question.text_jobseeker);
						//选择默认值
						String defaultValue = question.hidden_value.get("local_show");
						if(!EmptyUtils.isEmpty(defaultValue)){
							
							// Here local_show holds a choice key, not its label, so the key's
							// index is used to find the label to preselect.
							int defaultIndex = key.indexOf(defaultValue);
							if(defaultIndex >= 0){
								
								String defaultValue1 = datas.get(defaultIndex);
								wheelChoiceDialog.setDefault(defaultValue1);
							}
						}
						//监听
						wheelChoiceDialog.setListener(new CustomWheelChoiceDialog_NumberPicker.SelectionListener() {
							@Override
							public void onSelected(String selectOne) {
								//选择 键的下标
								int position = datas.indexOf(selectOne);
								String keyStr = key.get(position);
								if(question.hidden_value == null){
									question.hidden_value = new HashMap<String, String>();
								}
								question.hidden_value.put("local_show", keyStr);
								notifyDataSetChanged();
							}					
						});
						wheelChoiceDialog.show();
					}
					
				}
				
				
		
				
			}
			
		});
		
		
		// Every call sets the same redraw-on-dismiss behaviour on the shared dialog, so the last
		// one set works for any row.
		selectionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				notifyDataSetChanged();
			}
		 });
		
		return convertedView;
	}




	
}
