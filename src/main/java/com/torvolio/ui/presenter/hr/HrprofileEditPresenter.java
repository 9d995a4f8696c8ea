/*
 * Coordinates the HR profile edit screen. setIView builds the fragment adapter, the basic-info
 * fragment with its HrBasicinfoPresenter, and a verify fragment with its HrVerifyPresenter. Each
 * resume calls load, which fills the screen from the cached profile and constant data until
 * profileBean is set. onActivityResult routes activity results by request code to the basic or
 * verify presenter. Back and save both depend on the basic presenter's edit state. setIView must
 * run before didonResume, since load uses basic, adapter and view.
 */
package com.torvolio.ui.presenter.hr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.torvolio.bean.constdatabean.City;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.localmodel.LocalProfile;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.adapter.AdapterFragments;
import com.torvolio.ui.fragment.hr.HrBasiceditFragment;
import com.torvolio.ui.fragment.hr.HrVerifyFragments;
import com.torvolio.ui.presenter.presview.IHrProfileEditView;
import com.torvolio.utils.CropBitmapUtils;
import com.torvolio.utils.PictureUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

public class HrprofileEditPresenter{

    public static final String tag = HrprofileEditPresenter.class.getSimpleName();
    /**
     * Bound to the Looper of the thread that builds the presenter; the delayed load runs there.
     */
    private Handler                         handler         = new Handler();
    private IHrProfileEditView              view            = null;
    private Context                         context         = null;
    private AdapterFragments                adapter;
    private HrBasiceditFragment             basicFrag;
    private HrBasicinfoPresenter            basic;
    private HrVerifyFragments               verifyFrag;
    private HrVerifyPresenter               verifyPresenter;
    /**
     * Stays null until the delayed load runs, and works as the flag that stops later resumes from
     * reloading.
     */
    private ProfileBean profileBean;
    private StaticDataBean data;

    public HrprofileEditPresenter(Context context) {
        this.context = context;
    }

    public void setIView(IHrProfileEditView view){
        this.view = view;
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        adapter = new AdapterFragments(fm);
        basicFrag = new HrBasiceditFragment();
        basic = new HrBasicinfoPresenter(context);
        basic.setParent(this);
        basicFrag.setPresenter(basic);
        verifyFrag  = new HrVerifyFragments();
        verifyPresenter = new HrVerifyPresenter(context);
        verifyFrag.setPresenter(verifyPresenter);
        // Upload success then updates the verify status inline instead of closing this screen.
        verifyPresenter.setIsNeedload(false);
        // Only the basic-info fragment is added to the adapter here.
        adapter.addFragments(basicFrag);
    }

    public void didonResume(){
        load();
    }

    public void didonPause(){

    }

