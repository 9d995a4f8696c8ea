/*
 * Builds a vertical question card for one of two kinds of test: a grey question header followed by
 * either a radio group of options or a free-text answer box. The factory `create` or a later
 * `setQuestion` stores the question bean for the chosen `Type` and calls the matching init method,
 * which clears and rebuilds all child views. User input is reported through `OnQuestionAnswerd`:
 * option clicks pass the option index, and text edits pass the full current text. `setOption` and
 * `setAnswer` restore earlier answers and only work once the matching kind of input has been
 * built.
 */
package com.torvolio.widgets.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.charactertestbean.CharacterTestIntro;
import com.torvolio.bean.onlinetestbean.OnlineTestIntro;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.XL;

/**
 * 问题的View
 * 考试和问题的View
 * 有两种类型，单选和问答
 */
public class QuestionView extends LinearLayout {

	public final static String Tag = QuestionView.class.getSimpleName();
	private TextView questionTv;
	private RadioGroup choicesGroup;
	private EditText edtAnswer;
	/**
	 * Only the bean matching this type is filled in by `create`/`setQuestion`; the other one keeps
	 * whatever it held before.
	 */
	private Type type;
	private CharacterTestIntro characterTestQustion;
	private OnlineTestIntro onlineTestQuestion;
	/**
	 * Kept as a field because `lazyInit` and both init methods build child views from it.
	 */
	private Context context;
	/**
	 * Built once in `lazyInit` and shared by every option button this view creates.
	 */
	private ColorStateList radioTextColor;
	private StateListDrawable radioBackground;
	/**
	 * May stay null; every callback checks it before calling.
	 */
	private OnQuestionAnswerd listener;

	public static enum Type {
		CHARACTER_TEST, ONLINE_TEST
	}

	private QuestionView(Context context) {
		this(context, null);
	}

