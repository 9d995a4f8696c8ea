/*
 * Edits one skill entry for a profile and hands it back to the launching screen as an activity
 * result. onCreate builds the views and fills the year and month pickers, then getData reads the
 * skill and the list of existing skills from the Intent. onResume loads the skill-level table from
 * ConstDataCache once and fills the pickers and name field from that skill. Tapping complete runs
 * onSavepressed, which sets the month count and level, checks the name for duplicates and passes
 * the skill to postSkillData, which sets RESULT_OK and finishes.
 */
package com.torvolio.ui.activity.infoedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.profilebean.SkillIntro;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XT;
import com.torvolio.widgets.view.CustomEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import net.simonvt.numberpicker.NumberPicker;

public class SkillEditPage extends Activity implements OnClickListener
{
	public final static String Tag = SkillEditPage.class.getSimpleName();
	public final static String Default_Value = "skill";
	public final static String Result_Value = "resultValue";
	private NumberPicker yearsWheel;
	private NumberPicker monthsWheel;
	private NumberPicker skillLevelWheel;
	private View backView;
	private View completeView;
	private CustomEditText skillInput;
	/**
	 * True when the edited skill is a new entry; only new entries are checked against allskill for
	 * duplicate names.
	 */
	private boolean isNew = false;
	private SkillIntro defaultValue;
	/**
	 * Skills already on the profile, read from the "allskill" extra; when it is null,
	 * onSavepressed posts no result.
	 */
	private ArrayList<SkillIntro> allskill;

	/**
	 * Sorted skill_exp keys as strings, parallel to value: level picker index i maps back to key
	 * i.
	 */
	private ArrayList<String> key;

	private ArrayList<String> years;
	private ArrayList<String> months;
	private ArrayList<String> levels;

