/*
 * Builds a centered dialog entirely in code; it lists the choices of one CompleteInfoQuestion and
 * reports the one the user taps. The constructor sets up the window and prepares drawables. It
 * then assembles a rounded white panel holding a title, a divider and a ListView backed by the
 * inner OptionsAdapter, and sizes the window to 90% of the screen width. setData sorts the
 * question's choices by key into parallel keys and values lists and shows the values. It also
 * highlights the row whose key was last stored under "local_show" in the question's hidden_value
 * map. A tap stores the chosen key back into that map, notifies the OnSelectListener and
 * dismisses.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvolio.bean.completeinfobean.CompleteInfoQuestion;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * 完善信息--选项选择对话框
 */
public class CustomSelectionDialog extends Dialog {

	private static final String Tag=CustomSelectionDialog.class.getSimpleName();
	
	private Context context;
	private LinearLayout parentLayer;
	private TextView tvTitle;
	private ListView lvOptions;
	private OptionsAdapter adapter;
	
	/**
	 * Corner radius in dp until bgInit overwrites it with the pixel value.
	 */
	private int radius=2; 
	private String titleColor="#FFFFFF";
	private String middleColor="#FFFFFF";
	private GradientDrawable bgTop,bgBottom,bgMiddle; 
	private GradientDrawable rootDrawable;
	
	private OnSelectListener listener;
	private CompleteInfoQuestion question;
	private int paddings;
	
	/**
	 * Row index to highlight; -1 means none, and it is recomputed on each setData whose question
	 * has choices.
	 */
	private int defaultPos=-1;
	/**
	 * values and keys are parallel: index i of each comes from the same choice entry, so one
	 * ListView position indexes both.
	 */
	private ArrayList<String> values;
	private ArrayList<String> keys;
	
	public static interface OnSelectListener{
		/**
		 * Gets the tapped row index, the question's alias, and the chosen key and its display
		 * value.
		 */
		public void onPositionSelect(int position,String alias,String key,String value);
	}
	
	public CustomSelectionDialog(Context context) {
		super(context);
		this.context = context;
		
		themeInit();
		bgInit();
		lazyInit();
		setWidthScale();
		
		
	}

	

	private void lazyInit(){
		parentLayer=new LinearLayout(context);
		parentLayer.setOrientation(LinearLayout.VERTICAL);
		
		//3.整个view的背景圆角和空白区域
		rootDrawable=new GradientDrawable();
		rootDrawable.setShape(GradientDrawable.RECTANGLE);
		rootDrawable.setColor(Color.WHITE);
		
		// This local shadows the radius field, so the panel's corners use 3 dp whatever bgInit
		// computed.
		int radius=DensityUtils.dp2px(3);
		rootDrawable.setCornerRadius(radius);
		// The 1 dp padding leaves a strip of the white rounded background visible around the
		// children.
		parentLayer.setPadding(DensityUtils.dp2px(1), DensityUtils.dp2px(1), DensityUtils.dp2px(1), DensityUtils.dp2px(1));
		parentLayer.setBackgroundDrawable(rootDrawable);       //1dp的边框区域
		
		//1.添加一个textview作为title的显示。
		tvTitle=new TextView(context);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setPadding(DensityUtils.dp2px(10), DensityUtils.dp2px(10), DensityUtils.dp2px(10), DensityUtils.dp2px(10));
		LinearLayout.LayoutParams tv_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parentLayer.addView(tvTitle, tv_params);
		
		//2.添加一条横线，分隔title和内容区域
		View divider=new View(context);
		divider.setBackgroundColor(Color.BLACK);
		LinearLayout.LayoutParams divider_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(1));
		parentLayer.addView(divider, divider_params);
		
		//3.添加一个listview作为内容的显示
		lvOptions=new ListView(context);
		lvOptions.setVerticalScrollBarEnabled(false);
		adapter=new OptionsAdapter(context);
		lvOptions.setAdapter(adapter); 
		parentLayer.addView(lvOptions);
		