    /**
     * After 150 ms the cached profile and all constant data go to the basic presenter, then the
     * adapter is installed and the loader closed. If the cached profile holds no profileBean, the
     * next resume loads again.
     */
    protected void load(){
        if(profileBean == null){
            NetBaseHelper.setLoadView(null);
            NetBaseHelper.startLoading(context, "");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LocalProfile localProfile = ProfileCacheUtils.getLocalProfile();
                    profileBean = localProfile.profileBean;
                    data = ConstDataCache.get(ConstDataCache.Column.ALL);
                    basic.setProfileBean(profileBean,data);
                    view.setAdapter(adapter);
                    NetBaseHelper.loadingCompete();
                }
            }, 150);
        }
    }

    public void onBackpressed(){
        if(basic.isEdit()){
            CustomErrorDialog dialog = new CustomErrorDialog(context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setErrorMsg("是否保存已修改的信息");
            dialog.show();
            dialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
                @Override
                public void onClick(int view) {
                    // Button 2 discards the changes and finishes; any other button marks
                    // finishDone and saves.
                    if(view == 2){
                        ((Activity) context).finish();
                    }else{
                        basic.finishDone = true;
                        onSavepressed();
                    }
                }
            });
        }else{
            ((Activity) context).finish();
        }
    }

    public void onSavepressed(){
        // Nothing happens while the basic presenter reports empty params. When nothing was edited,
        // onBackpressed just finishes, so the two methods never call each other in a loop.
        if(!basic.isParamsEmpty()){
            if(basic.isEdit()){
                basic.finishDone = true;
                basic.postBasicData();
            }else{
                onBackpressed();
            }
        }
    }

    /**
     * Cancelled results are ignored, since they may carry no data. Requests 1, 2, 4 and 24–25
     * read "Result_Value", while 27–29 read
     * "ResultValue"/"ResultKey".
     */
    public void onActivityResult(int requestCode,int resultCode,Intent intent){
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
    	String str = "";
        switch (requestCode) {
            case 19:
                // Request 19 brings the cropped head image back to the basic presenter.
                basic.setHead(intent);
                break;
            case 1:
            	str = intent.getStringExtra("Result_Value");
        		basic.setUsername(str);
                break;
            case 2:
            	str = intent.getStringExtra("Result_Value");
        		basic.setMobile(str);
                break;
            case 4:
            	str = intent.getStringExtra("Result_Value");
        		basic.setEmail(str);
                break;
            // Request 17 is an album pick for the head image; its Uri goes straight to cropping.
            case 17:
                System.gc();
                basic.cropPic(intent.getData());
                break;
            case 18:
                System.gc();
                // Request 18 is a camera shot for the head image; it is cropped only when
                // handlePic succeeds on the rotation-corrected file.
                int c_degree = PictureUtils.readPictureDegree(basic.path);
                if (CropBitmapUtils.handlePic(basic.path, c_degree)) {
                    basic.cropPic(Uri.fromFile(basic.photoFile));
                }
                break;
            case 24:
            	str = intent.getStringExtra("Result_Value");
        		basic.setCompanyname(str);
        		break;
            case 25:
            	str = intent.getStringExtra("Result_Value");
        		basic.setCompanyjob(str);
            	break;
            case 26:
            	// Request 26 carries the city as a Serializable under "city" and the address text
            	// under "state".
            	City city = (City) intent.getSerializableExtra("city");
        		String associatedAddress = intent.getStringExtra("state");
        		basic.setCompanyaddr(associatedAddress, city);
            	break;
            case 27:
            	String size = intent.getStringExtra("ResultValue");
        		String sizeId = intent.getStringExtra("ResultKey");
        		basic.setCompanysize(size, sizeId);
            	break;
            case 28:
            	String property = intent.getStringExtra("ResultValue");
        		String propertyId = intent.getStringExtra("ResultKey");
        		basic.setCompanyproperty(property, propertyId);
            	break;
            case 29:
            	String industry = intent.getStringExtra("ResultValue");
        		String industryId = intent.getStringExtra("ResultKey");
        		basic.setCompanyindustry(industry, industryId);
            	break;
            // Requests 31 to 33 are the verify-photo chain: pick, then crop, or capture, then fix
            // rotation, then crop, then upload.
            case 31:
                System.gc();
                verifyPresenter.cropPic(intent.getData());
                break;
            case 32:
                System.gc();
                int verify_degree = PictureUtils.readPictureDegree(verifyPresenter.path);
                // Unlike request 18, the crop starts whatever handlePic returns.
                CropBitmapUtils.handlePic(verifyPresenter.path, verify_degree);
                verifyPresenter.cropPic(Uri.fromFile(verifyPresenter.photoFile));
                break;
            case 33:
                // The confirmation to upload opens at once, as soon as the cropped image is
                // recorded.
                verifyPresenter.setUploadPic(intent);
                verifyPresenter.uploadVerifyPhoto();
                break;
            default:
                break;
        }
    }

    /**
     * The selected page index is passed on unchanged to the view's indicator.
     */
    public void onPageSelected(int position) {
        view.setIndicator(position);
    }
}
