/*
 * A two-tab toggle built as a horizontal LinearLayout. The constructor reads the label, text size,
 * color and padding attributes. lazyInit builds a rounded outlined background and two equal-weight
 * CustomBadgerTextView tabs, and actionInit wires their clicks. A click on the unselected tab, or
 * a call to setCurrentIndex, swaps the background and text colors of both tabs and reports LEFT or
 * RIGHT to the SelecteListener. The selected tab lives in a static field, so every instance reads
 * and writes the same value, and the instance built most recently resets it to LEFT.
 */
package com.torvolio.widgets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.XL;

public class TwiceSelector extends LinearLayout{

	private static final String Tag = TwiceSelector.class.getSimpleName();
	
	/**
	 * Held only during the constructor and recycled before lazyInit runs.
	 */
	private TypedArray styles;
	/**
	 * Tab values passed to SelecteListener and accepted by setCurrentIndex; setCurrentIndex
	 * rejects any other value.
	 */
	public static final int LEFT = 0x01;
	public static final int RIGHT = 0x02;
	
	/**
	 * Static, so every TwiceSelector instance shares one selected tab; each new instance resets
	 * it to LEFT.
	 */
	private static int currentIndex = TwiceSelector.LEFT;
	private int COLOR_BG = Color.parseColor("#ffffff");
	private int COLOR_SELECTED = Color.parseColor("#ffffff");
	private int COLOR_NORMAL = Color.WHITE;
	private int TV_COLOR_SELECTED = Color.parseColor("#00ade7");
	private int TV_COLOR_NORMAL = Color.WHITE;
	/**
	 * Applied as an SP size; stays 12 unless the text_size attribute is set.
	 */
	private int TEXT_SIZE = 12;
	private int paddingTop = 0;
	private int paddingBottom = 0;
	private int paddingRight = 0;
	private int paddingLeft = 0;
	
	/**
	 * Stored in pixels after dp2px; lazyInit sets both to 14 dp before building the drawables.
	 */
	private int child_radius = 0;
	private float parent_radius = 0;
	
	private String leftName = "左侧标签";
	private String rightName= "右侧标签";
	
	private GradientDrawable bgParent,bgLeft,bgRight;
	private Context context;
	private SelecteListener selecteListener;
	private CustomBadgerTextView tvLeft,tvRight;
	public interface SelecteListener{
		void onTabChanged(int tabIndex);
	}
	
	public TwiceSelector(Context context) {
		this(context, null);
	}
	
	public TwiceSelector(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		// A missing attribute keeps the field default, and each check reads the value again rather
		// than caching it.
		styles = context.obtainStyledAttributes(attrs, R.styleable.selector);
		if(styles.getString(R.styleable.selector_left_name) != null){
			leftName = styles.getString(R.styleable.selector_left_name);
		}
		if(styles.getString(R.styleable.selector_right_name) != null){
			rightName = styles.getString(R.styleable.selector_right_name);
		}
		if(styles.getDimension(R.styleable.selector_text_size, -1) != -1){
			// The dimension arrives in pixels and is turned back into dp, which is later applied
			// as SP: 24 px at density 2 gives (int)(24 / 2 + 0.5) = 12.
			TEXT_SIZE = (int)styles.getDimension(R.styleable.selector_text_size, -1);
			TEXT_SIZE = px2dp(context, TEXT_SIZE);
		}
		if(styles.getColor(R.styleable.selector_normal_color, -1) != -1){
			COLOR_NORMAL = styles.getColor(R.styleable.selector_normal_color, -1);
		}
		if(styles.getColor(R.styleable.selector_select_color, -1) != -1){
			COLOR_SELECTED = styles.getColor(R.styleable.selector_select_color, -1);
		}
		// These padding attributes default to 0 and apply inside each tab, not around the outer
		// border.
		paddingTop = (int)styles.getDimension(R.styleable.selector_padding_top, 0);
		paddingBottom = (int)styles.getDimension(R.styleable.selector_padding_bottom, 0);
		paddingLeft = (int)styles.getDimension(R.styleable.selector_padding_left, 0);
		paddingRight = (int)styles.getDimension(R.styleable.selector_padding_right, 0);
		XL.d(Tag, "paddingTop " + paddingTop); 
		XL.d(Tag, "paddingBottom " + paddingBottom);
		XL.d(Tag, "paddingLeft " + paddingLeft);
		XL.d(Tag, "paddingRight " + paddingRight);
		XL.d(Tag, "text_size " + TEXT_SIZE); 
		// Recycled before lazyInit, so everything lazyInit needs has already been copied into
		// fields.
		styles.recycle();
		lazyInit(context);
	}
	 