	private ArrayList<String> value;
	private StaticDataBean data;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Window features must be requested before setContentView, so this line has to stay above
		// it.
		this.getWindow().requestFeature( Window.FEATURE_NO_TITLE );
		this.setContentView( R.layout.activity_skilledit );
		viewInit();
		// viewInit runs first, but the pickers are not filled from defaultValue until onResume,
		// because that step also needs the cached skill-level table.
		getData( getIntent() );
		PipaApp.registerActivity( this );
	}

	@Override
	protected void onNewIntent( Intent intent )
	{
		super.onNewIntent( intent );
		getData( intent );
	}

	@SuppressWarnings( "unchecked" )
	private void getData( Intent intent )
	{
		defaultValue = (SkillIntro) intent.getSerializableExtra( Default_Value );
		allskill = (ArrayList<SkillIntro>) intent.getSerializableExtra( "allskill" );
		// A missing extra gives an empty skill, and a tid of -1 marks one not yet saved; both
		// count as new.
		if ( defaultValue == null )
		{
			defaultValue = new SkillIntro();
			isNew = true;
		}
		else if ( defaultValue.tid == -1 )
		{
			isNew = true;
		}
		// A non-null is field clears isNew even in those cases, so such a skill skips the
		// duplicate check.
		if ( defaultValue.is != null )
		{
			isNew = false;
		}

	}

	private void viewInit()
	{
		yearsWheel = (NumberPicker) ViewFindUtils.findViewById( R.id.np_year, this );
		monthsWheel = (NumberPicker) ViewFindUtils.findViewById( R.id.np_month, this );
		monthsWheel.setVisibility( View.INVISIBLE );

		skillLevelWheel = (NumberPicker) ViewFindUtils.findViewById( R.id.np_skill, this );
		skillLevelWheel.setVisibility( View.INVISIBLE );
		skillInput = (CustomEditText) ViewFindUtils.findViewById( R.id.et_skill_name, this );
		backView = ViewFindUtils.findViewById( R.id.tv_back, this );
		completeView = ViewFindUtils.findViewById( R.id.tv_complete, this );
		dataInit();
		actionInit();

	}

	private void actionInit()
	{
		backView.setOnClickListener( this );
		completeView.setOnClickListener( this );
	}

	private void dataInit()
	{
		years = new ArrayList<String>();
		Collections.addAll( years, getResources().getStringArray( R.array.skill_years ) );
		// Makes the picker's first child view unfocusable.
		yearsWheel.getChildAt( 0 ).setFocusable( false );
		yearsWheel.setMinValue( 0 );
		yearsWheel.setMaxValue( years.size() - 1 );
		yearsWheel.setValue( 0 );
		yearsWheel.setDisplayedValues( years.toArray( new String[]
		{} ) );

		months = new ArrayList<String>();
		// Labels run from 0月 to 11月, so the picker index is the month count itself.
		for ( int i = 0; i < 12; i++ )
		{
			months.add( String.valueOf( i ) + "月" );
		}
		monthsWheel.getChildAt( 0 ).setFocusable( false );
		monthsWheel.setMinValue( 0 );
		monthsWheel.setMaxValue( months.size() - 1 );
		monthsWheel.setValue( 0 );
		monthsWheel.setDisplayedValues( months.toArray( new String[]
		{} ) );

	}

	private void defaultValueInit()
	{
		HashMap<Integer, String> arr = data.skill_exp;
		Object[] keys = arr.keySet().toArray();
		// Keys are sorted so key and value line up in ascending key order; keys {3, 1, 2} give key
		// [1, 2, 3] with their labels in that order.
		Arrays.sort( keys );
		key = new ArrayList<String>();
		for ( Object sort_key : keys )
		{
			key.add( "" + (Integer) sort_key );
		}
		value = new ArrayList<String>();
		for ( Object sort_key : keys )
		{
			value.add( "" + arr.get( (Integer) sort_key ) );
		}

		// levels is the same list object as value, not a copy.
		levels = value;
		skillLevelWheel.setMinValue( 0 );
		skillLevelWheel.setMaxValue( levels.size() - 1 );
		skillLevelWheel.getChildAt( 0 ).setFocusable( false );
		skillLevelWheel.setDisplayedValues( levels.toArray( new String[]
		{} ) );

		if ( android.text.TextUtils.isEmpty( defaultValue.name ) )
		{
			skillInput.setHint( "输入技能名称" );
			skillInput.setText( null );
			// A new skill starts on index 1, the level of the second-smallest key.
			skillLevelWheel.setValue( 1 );
			yearsWheel.setValue( 0 );
			monthsWheel.setValue( 0 );
		}
		else
		{
			skillInput.setHint( "输入技能名称" );
			skillInput.setText( defaultValue.name );
			skillInput.setSelection( defaultValue.name.length() );
			// exp is matched by its string form; -1, meaning no such key, leaves the level picker
			// where it is.
			int defaultCurent = key.indexOf( "" + defaultValue.exp );
			if ( defaultCurent >= 0 ) skillLevelWheel.setValue( defaultCurent );
			int months = defaultValue.month;
			// month holds a total count: 30 gives year index 2 and month index 6.
			int year = months / 12;
			months = months % 12;
			yearsWheel.setValue( year );
			monthsWheel.setValue( months );

		}

	}

	private void onSavepressed()
	{
		// first entry stands for half a year, entry 6 for six years, the rest for whole years
		String year = years.get( yearsWheel.getValue() );
		// indexOf returns the first matching label, so this equals the picker value as long as the
		// labels are distinct.
		int index = years.indexOf( year );
		if ( index == 0 )
		{
			year = "6";
		}
		else if ( index == 6 )
		{
			year = "72";
		}
		else
		{

			// Other positions count whole years: index 3 stores 36 months.
			year = "" + 12 * index;
		}

		// month and exp are written before the name is checked, so a rejected save still leaves
		// them changed on defaultValue, which onBackPressed may return.
		defaultValue.month = Integer.parseInt( year );
		// the experience level is always the normal one
		defaultValue.exp_level = "普通";
		defaultValue.exp = 2;

		String skill_name = skillInput.getText().toString();
		if ( TextUtils.isEmpty( skill_name ) )
		{
			XT.show( "请输入技能名称" );
		}
		else if ( allskill != null )
		{
			// Only new skills are checked; matching ignores case, comparing is for entries not
			// flagged isRec and name for entries whose is is null.
			if ( isNew )
			{
				for ( int i = 0; i < allskill.size(); i++ )
				{
					SkillIntro si = allskill.get( i );
					if ( !si.isRec && si.is != null && si.is.toLowerCase().equals( skill_name.toLowerCase() ) )
					{
						XT.show( "该技能已存在" );
						return;
					}
					if ( si.is == null && si.name != null && si.name.toLowerCase().equals( skill_name.toLowerCase() ) )
					{
						XT.show( "该技能已存在" );
						return;
					}
				}
			}
			defaultValue.name = skill_name;
			postSkillData( defaultValue );
		}
	}

	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.tv_complete:
			onSavepressed();
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// A skill whose tid is not -1 is handed back with RESULT_OK even without saving; otherwise
		// no result is set, so the caller sees RESULT_CANCELED.
		if ( defaultValue.tid != -1 )
		{
			Intent data = new Intent();
			data.putExtra( Result_Value, defaultValue );
			this.setResult( Activity.RESULT_OK, data );
		}
		finish();
	}

	private void postSkillData( SkillIntro skill )
	{
		// A skill with no is value takes its name there before it is returned.
		if ( skill.is == null || TextUtils.isEmpty( skill.is ) )
		{
			skill.is = skill.name;
		}
		Intent data = new Intent();
		data.putExtra( Result_Value, skill );
		this.setResult( Activity.RESULT_OK, data );
		this.finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Guarded by data so the table loads and the pickers reset only on the first resume; later
		// resumes, including after onNewIntent replaced defaultValue, keep the current picker
		// values.
		if ( data == null )
		{
			data = ConstDataCache.get( ConstDataCache.Column.Skill );
			defaultValueInit();
		}
		MobclickAgent.onPageStart( getResources().getString( R.string.name_skill_edit_page ) );
		MobclickAgent.onResume( this );
		// Waits 500 ms on the main thread before showing the keyboard for the name field.
		new Handler().postDelayed( new Runnable()
		{
			@Override
			public void run()
			{
				showInputManager();
			}
		}, 500 );

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd( getResources().getString( R.string.name_skill_edit_page ) );
		MobclickAgent.onPause( this );
	}

	public void showInputManager()
	{
		// Any failure here is printed and ignored.
		try
		{
			InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
			imm.showSoftInput( skillInput, 0 );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	public void hindSoftKey()
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
			// Uses the name field's window token; failures are printed and ignored.
			imm.hideSoftInputFromWindow( skillInput.getWindowToken(), 0 );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

	}

}
