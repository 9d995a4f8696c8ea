/*
 * Shows a bottom-anchored dialog with a list of string options and a cancel row, and reports the
 * tapped option to an optional listener. `setOptions` hands a list to the inner adapter. The list
 * view in single-choice mode drives the checked state of each `SelectedLinear` row through the
 * `Checkable` interface, and `setDefault` pre-checks one row. A tap on a row passes its text and
 * index to the listener and then closes the dialog. The cancel row only closes it.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvolio.utils.DensityUtils;

import java.util.ArrayList;

public class SingleselectionsView extends Dialog{

    public static final String tag = SingleselectionsView.class.getSimpleName();

    private LinearLayout root;
    private TextView cancel;
    private ListView options;
    private OptionsAdapter adapter;
    /**
     * Read by every row in `onCheckChanged`; when false, check changes leave the row text color
     * untouched.
     */
    private boolean isNeedHeightLighted = true;

    /**
     * May stay null, in which case tapping an option only dismisses the dialog.
     */
    private itemSelectedListener listener;

    public SingleselectionsView(Context context) {
        super(context);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable());

        // `requestFeature` must run before `setContentView`, which `init` calls next; Android
        // throws if the order is reversed.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        init(context);
    }

    private void init(Context context) {

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Bottom padding keeps the cancel row off the lower screen edge.
        root.setPadding(0,0,0, DensityUtils.dp2px(10));

        options = new ListView(context);
        // Single-choice mode makes the list call `setChecked` on `Checkable` row views, which is
        // why `SelectedLinear` implements `Checkable`.
        options.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter =
                new OptionsAdapter(context);
        options.setAdapter(adapter);
        GradientDrawable options_drawable = new GradientDrawable();
        options_drawable.setShape(GradientDrawable.RECTANGLE);
        options_drawable.setCornerRadius(DensityUtils.dp2px(3));
        options_drawable.setColor(0xffffffff);
        options.setBackgroundDrawable(options_drawable);
        // Children go in at explicit indexes 0, 1, 2: the option list, a transparent spacer, then
        // the cancel row.
        root.addView(options,0);

        View v = new View(context);
        v.setBackgroundColor(0x00000000);
        LinearLayout.LayoutParams v_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(10));
        root.addView(v,1,v_params);

        cancel = new TextView(context);
        cancel.setTextColor(Color.parseColor("#333333"));
        cancel.setTextSize(14);
        cancel.setGravity(Gravity.CENTER);
        cancel.setText("取消");
        GradientDrawable cancel_drawable = new GradientDrawable();
        cancel_drawable.setShape(GradientDrawable.RECTANGLE);
        cancel_drawable.setCornerRadius(DensityUtils.dp2px(3));
        cancel_drawable.setColor(0xffffffff);
        cancel.setBackgroundDrawable(cancel_drawable);
        cancel.setPadding(0,DensityUtils.dp2px(10),0,DensityUtils.dp2px(10));
        LinearLayout.LayoutParams cancel_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(cancel, 2, cancel_params);

        setContentView(root);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Width is 90% of the screen, e.g. 1080 px wide gives 972 px; this is applied after
        // `setContentView` so it overrides the window's default width.
        attr.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f);
        getWindow().setAttributes(attr);

        options.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // `position` indexes straight into the list given to `setOptions`, so the reported
                // string matches the visible row.
                String str = adapter.datas.get(position);
                if(listener != null){

                    listener.onItemSelected(str,position);

                }

                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still showing.
                dismiss();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    public void setOptions(ArrayList<String> options){

        // The adapter keeps the caller's list object itself; a null list is allowed and shows no
        // rows because `getCount` returns 0.
        adapter.datas = options;
        adapter.notifyDataSetChanged();

    }

    public void setIsNeedHeightLighted(boolean isNeedHeightlighted){

        this.isNeedHeightLighted = isNeedHeightlighted;
    }

    public void setDefault(String opStr){

        if(adapter.datas != null){

            // `indexOf` compares with `equals` and takes the first match, so with duplicate labels
            // only the earliest one is checked.
            final int index = adapter.datas.indexOf(opStr);

            if(index != -1){

                // The check is posted to the list's message queue instead of applied at once, so
                // it runs later on the UI thread.
                options.post(new Runnable() {
                    @Override
                    public void run() {
                        options.setItemChecked(index,true);
                    }
                });

            }

        }

    }


    public void  setDefault(final int position){

        // Bounds are tested against the current adapter count, so `setOptions` must be called
        // first or nothing is checked.
        if(position >= 0 && position < adapter.getCount()){

            options.post(new Runnable() {
                @Override
                public void run() {
                    options.setItemChecked(position, true);
                }
            });

        }

    }

    private class OptionsAdapter extends BaseAdapter{

        private Context context;
        private ArrayList<String> datas;


        public OptionsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return datas != null ? datas.size() : 0;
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
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled row views are reused; the text is reset on every call, so no stale label
            // survives.
            if(convertView == null){

               convertView = new SelectedLinear(context);

            }

            SelectedLinear convert = (SelectedLinear) convertView;
            convert.setText(datas.get(position));
            return convertView;
        }
    }

    private class SelectedLinear extends LinearLayout  implements Checkable{

        private TextView content;
        /**
         * Holds the state the list sets through `setChecked` and `toggle`.
         */
        private boolean isChecked;

        public SelectedLinear(Context context) {
            super(context);

            init(context);
        }

        private void init(Context context) {

            content = new TextView(context);
            LinearLayout.LayoutParams content_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            content.setPadding(0, DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10));
            content.setGravity(Gravity.CENTER);
            content.setTextSize(14);
            content.setTextColor(Color.parseColor("#333333"));

            addView(content, content_params);

        }

        public void setText(String text){

            content.setText(text);

        }

        @Override
        public void setChecked(boolean checked) {

           this.isChecked = checked;
            onCheckChanged(checked);

        }

        @Override
        public boolean isChecked() {
            return isChecked;
        }

        protected void onCheckChanged(boolean checked){

            // When highlighting is off, the row's text color stays as set in `init` regardless of
            // the checked state.
            if(isNeedHeightLighted){
                if(checked){
                    content.setTextColor(Color.parseColor("#333333"));
                }else {
                    content.setTextColor(Color.parseColor("#333333"));
                }

            }
        }


        @Override
        public void toggle() {
           // `toggle` flips the stored state and routes it through the same color update as
           // `setChecked`.
           this.isChecked = !isChecked;
           onCheckChanged(isChecked);
        }
    }

    /**
     * Callback receiving the chosen label and its index in the options list.
     */
    public interface itemSelectedListener{

        public void onItemSelected(String item,int position);

    }

    public void setItemSelectedListener(itemSelectedListener listener){
        this.listener = listener;
    }
}