	private void lazyInit(Context context){
		
		// At density 3, 14 dp becomes (int)(42 + 0.5) = 42 px.
		this.child_radius = dp2px(context, 14);
		this.parent_radius = dp2px(context, 14);
		
		// Keeps a 3 dp gap between the outer stroke and the tab backgrounds.
		int parentPadding = DensityUtils.dp2px(3);
		
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		this.bgParent = new GradientDrawable();
		bgParent.setGradientType(GradientDrawable.RECTANGLE);
		bgParent.setColor(Color.TRANSPARENT);
		bgParent.setStroke(dp2px(context, 0.8f), COLOR_BG);
		// Eight values give one x and one y radius per corner; all are equal, so every corner is
		// rounded the same.
		bgParent.setCornerRadii(new float[]{parent_radius,parent_radius,parent_radius,parent_radius,parent_radius,parent_radius,parent_radius,parent_radius});
		this.setBackgroundDrawable(bgParent);
		this.setPadding(parentPadding, parentPadding, parentPadding, parentPadding);
		
		this.tvLeft = new CustomBadgerTextView(context);
		tvLeft.setText(leftName);
		// Left starts selected, and the shared currentIndex is reset to LEFT to match.
		currentIndex = TwiceSelector.LEFT;
		tvLeft.setTextColor(TV_COLOR_SELECTED);
		tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
		tvLeft.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		
		// Both tabs use weight 1 with MATCH_PARENT, so they split the width evenly.
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		leftParams.gravity = Gravity.CENTER;
		leftParams.weight = 1f;
		this.bgLeft = new GradientDrawable();
		bgLeft.setGradientType(GradientDrawable.RECTANGLE);
		bgLeft.setColor(COLOR_SELECTED);
		bgLeft.setCornerRadii(new float[]{child_radius,child_radius,child_radius,child_radius,child_radius,child_radius,child_radius,child_radius});
		tvLeft.setBackgroundDrawable(bgLeft);
		tvLeft.setGravity(Gravity.CENTER);
		this.addView(tvLeft, leftParams);
		
		this.tvRight = new CustomBadgerTextView(context);
		tvRight.setText(rightName);
		
		tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
		tvRight.setTextColor(TV_COLOR_NORMAL);
		tvRight.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rightParams.gravity = Gravity.CENTER;
		rightParams.weight = 1f;
		this.bgRight = new GradientDrawable();
		bgRight.setGradientType(GradientDrawable.RECTANGLE);
		bgRight.setColor(COLOR_NORMAL);
		bgRight.setCornerRadii(new float[]{child_radius,child_radius,child_radius,child_radius,child_radius,child_radius,child_radius,child_radius});
		tvRight.setBackgroundDrawable(bgRight);
		tvRight.setGravity(Gravity.CENTER);
		this.addView(tvRight, rightParams);
		
		// Must run after both tabs exist, since the listeners use tvLeft, tvRight and their
		// drawables.
		actionInit();
		
	}
	private void actionInit(){
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the tab that is already selected does nothing and sends no callback.
				if(currentIndex != RIGHT){
					currentIndex = RIGHT;
					bgRight.setColor(COLOR_SELECTED);
					bgLeft.setColor(COLOR_NORMAL);
					tvLeft.setTextColor(TV_COLOR_NORMAL);
					tvRight.setTextColor(TV_COLOR_SELECTED);
					if(selecteListener != null){
						selecteListener.onTabChanged(currentIndex);
					}
				}
			}
		});
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(currentIndex != LEFT){
					currentIndex = TwiceSelector.LEFT;
					bgLeft.setColor(COLOR_SELECTED);
					bgRight.setColor(COLOR_NORMAL);
					tvLeft.setTextColor(TV_COLOR_SELECTED);
					tvRight.setTextColor(TV_COLOR_NORMAL);
					if(selecteListener != null){
						selecteListener.onTabChanged(currentIndex);
					}
				}
			}
		});
	}
	
	/**
	 * Passes the count to the top-right badge of the CustomBadgerTextView.
	 */
	public void leftMenuBadger(int value){
		tvLeft.rightTopBadger(value);
	}
	
	public void rightMenuBadger(int value){
		tvRight.rightTopBadger(value);
	}
	
	public void setOnTagChangedListener(SelecteListener listener){
		this.selecteListener = listener;
	}
	
	/**
	 * Only stores the pixel radii, with the outer one 0.4 dp larger than the tab radius: at
	 * density 2 and radius 10, the tabs get 20 px and the border gets (int)(20.8 + 0.5) = 21 px.
	 */
	public void setRadius(int radius){
		this.child_radius = dp2px(context, radius);
		this.parent_radius = dp2px(context, radius + 0.4f);
	}
	
	/**
	 * Rounds half up by adding 0.5 before truncating, which holds for positive values.
	 */
	private int dp2px(Context context,float dpValue){ 
		final float scale = context.getResources().getDisplayMetrics().density; 
		return (int) (dpValue * scale + 0.5f); 
	}
	
	private int px2dp(Context context,float pxValue){
		final float scale = context.getResources().getDisplayMetrics().density; 
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * Unlike a click, this notifies the listener even when the index is unchanged. Any value other
	 * than LEFT or RIGHT shows a toast and returns before the colors change or the listener runs.
	 */
	public void setCurrentIndex(int index){
		currentIndex = index; 
		if(currentIndex == TwiceSelector.LEFT){
			bgLeft.setColor(COLOR_SELECTED);
			bgRight.setColor(COLOR_NORMAL);
			tvLeft.setTextColor(TV_COLOR_SELECTED);
			tvRight.setTextColor(TV_COLOR_NORMAL);
		}else if(currentIndex == TwiceSelector.RIGHT){
			bgLeft.setColor(COLOR_NORMAL);
			bgRight.setColor(COLOR_SELECTED);
			tvLeft.setTextColor(TV_COLOR_NORMAL);
			tvRight.setTextColor(TV_COLOR_SELECTED);
		}else{
			Toast.makeText(context, "error tab index", Toast.LENGTH_SHORT).show();
			return;
		}
		if(selecteListener != null){
			selecteListener.onTabChanged(currentIndex);
		}
	}
	
	public int getCurrentIndex(){
		return currentIndex;
	}
	
	/**
	 * Reads the shared static selection without an instance, so it reflects whichever
	 * TwiceSelector last changed it.
	 */
	public static int getStaticCurrentIndex(){
		return currentIndex;
	}
}
