/*
 * Builds one horizontal row of a profile-completion list: a question label on the left and an
 * answer label on the right, inside a 40dp-high container. setCompleteQuestion picks the answer
 * text by the question's alias. It reads stored values from hidden_value and, for choice
 * questions, maps them through choices. Values that are unset show a placeholder. Taps on the
 * container go to the EditListener set by the caller, if there is one.
 */
package com.torvolio.widgets.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.bean.completeinfobean.CompleteInfoQuestion;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.XL;

/**
 * 完善信息列表的view
 */
public class AdapterCompleteinfoView extends LinearLayout
{
	private static final String Tag = AdapterCompleteinfoView.class
			.getSimpleName();

	/**
	 * View id given to the answer label so the question label can be placed to its left. It only
	 * has to be unique among the container's children.
	 */
	private final static int F_Answer = 12;
	private CompleteInfoQuestion question;
	private TextView tvQuestion;

	private TextView tvAnswer;
	private RelativeLayout contentLayer;// 负责显示内容颜色和文字的容器
	private Context context;
	private EditListener listener;
	public AdapterCompleteinfoView(Context context)
	{
		super(context);
		lazyInit(context);
	}

	/**
	 * Called once from the constructor, so both labels and the click handler exist before
	 * setCompleteQuestion is used.
	 */
	private void lazyInit(Context context)
	{
		this.context = context;
		// 设置横向线性布局
		setOrientation(LinearLayout.HORIZONTAL);

		contentLayer = new RelativeLayout(context);
		contentLayer.setPadding(DensityUtils.dp2px(15), 0, DensityUtils.dp2px(15), 0);
		LinearLayout.LayoutParams content_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(40));
		contentLayer.setGravity(Gravity.CENTER_VERTICAL);
		// 将该内容容器作为根容器添加进本类
		addView(contentLayer, content_params);
		
		this.setFocusable(true);// 是否允许获得焦点
		this.setClickable(true);// 是否允许点击

		// The answer is added first, with a fixed id, so the question's LEFT_OF rule can refer to
		// it. Single line with an end ellipsis keeps long answers to one line at the right edge.
		tvAnswer = new TextView(context);
		tvAnswer.setTextColor(Color.parseColor("#959595"));
		tvAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvAnswer.setGravity(Gravity.RIGHT);
		tvAnswer.setSingleLine();
		tvAnswer.setId(F_Answer);
		tvAnswer.setEllipsize(TruncateAt.END);
		// 答案在内容的的最右边
		RelativeLayout.LayoutParams answer_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		answer_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tvAnswer.setText("-请选择-");
		contentLayer.addView(tvAnswer, answer_params);

		tvQuestion = new TextView(context);
		tvQuestion.setTextColor(Color.parseColor("#454545"));
		tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		tvQuestion.setSingleLine();
		tvQuestion.setEllipsize(TruncateAt.END);

		// MATCH_PARENT together with LEFT_OF makes the question fill whatever width the answer
		// leaves, minus a 15dp gap, and ellipsize when that is too narrow.
		RelativeLayout.LayoutParams question_params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		question_params.addRule(RelativeLayout.LEFT_OF, F_Answer);
		question_params.rightMargin=DensityUtils.dp2px(15);
		contentLayer.addView(tvQuestion, question_params);