		// Listeners are attached before setContentView; they only touch views already created
		// above.
		actionInit();
		setContentView(parentLayer);
	}
	
	
	private void actionInit(){
		lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// Rows exist only after setData has filled the adapter, so question, keys and
				// values are set by the time a tap arrives.
				String alias = question.alias;
				String key = keys.get(position);
				String value = values.get(position);
				
				// A fresh question may have no map, so it is created on the first selection.
				if(question.hidden_value==null){
					question.hidden_value=new HashMap<String, String>();
				}
				// Remembers the chosen key so the next setData with this question highlights the
				// same row.
				question.hidden_value.put("local_show", key);
				
				
				if(listener != null){
					listener.onPositionSelect(position,alias,key,value);
				}
				// Dismisses only after the listener returns.
				dismiss();
			}
			
		});
	}
	
	//圆角半径
	private void bgInit(){
		// Converts the 2 dp default to pixels, e.g. at density 3.0: 2*3+0.5 = 6.5, truncated to 6.
		radius=dp2px(radius);
		
		//创建背景
		bgTop=new GradientDrawable();
		bgBottom=new GradientDrawable();
		bgMiddle=new GradientDrawable();

		
		//添加圆角
		bgTop.setCornerRadii(new float[] {radius,radius,radius,radius,0, 0, 0, 0 });
		bgBottom.setCornerRadii(new float[] {0, 0, 0, 0,radius,radius,radius,radius });
		
		
		//添加颜色
		bgMiddle.setColor(Color.parseColor(middleColor));
		bgTop.setColor(Color.parseColor(titleColor));
		bgBottom.setColor(Color.parseColor(middleColor));
		
	}
	
	private void themeInit(){
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);    
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
		getWindow().setBackgroundDrawable(new ColorDrawable(0));    
	}
	
	private void setWidthScale() {
		// E.g. a 1080 px wide screen gives a 972 px dialog; the height wraps the content.
		float dialogWidth=context.getResources().getDisplayMetrics().widthPixels*0.9f;
		WindowManager.LayoutParams params=getWindow().getAttributes();
		params.width=(int) dialogWidth;
		params.height=WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
	}
	
	public void setData(CompleteInfoQuestion question){
		this.question=question;
		String alias=question.alias;
		String questionIntro=question.text_jobseeker;

		tvTitle.setText(questionIntro);
		
		if(question.choices!=null){
			
			// TreeMap orders keys by String comparison, so "1", "10" and "2" sort in that order,
			// not numerically; keys and values share that one order.
			TreeMap<String, String> valuesMapp = new TreeMap<String,String>(question.choices);
			keys = new ArrayList<String>(valuesMapp.keySet());
			values = new ArrayList<String>(valuesMapp.values());
			
			adapter.setDatas(values);
			
			// When the map or its entry is missing, defaultKey is null and no row is highlighted.
			String defaultKey=question.hidden_value==null?null:question.hidden_value.get("local_show");
			XL.d(Tag,"alias --> "+alias+" defaultKey --> "+defaultKey);
			if(!EmptyUtils.isEmpty(defaultKey)){
				// indexOf gives -1 when the stored key is not among the current choices, which
				// also means no highlight.
				defaultPos=keys.indexOf(defaultKey);
			}else{
				defaultPos=-1;
			}
			// Redraws the rows so the new values and highlight appear.
			adapter.notifyDataSetChanged();
		}
		
	}

	public void setOnSelectListener(OnSelectListener listener){
		this.listener=listener;
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating.
	 */
	private int dp2px(int dp) {
		float density=context.getResources().getDisplayMetrics().density;
		float px=dp*density+0.5f;
		return (int) px;
	}
	

	/*--------------------------内部适配器---------------------------*/
	private class OptionsAdapter extends BaseAdapter{
		
		private ArrayList<String> datas;
		private Context context;
		
		public OptionsAdapter(Context context) {
			this.context=context;
		}
		
		public void setDatas(ArrayList<String> datas){
			this.datas=datas;
		}
		
		@Override
		public int getCount() {
			// Zero rows until setDatas receives a list, so the list stays empty and untappable
			// before setData.
			return datas==null?0:datas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the string at it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=new TextView(context);
				TextView temp=(TextView) convertView;
				temp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
				temp.setTextColor(Color.parseColor("#049ff1"));
				temp.setGravity(Gravity.CENTER);
				temp.setPadding(0, DensityUtils.dp2px(8), 0, DensityUtils.dp2px(8));
			}
			
			
			// The background is set in both branches because a recycled view may still carry the
			// highlight from another row.
			if(defaultPos==position){
				convertView.setBackgroundColor(Color.parseColor("#efefff"));
			}else{
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			
			
			
			String value=datas.get(position);
			TextView convertTv=(TextView) convertView;
			convertTv.setText(value);
			
			return convertView;
		}
		
	}
}