	/**
	 * `super` stores the context, but the field is set here before `lazyInit` because `lazyInit`
	 * reads `this.context` to load the drawables.
	 */
	private QuestionView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		lazyInit();
	}

	/**
	 * 
	 * @param context
	 * @param type
	 *            测试的类型
	 * @param question
	 *            question的类目，参考{@link #setQuestion(Type, Object)}
	 */
	public static QuestionView create(Context context, Type type, Object question) {
		QuestionView view = new QuestionView(context);
		view.context = context;
		view.type = type;
		// A null `type` throws on the switch, and a bean of the wrong class throws
		// `ClassCastException` at the cast.
		switch (type) {
		case CHARACTER_TEST:
			view.characterTestQustion = (CharacterTestIntro) question;
			view.charactorTestInit();
			break;
		case ONLINE_TEST:
			view.onlineTestQuestion = (OnlineTestIntro) question;
			view.onlineTestInit();
			break;
		default:
			break;
		}
		return view;
	}

	private void lazyInit() {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xffffffff);

		// A `ColorStateList` uses the first spec that matches, so the checked spec is listed
		// first; when a button is not checked, the second colour applies.
		int[][] states = new int[][] { new int[] { android.R.attr.state_checked }, new int[] { -1 }, };

		int[] colors = new int[] { Color.parseColor("#049ff1"), Color.parseColor("#959595") };

		radioTextColor = new ColorStateList(states, colors);

		radioBackground = new StateListDrawable();
		radioBackground.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_enabled }, context
				.getResources().getDrawable(R.drawable.ic_radiobutton_ok));

		// A `StateListDrawable` also uses the first match, and an empty spec matches every state,
		// so it has to be added last as the fallback.
		radioBackground.addState(new int[] {}, context.getResources().getDrawable(R.drawable.ic_radiobutton));
	}


	/**
	 * 单选测试，上方是问题，下方是答案
	 */
	@SuppressLint("NewApi")
	private void charactorTestInit() {
		// Clearing first lets `setQuestion` rebuild the card in place instead of stacking a second
		// header and group.
		removeAllViews();
		// A missing question fails here, before any child views are added.
		if (characterTestQustion == null) {
			XL.d(Tag, "Type is character_test but has no question");
			throw new NullPointerException();
		}
		questionTv = new TextView(context);
		questionTv.setBackgroundColor(Color.parseColor("#cccccc"));
		questionTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		questionTv.setTextColor(Color.parseColor("#000000"));
		questionTv.setLineSpacing(DensityUtils.dp2px(4), 1);
		questionTv.setPadding(DensityUtils.dp2px(6), DensityUtils.dp2px(6), DensityUtils.dp2px(6), DensityUtils.dp2px(2));
		questionTv.setText(characterTestQustion.question);

		LinearLayout.LayoutParams tv_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(questionTv, tv_params);

		choicesGroup = new RadioGroup(context);
		choicesGroup.setOrientation(RadioGroup.VERTICAL);
		choicesGroup.setPadding(0, DensityUtils.dp2px(16), 0, 0);
		LinearLayout.LayoutParams group_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		group_params.leftMargin = DensityUtils.dp2px(6);
		group_params.rightMargin = DensityUtils.dp2px(6);
		addView(choicesGroup, group_params);

		// Each button's id is set to its list index, so `checkedId` in the listener indexes
		// `options` directly.
		for (int i = 0; i < characterTestQustion.options.size(); i++) {
			RadioButton optionTemp = new RadioButton(context);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			optionTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			optionTemp.setLineSpacing(DensityUtils.dp2px(4), 1);

			Drawable left = context.getResources().getDrawable(R.drawable.radio_button_bg);
			optionTemp.setBackgroundDrawable(new ColorDrawable());
			optionTemp.setButtonDrawable(left);

			int leftWidth = left.getIntrinsicWidth();
			int paddingLeft;
			// If the default left padding is wider than the button drawable, the text starts 4dp
			// past the drawable; otherwise only 4dp is used.
			if (optionTemp.getTotalPaddingLeft() > leftWidth) {
				paddingLeft = leftWidth + DensityUtils.dp2px(4);
			} else {
				paddingLeft = DensityUtils.dp2px(4);
			}

			// The negative top padding moves the text up so its first line sits level with the
			// button image.
			optionTemp.setPadding(paddingLeft, DensityUtils.dp2px(-4), 0, DensityUtils.dp2px(12));
			optionTemp.setText(characterTestQustion.options.get(i));
			optionTemp.setGravity(Gravity.TOP);
			optionTemp.setTextColor(radioTextColor);
			optionTemp.setId(i);
			choicesGroup.addView(optionTemp, params);
		}

		choicesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int key = checkedId;
				// `checkedId` is the index set by `setId(i)`, so this reads the text of the chosen
				// option.
				Log.d(Tag, "you choose the option " + key + " " + characterTestQustion.options.get(key));
				if (listener != null) {
					listener.onOptionChecked(key);
				}
			}
		});

	}

	/**
	 * 在线测试有两种类型：单选和问答
	 */
	private void onlineTestInit() {
		// Clearing first lets a rebuild from `setQuestion` replace the previous layout.
		removeAllViews();
		if (onlineTestQuestion == null) {
			XL.d(Tag, "Type is character_test but has no question");
			throw new NullPointerException();
		}
		questionTv = new TextView(context);
		questionTv.setBackgroundColor(Color.parseColor("#cccccc"));
		questionTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		questionTv.setTextColor(Color.parseColor("#000000"));
		questionTv.setLineSpacing(DensityUtils.dp2px(4), 1);
		questionTv.setPadding(DensityUtils.dp2px(6), DensityUtils.dp2px(6), DensityUtils.dp2px(6), DensityUtils.dp2px(2));
		questionTv.setText(onlineTestQuestion.question);

		LinearLayout.LayoutParams tv_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(questionTv, tv_params);

		String questionType = onlineTestQuestion.type;
		XL.d(Tag, "question --> " + onlineTestQuestion.question);
		XL.d(Tag, "question.type --> " + questionType);
		// The layout is chosen by the bean's type string; any other value leaves only the question
		// header, and a null type throws here.
		if (questionType.equals("singleanswer")) {
			choicesGroup = new RadioGroup(context);
			choicesGroup.setOrientation(RadioGroup.VERTICAL);
			choicesGroup.setPadding(0, DensityUtils.dp2px(16), 0, DensityUtils.dp2px(6));
			LinearLayout.LayoutParams group_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			group_params.leftMargin = DensityUtils.dp2px(6);
			group_params.rightMargin = DensityUtils.dp2px(6);
			addView(choicesGroup, group_params);

			for (int i = 0; i < onlineTestQuestion.options.size(); i++) {
				RadioButton optionTemp = new RadioButton(context);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				optionTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				optionTemp.setLineSpacing(DensityUtils.dp2px(4), 1);

				Drawable left = context.getResources().getDrawable(R.drawable.radio_button_bg);
				optionTemp.setBackgroundDrawable(new ColorDrawable());
				optionTemp.setButtonDrawable(left);
				optionTemp.setCompoundDrawablePadding(0);

				int leftWidth = left.getIntrinsicWidth();
				int paddingLeft;
				if (optionTemp.getTotalPaddingLeft() > leftWidth) {
					paddingLeft = leftWidth + DensityUtils.dp2px(4);
				} else {
					paddingLeft = DensityUtils.dp2px(4);
				}
				// Integer division runs before the multiply, so the padding is truncated to a
				// multiple of 4 and then scaled by 5/4; for example, 58 px gives 58/4*5 = 14*5 =
				// 70 px.
				optionTemp.setPadding(paddingLeft / 4 * 5, DensityUtils.dp2px(-4), 0, DensityUtils.dp2px(12));
				optionTemp.setText(onlineTestQuestion.options.get(i));
				optionTemp.setGravity(Gravity.TOP);
				optionTemp.setTextColor(radioTextColor);
				optionTemp.setId(i);
				choicesGroup.addView(optionTemp, params);
			}

			choicesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					int key = checkedId;
					Log.d(Tag, "you choose the option " + key + " " + onlineTestQuestion.options.get(key));
					if (listener != null) {
						listener.onOptionChecked(key);
					}
				}
			});

		} else if (questionType.equals("freeinput")) {
			edtAnswer = new EditText(context);
			edtAnswer.setHint("请回答 ");
			edtAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			edtAnswer.setBackgroundColor(0x00000000);
			edtAnswer.setGravity(Gravity.LEFT | Gravity.TOP);
			edtAnswer.setLineSpacing(DensityUtils.dp2px(4), 1);
			// The answer box has a fixed 95dp height, so longer text scrolls inside it instead of
			// growing the card.
			LinearLayout.LayoutParams edt_params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(95));
			edtAnswer.setPadding(DensityUtils.dp2px(6), DensityUtils.dp2px(8), DensityUtils.dp2px(6), DensityUtils.dp2px(12));
			addView(edtAnswer, edt_params);

			// Clicks explicitly move focus to the box so the user can type.
			edtAnswer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					edtAnswer.requestFocus();
				}
			});

			edtAnswer.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// This fires after every single edit, so the listener receives the whole
					// current text each time, not only when typing stops.
					String answer = s.toString();
					if (listener != null) {
						listener.onEditFinished(answer);
					}
				}
			});

			// While a finger is on the box, the parent is not allowed to take over the gesture, so
			// a scrolling container does not steal the drag meant for the text.
			edtAnswer.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 1.点击后禁止父类拦截事件
					getParent().requestDisallowInterceptTouchEvent(true);
					// 2.up时需要重新允许事件拦截
					if (event.getAction() == MotionEvent.ACTION_UP) {
						getParent().requestDisallowInterceptTouchEvent(false);
					}
					// Returning false lets the `EditText` still handle the touch itself, for
					// cursor placement and focus.
					return false;
				}
			});

		}
	}

	/**
	 * This only works after a "freeinput" question has been built. Setting the text triggers
	 * `afterTextChanged`, so an attached listener is also sent this answer.
	 */
	public void setAnswer(String answer) {
		this.edtAnswer.setText(answer);
	}

	/**
	 * Takes the option index as a string, and null or empty input is ignored. The index is the
	 * button id from `setId(i)`, so "2" checks the third option. `check` fires the checked-change
	 * callback, and non-numeric text throws `NumberFormatException`.
	 */
	public void setOption(String position) {
		if (TextUtils.isEmpty(position)) {
			return;
		}
		int id = Integer.parseInt(position);
		this.choicesGroup.check(id);
	}

	/**
	 * 
	 * @param type
	 *            参考{@link #create(Context, Type, Object)}
	 * @param question
	 */
	public void setQuestion(Type type, Object question) {
		// Rebuilds this view in place for a new question, applying the same type-to-bean cast
		// rules as `create`.
		this.type = type;
		switch (type) {
		case CHARACTER_TEST:
			characterTestQustion = (CharacterTestIntro) question;
			charactorTestInit();
			break;
		case ONLINE_TEST:
			onlineTestQuestion = (OnlineTestIntro) question;
			onlineTestInit();
			break;
		default:
			break;
		}
	}

	public void setQuestionAnswerListener(OnQuestionAnswerd listener) {
		this.listener = listener;
	}

	/**
	 * `onEditFinished` carries the full answer text after each edit, and `onOptionChecked` carries
	 * the chosen option's index.
	 */
	public static interface OnQuestionAnswerd {
		void onEditFinished(String answer);

		void onOptionChecked(int option);
	}

}
