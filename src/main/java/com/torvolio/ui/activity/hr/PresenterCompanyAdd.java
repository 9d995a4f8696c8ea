/*
 * Backs an editor for a list of companies. setView appends an empty string to the caller's list as
 * a placeholder for the "+" tile, showDefault inflates one tile per entry and hands each to the
 * ICompanyAddView, and the add dialog inserts new names at index 0 so the placeholder stays last.
 * Every count shown is size minus one for that placeholder. setView must run before showDefault,
 * and okFinish strips the placeholder and returns the list as the "companies" result.
 */
package com.torvolio.ui.activity.hr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.presenter.presview.ICompanyAddView;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.CustomEditDialog;

import java.util.ArrayList;

public class PresenterCompanyAdd {

	private ICompanyAddView viewActivity;
	
	private ArrayList<String> companies;
	
	private Context context;
	
	private LayoutInflater inflater;
	
	/**
	 * Cap on real entries; it is 0 until setView sets it.
	 */
	private int num;
	
	/**
	 * One toast reused for every message; its text is reset before each show, and okFinish and
	 * tCancel cancel it.
	 */
	private Toast T;

	public PresenterCompanyAdd(Context context) {
		this.context = context;
		inflater=LayoutInflater.from(context);
		T=Toast.makeText(context, "最多只能添加"+num+"个", Toast.LENGTH_SHORT);
	}

	public void setView(ICompanyAddView companyaddActivity,ArrayList<String> companies,int num) {
		this.viewActivity = companyaddActivity;
		this.companies=companies;
		this.num=num;
		// Changes the caller's list: the appended "" is the add placeholder that okFinish removes
		// again.
		companies.add("");
	}
	
	
	public void showDefault(){
		for(final String comp : companies)
		{
			final View viewgroup = inflater.inflate(R.layout.view_addcompany, null);
			FrameLayout fl_company=(FrameLayout) viewgroup.findViewById(R.id.fl_company);
			TextView tv_name=(TextView) viewgroup.findViewById(R.id.tv_name);
			final ImageView iv_remove=(ImageView) viewgroup.findViewById(R.id.iv_remove);
			// A non-empty entry gets a remove button that drops its tile and the first equal
			// entry; the empty entry becomes the add tile.
			if(!EmptyUtils.isEmpty(comp)){
				tv_name.setTextSize(15);
				tv_name.setText(comp);
				iv_remove.setVisibility(View.VISIBLE);	
				iv_remove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						viewActivity.redCompany(viewgroup);
						companies.remove(comp);
						viewActivity.setShow(String.valueOf(companies.size()-1));
					}
				});
				}else{
					tv_name.setText("    +    ");
					tv_name.setTextSize(15);
					iv_remove.setVisibility(View.GONE);
					fl_company.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// The cap is num companies, not counting the placeholder. The toast
							// reports num.
							if (companies.size() - 1 >= num) {
								T.setText("最多只能添加" + num + "个");
								T.show();
							} else {
								showAdd();
							}
						}
					});
				}
				viewActivity.addCompany(viewgroup,comp);
		}
		viewActivity.setShow(String.valueOf(companies.size()-1));
	}
	
	private void addView(final String company){
		final View viewgroup = inflater.inflate(R.layout.view_addcompany, null);
		FrameLayout layout=(FrameLayout) viewgroup.findViewById(R.id.fl_company);
		TextView tv_name=(TextView) viewgroup.findViewById(R.id.tv_name);
		ImageView iv_remove=(ImageView) viewgroup.findViewById(R.id.iv_remove);
		if(!EmptyUtils.isEmpty(company)){
		tv_name.setTextSize(15);
		tv_name.setText(company);
		iv_remove.setVisibility(View.VISIBLE);
		}
		iv_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				companies.remove(company);
				viewActivity.redCompany(viewgroup);
				viewActivity.setShow(String.valueOf(companies.size()-1));
			}
		});
		viewActivity.addCompany(viewgroup,company);
		viewActivity.setShow(String.valueOf(companies.size()-1));
	}

	private void showAdd() {
		CustomEditDialog ced = new CustomEditDialog(context);
		ced.setOnClickListener(new CustomEditDialog.OnClickListener() {
			@Override
			public void onClick(int position,String company){
				switch (position) {
				case 1:
					boolean canadd = true;
					// The check covers every entry, placeholder included, so empty input counts as
					// a duplicate and is dropped without a toast, while a real duplicate shows
					// "重复添加".
					for (int i = 0; i < companies.size(); i++) {
						if (companies.get(i).toString().equals(company))
							canadd = false;
					}
					if (canadd) {
						// Inserting at 0 keeps the placeholder last, so size minus one still
						// counts only real names.
						companies.add(0,company);
						addView(company);
					} else if(!EmptyUtils.isEmpty(company)){
						T.setText("重复添加");
						T.show();
					}
					break;
				}
			}
		});
		ced.setTitle("请输入感兴趣的公司");
		ced.show();
	}

	public void okFinish(){
		T.cancel();
		Intent i=new Intent();
		// remove("") drops the placeholder, so the result holds only the names the user entered.
		companies.remove("");
		i.putExtra("companies", companies);
		((Activity) context).setResult(Activity.RESULT_OK, i);
		((Activity) context).finish();	
	}

	public void tCancel()
	{
		T.cancel();
	}

}
