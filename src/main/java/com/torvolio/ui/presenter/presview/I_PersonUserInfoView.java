/*
 * Contract for a profile screen that the presenter fills field by field: head image, name, sex,
 * age, address, expectations, a bound company, counts and connection state. The boolean *Empty
 * setters mark single sections as empty. addJobseekerLayout and addHRLayout choose between two
 * body layouts. getConnIndex is the only value read back, of the same ConnectionUtils.Relation
 * type that setconnIndex takes.
 */
package com.torvolio.ui.presenter.presview;

import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.bean.profilebean.EntryDeadline;
import com.torvolio.bean.profilebean.ExpectedIndustry;
import com.torvolio.bean.profilebean.ExpectedJobtype;
import com.torvolio.bean.profilebean.ExpectedSalary;
import com.torvolio.utils.logicenter.ConnectionUtils;

import java.util.HashMap;

public interface I_PersonUserInfoView {

	public ConnectionUtils.Relation getConnIndex();

	public void setUserhead(String url);

	public void setUsername(String name);

	public void setSex(String sex);

	public void setPosition(String str);

	public void setExpectTv_pos(HashMap<String, String> hashMap);

	public void setTime(String format);

	public void setVerifyStatus(boolean isVerified);

	public void setCompanyname(String companyname);

	public void setconnIndex(ConnectionUtils.Relation connIndex);

	public void tagsInvalidate();

	public void setContentVisible(int visible);

	public void setAddress(String city, String country);

	public void setTv_industry(ExpectedIndustry industry);

	public void setUserAge(int age);

	public void setLatestWorkName(String str);

	public void setAduAndWorkInfo(String adu, String workInfo);

	/**
	 * Three counts in one call, in the order focusings, focusons, viewers.
	 */
	public void setNumData(int focusings, int focusons, int viewers);

	public void setOperationText(String operationStr);

	public void setBindCompany(boolean isBind);

	/**
	 * The deadline and job type beans are passed together in one call.
	 */
	public void setDeadlineAndWorktype(EntryDeadline entryDeadline, ExpectedJobtype workType);

	public void setExpectPosAndSalary(String pos, ExpectedSalary salary);

	public void setEduEmpty(boolean isEmpty);

	public void setWorkexpEmpty(boolean isEmpty);

	public void setDeleteVisiable(int visiable);

	public void setTitleEmpty(boolean isEmpty);

	public void setExpectEmpty(boolean isEmpty);

	public void setCurrentCompanyEmpty(boolean isEmpty);

	public void setJobSeekerBodyEmpty(boolean isEmpty);

	public void setBindCompanyIndustry(String industryStr);

	public void setBindCompanyname(String companyname);

	/**
	 * Two counts, joinedNum then hiringNum.
	 */
	public void setBindCompanyNum(int joinedNum, int hiringNum);

	public void setBindCompanylogo(String logo);

	public void setBindCompanybrief(String bindCompanyName, String bindCompanyScale);

	public void setOperationClickable(boolean isClickable);

	public void setOperationBgColor(int colorId);

	public void setConnection(HumanResponceIntro intro);
	
	public void addJobseekerLayout();
	
	public void addHRLayout();
	
	public void setSkillEmpty(boolean isEmpty);
	
	public void setEduexpsAdapter(BaseAdapter adapter);
	
	public void setWorkexpsAdapter(BaseAdapter adapter);
	
	/**
	 * Skill tags arrive one ready-made TextView per call.
	 */
	public void addSkilltag(TextView tv_skill);
	
	public void removeAlltags();
}
