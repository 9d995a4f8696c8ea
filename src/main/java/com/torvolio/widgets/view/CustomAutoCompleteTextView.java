package com.torvolio.widgets.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

/**
 * E-mail input that offers the typed name with common mail suffixes ("name@qq.com", ...).
 * setClearFilterStrs(true) turns the suggestions off. The outside watcher set by setOutWatcher
 * hears every text change.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {

	private static final String[] MAIL_SUFFIXES = { "qq.com", "163.com", "126.com", "sina.com", "sohu.com",
			"139.com", "gmail.com", "hotmail.com", "outlook.com", "yahoo.com" };

	private ArrayAdapter<String> mailAdapter;
	private boolean clearFilterStrs = false;
	private TextWatcher outWatcher;

	public CustomAutoCompleteTextView(Context context) {
		this(context, null);
	}

	public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
	}

	public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setThreshold(1);
		mailAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line,
				new ArrayList<String>());
		setAdapter(mailAdapter);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (outWatcher != null)
					outWatcher.beforeTextChanged(s, start, count, after);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (outWatcher != null)
					outWatcher.onTextChanged(s, start, before, count);
			}

			@Override
			public void afterTextChanged(Editable s) {
				resetMails(s.toString());
				if (outWatcher != null)
					outWatcher.afterTextChanged(s);
			}
		});
	}

	private void resetMails(String text) {
		mailAdapter.setNotifyOnChange(false);
		mailAdapter.clear();
		int at = text.indexOf('@');
		if (!clearFilterStrs && text.trim().length() > 0 && at != 0) {
			String name = at < 0 ? text : text.substring(0, at);
			String domain = at < 0 ? "" : text.substring(at + 1);
			for (String suffix : MAIL_SUFFIXES) {
				if (suffix.startsWith(domain) && !suffix.equals(domain)) {
					mailAdapter.add(name + "@" + suffix);
				}
			}
		}
		mailAdapter.notifyDataSetChanged();
	}

	public void setOutWatcher(TextWatcher watcher) {
		outWatcher = watcher;
	}

	public void setClearFilterStrs(boolean clear) {
		clearFilterStrs = clear;
		resetMails(getText().toString());
		if (clear) {
			dismissDropDown();
		}
	}
}
