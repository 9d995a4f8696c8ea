/*
 * Shows a pull-to-refresh list of recommended jobs and serves as the view for RecjobsPresenter.
 * The fragment builds the widgets and forwards pulls, item taps and empty-state clicks to the
 * presenter. The presenter calls back through IRecjobsPresentView to swap adapters, toggle empty
 * panels, start or finish refreshes and change the pull mode. onCreateView must run before
 * onViewCreated, because the latter looks up the list and the empty-state buttons inside the root
 * that onCreateView stored in mView. A guide popup callback receives the list's screen position,
 * both after layout and after a refresh that leaves more than one row.
 */
package com.torvolio.ui.fragment.jobseeker;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager.BadTokenException;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnStartAndReset;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Global;
import com.torvolio.ui.adapter.AdapterRecjobs;
import com.torvolio.ui.presenter.jobseeker.RecjobsPresenter;
import com.torvolio.ui.presenter.presview.IRecjobsPresentView;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.umeng.analytics.MobclickAgent;

public class RecJobsFragment extends Fragment implements IRecjobsPresentView,
		OnClickListener {

	private static final String Tag = RecJobsFragment.class.getSimpleName();

	private RecjobsPresenter presenter;

	private boolean isShowNotic = false;

	private PullToRefreshListView lvJobs;

	private View mView;

	private TextView experiencesI;

	private Context context;

	private View editExpe, changeExpe, emptyNoexpections, emptyChangexpections;

	private OnShowPopw mOnShowPopw;

	/**
	 * Screen coordinates of the list's top-left corner, captured in the global layout listener
	 * added in onResume and passed to the guide popup; both stay 0 until that listener first runs.
	 */
	private int x, y;

	private TextView tv_rec_num;

	public static boolean rec_job_need_ref = false;// 是否需要页面刷新
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();

		// Inflated without a parent, so the root's layout attributes are not resolved against
		// container; the fragment manager attaches the returned view itself.
		mView = inflater.inflate(R.layout.fragment_recommendjob, null);

		emptyNoexpections = ViewFindUtils.findViewById(
				R.id.empty_view_noexpections, mView);
		emptyChangexpections = ViewFindUtils.findViewById(
				R.id.empty_view_changeexpections, mView);
		tv_rec_num = (TextView) ViewFindUtils.findViewById(R.id.tv_rec_num, mView);
		experiencesI = (TextView) ViewFindUtils.findViewById(
				R.id.experiences_interfae, mView);
		SpannableStringBuilder ssb = new SpannableStringBuilder(
				"完善个人信息让HR更了解你！ 马上就去>>");
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
				Color.parseColor("#00ade7"));
		// Colours only the last six characters, the "马上就去>>" link text, so this offset must change
		// if the sentence's ending changes.
		ssb.setSpan(colorSpan, ssb.length() - 6, ssb.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		experiencesI.setText(ssb);

		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		presenter = new RecjobsPresenter(context);
		presenter.setPresentView(this);
		lvJobs = (PullToRefreshListView) mView.findViewById(R.id.lv_jobs);

		// Placeholder adapter so the list has something to render until the presenter supplies the
		// real one through setJobsAdater.
		AdapterRecjobs content = new AdapterRecjobs(context);

		lvJobs.setOnStartAndReset(new OnStartAndReset() {
			@Override
			public void pullToRef() {
			}

			@Override
			public void reset() {
			}
		});
		lvJobs.setAdapter(content);

		// Only top pulls are allowed at first; the presenter can enable bottom pulls later through
		// setRefreshMode.
		lvJobs.setMode(Mode.PULL_FROM_START);

		changeExpe = emptyChangexpections.findViewById(R.id.empty_tv_change);

		editExpe = emptyNoexpections.findViewById(R.id.empty_tv_edit);

		lvJobs.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// The current mode tells which edge was pulled: a top pull reloads from the start,
				// a bottom pull asks for the next page.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					XL.d("RecjobsPresenter", "Mode start");
					MobclickAgent.onEvent(context, "pipa_seeker_recommend_refresh_from_top");
					presenter.requestFromTop();
				} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					MobclickAgent.onEvent(context, "pipa_seeker_recommend_refresh_from_bottom");
					presenter.requestFromBottom();
				}

			}
		});

		lvJobs.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the first item is header ,factly , have one item
				int position_all = position - 1;
				// A tap at position 3 reaches the presenter as index 2, while the header row
				// (position 0, giving -1) is ignored.
				if (position_all >= 0) {
					presenter.onItemclick(position_all);
				}

			}
		});

		editExpe.setOnClickListener(this);
		changeExpe.setOnClickListener(this);
		experiencesI.setOnClickListener(this);

		// Called only after every listener is attached, so any callback the presenter makes finds
		// a fully wired list.
		presenter.didFinishLoading();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.empty_tv_edit:

			presenter.jumpToBasic();

			break;

		case R.id.empty_tv_change:

			presenter.jumpToExpections();

			break;

		case R.id.experiences_interfae:

			presenter.jumpToExperiences();

			break;

		default:
			break;

		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		XL.d("jinqitest","onHiddenChanged " + isVisible() + " hidden " + hidden);

	}

	/**
	 * Makes the list the visible content, then starts a refresh 150 ms later.
	 */
	@Override
	public void startRefresh() {
		emptyChangexpections.setVisibility(View.GONE);
		emptyNoexpections.setVisibility(View.GONE);
		lvJobs.setVisibility(View.VISIBLE);
		lvJobs.postDelayed(new Runnable() {
			@Override
			public void run() {
				XL.d("RecjobsPresenter", "setRefresh");
				// With pulling disabled, the presenter is asked for the top page directly and no
				// refreshing indicator is shown; otherwise setRefreshing(true) shows the header
				// indicator.
				if (lvJobs.getMode() == Mode.DISABLED) {

					presenter.requestFromTop();
					return;
				}
				lvJobs.setRefreshing(true);
			}

		}, 150);

	}

	/**
	 * Ends the refresh animation after 150 ms and, if rows exist, offers the guide popup at the
	 * last recorded x and y.
	 */
	@Override
	public void refreshCompete() {

		lvJobs.postDelayed(new Runnable() {
			@Override
			public void run() {
				lvJobs.onRefreshComplete();
				// The count comes from the inner ListView and is compared with 1, treating the
				// first row as the header in the same way onItemClick does.
				if (lvJobs.getRefreshableView().getAdapter()
						.getCount() > 1) {
					if (mOnShowPopw != null) {

						// BadTokenException is what the window manager throws when a popup is
						// added after the host window's token is gone, which this delayed runnable
						// can hit.
						try {
							mOnShowPopw.showGuidPop(x, y);
						} catch (BadTokenException e) {
							e.printStackTrace();
						}

					}
				}

			}
		}, 150);

	}

	@Override
	public void setRefreshMode(final Mode mode) {
		// Posts only on a real mode change; the 200 ms delay means that, when called together with
		// refreshCompete, the 150 ms completion runs first.
		if (lvJobs.getMode() != mode) {
			lvJobs.postDelayed(new Runnable() {
				@Override
				public void run() {

					lvJobs.setMode(mode);
				}
			}, 200);

		}

	}

	/**
	 * Installs the presenter's adapter, hides every empty panel and the profile entry, and scrolls
	 * to the top once the list has processed the new adapter.
	 */
	@Override
	public void setJobsAdater(final BaseAdapter adapter) {

		emptyChangexpections.setVisibility(View.GONE);
		emptyNoexpections.setVisibility(View.GONE);
		experiencesI.setVisibility(View.GONE);
		lvJobs.setVisibility(View.VISIBLE);
		lvJobs.setAdapter(adapter);
		lvJobs.post(new Runnable() {
			@Override
			public void run() {
				lvJobs.getRefreshableView().setSelection(0);
			}
		});

	}

	/**
	 * Each empty-state method shows one panel and hides the list, the other panel and the profile
	 * entry, so exactly one content area remains visible.
	 */
	@Override
	public void setEmptyview_Noexpec() {

		emptyNoexpections.setVisibility(View.VISIBLE);
		emptyChangexpections.setVisibility(View.GONE);
		experiencesI.setVisibility(View.GONE);
		lvJobs.setVisibility(View.GONE);
	}

	@Override
	public void setEmptyview_Widthexpec() {

		emptyChangexpections.setVisibility(View.VISIBLE);
		emptyNoexpections.setVisibility(View.GONE);
		experiencesI.setVisibility(View.GONE);
		lvJobs.setVisibility(View.GONE);
	}

	@Override
	public void showExperiencesEntry() {
		experiencesI.setVisibility(View.VISIBLE);

	}

	@Override
	public void onResume() {
		super.onResume();
		XL.d("jinqitest","onResume " + isVisible());
		
		/*
		 * 判断是否需要刷新
		 */
		if (PipaApp.RecChange) {
			// The pending-change flag is cleared only when one of these two radio ids is current,
			// so a change made elsewhere waits until this tab is active.
			if (Global.RADIO_ID == R.id.rb_fir
					|| Global.RADIO_ID == R.id.rec_jobs) {
				PipaApp.RecChange = false;
				emptyNoexpections.setVisibility(View.GONE);
				emptyChangexpections.setVisibility(View.GONE);
				experiencesI.setVisibility(View.GONE);
				lvJobs.setVisibility(View.VISIBLE);

				presenter.didFinishLoading();
			}

		}
		// Paired with onPageEnd in onPause for page-duration analytics.
		MobclickAgent.onPageStart(getResources().getString(
				R.string.name_recJobs_fragment));
		
		// Runs on every global layout pass of the list's tree, refreshing x and y and showing the
		// guide popup whenever more than one row exists.
		lvJobs.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){      
			   
			  @Override      
			  public void onGlobalLayout()      
			  {      
				  int[] location = new int[2];
				  
				  lvJobs.getLocationOnScreen(location);
				  
				  x = location[0];
				  y = location[1];
				  
				  if (lvJobs.getRefreshableView().getAdapter()
							.getCount() > 1) {
						if (mOnShowPopw != null) {
							mOnShowPopw.showGuidPop(x, y);
						}
					}
				  
			  }});
			   
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(
				R.string.name_recJobs_fragment));
	}

	public void showNotic() {

	}

	public void hideNotic() {

	}

	/**
	 * The first non-null listener wins; later calls are ignored.
	 */
	public void setOnShowPopw(OnShowPopw mOnShowPopw) {
		if (this.mOnShowPopw == null)
			this.mOnShowPopw = mOnShowPopw;
	}

	/**
	 * Implemented by the host to place a guide popup at the given screen coordinates.
	 */
	public interface OnShowPopw {
		void showGuidPop(int x, int y);
	}

	@Override
	public void setShowRecNum(int rec_num) {
		
		// For rec_num 5 the banner shows the count of 5 for 1800 ms and then hides; for 0 or less
		// it stays hidden although the text is still set.
		tv_rec_num.setText("为你推荐了" + rec_num + "个职位");
		if (rec_num > 0) {
			tv_rec_num.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tv_rec_num.setVisibility(View.GONE);
				}
			}, 1800);
		} else {
			tv_rec_num.setVisibility(View.GONE);
		}
	}

}