		actionInit();
	}

	public interface EditListener{
		void onClick();
	}

	public void setEditListener(EditListener listener){
		this.listener=listener;
	}

	private void actionInit()
	{

		// Clicks are caught on the inner container, which covers the whole row; with no listener
		// set a tap does nothing.
		contentLayer.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(listener ==null) return;
				listener.onClick();

			}
		});

	}
	
	/**
	 * Needs a non-null question with a non-null alias, since alias is compared with equals. In
	 * branches that test hidden_value for null, a null hidden_value leaves the answer text as it
	 * was, which on a fresh view is the placeholder from lazyInit.
	 */
	public void setCompleteQuestion(CompleteInfoQuestion question)
	{
		this.question = question;
		tvQuestion.setText(question.text_jobseeker);
		// For these aliases the stored local_show is a key into choices, and a key that is missing
		// shows the placeholder. With no choices map, the answer is the fixed text 愿意 whenever
		// hidden_value exists.
		if (question.alias.equals("LOCATION")||question.alias.equals("ACCEPTEDTERMS"))// 文字
		{
			XL.d(Tag, "question.alias --> " + question.alias);
			if (question.hidden_value != null)
			{
				String local_show = question.hidden_value.get("local_show");
				String se;
				if (question.choices != null)
				{	
					se = question.choices.get(local_show);
				}	
				else
				{
					se = "愿意";

				}

				if (TextUtils.isEmpty(se))
					tvAnswer.setText("-请选择-");
				else
				{
					tvAnswer.setText(se);

				}

			}
		} else if (question.alias.equals("EXPECTLOCATION"))
		{
			// hidden_value may be null before anything is saved; the placeholder is shown then.
			String province=question.hidden_value==null?null:question.hidden_value.get("EXPECTLOCATION_PROVINCE");
			String city=question.hidden_value==null?null:question.hidden_value.get("EXPECTLOCATION_CITY");
			// Province and city are shown once when they are equal and joined by a space
			// otherwise. An empty province shows the placeholder whatever the city holds.
			if(!TextUtils.isEmpty(province))
			{
				if(province.equals(city))
				{
					tvAnswer.setText(province);
				}else
				{
					tvAnswer.setText(province+" "+city);
				}

			}else
			{
				tvAnswer.setText("-请选择-");
			}
		} else if (question.alias.equals("WORK_EXP"))
		{
			// local_show holds a count of months, and -1 and 0 both show 应届毕业生. Other values are
			// split into years and months: 30 gives 2年6月, 12 gives 1年 and 5 gives 5月. A
			// non-numeric value makes parseInt throw NumberFormatException.
			if(question.hidden_value!=null){
				String local_show=question.hidden_value.get("local_show");
				if(TextUtils.isEmpty(local_show)){
					tvAnswer.setText("-请选择-");
				}else if(local_show.equals("-1")||local_show.equals("0")){
					tvAnswer.setText("应届毕业生");
				}else{
					int time=Integer.parseInt(local_show);
					int year=time/12;
					int month=time%12;
					if(year==0){
						if(month!=0){
							local_show=month+"月";
						}
					}else{
						if(month==0){
							local_show=year+"年";
						}else{
							local_show=year+"年"+month+"月";
						}
					}
					tvAnswer.setText(local_show);
				}
			}

		}else if(question.alias.equals("SKILL")||question.alias.equals("MORESKILL")){

			// hidden_value may be null before anything is saved; the placeholder is shown then.
			String skill_name=question.hidden_value==null?null:question.hidden_value.get("skill_name");
			String answer=null;
			String skill_level=question.hidden_value==null?null:question.hidden_value.get("skill_level");
			String tim=question.hidden_value==null?null:question.hidden_value.get("skill_exp");
			// An experience label is chosen only when skill_level is set. skill_exp is matched
			// against fixed month counts, and any other value, null included, falls through to
			// 5年以上.
			if(!TextUtils.isEmpty(skill_level))
			{
				if("0".equals(tim))
				{
					answer="无";
				}else if("6".equals(tim))
				{
					answer="1年以内";

				}else if("12".equals(tim))
				{
					answer="1年";
				}else if("24".equals(tim))
				{
					answer="2年";
				}else if("36".equals(tim))
				{
					answer="3年";
				}else if("48".equals(tim))
				{
					answer="4年";
				}else if("60".equals(tim))
				{
					answer="5年";
				}else
				{
					answer="5年以上";
				}

			}
			String skill_exp=question.hidden_value==null?null:question.hidden_value.get("skill_exp");
			String local_show="";
			if(!TextUtils.isEmpty(local_show))
			{
				int time=Integer.parseInt(local_show);
				int year=time/12;
				int month=time%12;
				if(year==0)
				{
					if(month!=0)
					{
						answer=answer+" "+month+"月";
					}
				}else
				{
					if(month==0)
					{
						answer=answer+" "+year+"年";
					}else
					{
						answer=answer+" "+year+"年"+month+"月";
					}
				}
			}
			// answer is still null when skill_level was empty, so the placeholder is shown.
			if(TextUtils.isEmpty(answer))
			{
				tvAnswer.setText("-请选择-");
			}else
			{
				tvAnswer.setText(answer);
			}
			// For skill rows the question label shows the skill name, replacing the text_jobseeker
			// set at the top.
			tvQuestion.setText(skill_name);
		}else if(question.alias.equals("SALARY")||question.alias.equals("CURRENT_SALARY"))
		{
			// Salary rows show the stored amount prefixed with ￥, or the 请输入 placeholder when it
			// is empty; a null hidden_value leaves the text unchanged.
			if(question.hidden_value!=null)
			{
				String local_show=question.hidden_value.get("local_show");

				if(TextUtils.isEmpty(local_show))
				{
					tvAnswer.setText("-请输入-");
				}else{
					local_show="￥"+local_show;
					tvAnswer.setText(local_show);
				}
			}

		}

		else
		{
			// Any other alias: without choices the stored local_show is shown as it is. With
			// choices it is used as a key and the mapped label is shown, and a missing key gives
			// the placeholder.
			if (question.choices == null) // 答案是文字
			{
				if (question.hidden_value != null)
				{
					String local_show = question.hidden_value
							.get("local_show");

					if (TextUtils.isEmpty(local_show))
						tvAnswer.setText("-请选择-");
					else
					{
						tvAnswer.setText(local_show);

					}

				}

			} else
			{
				if (question.hidden_value != null)
				{
					String local_show = question.hidden_value
							.get("local_show");
					
					String se = question.choices.get(local_show);
					if (TextUtils.isEmpty(se))
						tvAnswer.setText("-请选择-");
					else
					{

						tvAnswer.setText(se);
					}

				}

			}
		}
	}


}
