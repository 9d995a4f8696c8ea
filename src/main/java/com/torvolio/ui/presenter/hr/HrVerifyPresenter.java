/*
 * Runs the HR business-licence verification flow: it gets an image from the album or the camera,
 * crops it into a fixed file under the app's external "img" directory, and uploads it while
 * showing the verification status through IHrVerifyView. fromAlbum, fromCamera and cropPic start
 * activities with request codes 31, 32 and 33; the host routes those results back, in
 * HrprofileEditPresenter to cropPic and then setUploadPic. isEdited gates uploadVerifyPhoto, which
 * asks for confirmation before uploadPic sends the file named by path. isVerified makes
 * getVerifyStatus skip the request and makes onResume show the success state. isNeedLoad picks
 * between a dialog that leaves the screen and an inline status update after a successful upload.
 * setIView must be called before any method that touches the view, because view is used without a
 * null check.
 */
package com.torvolio.ui.presenter.hr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.dao.file.FileDao;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.HttpNet;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.activity.hr.HRVerifyActivity;
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.XL;
import com.torvolio.utils.XT;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.view.IHrVerifyView;

import java.io.File;
import java.io.IOException;
import java.util.TreeMap;

import org.json.JSONObject;

public class HrVerifyPresenter {

    /**
     * Used as the log tag for the request and response lines written in uploadPic.
     */
    public static final String tag = HrVerifyPresenter.class.getSimpleName();
    private IHrVerifyView           view            = null;
    private Context                 context         = null;
    private Bitmap                  bmHead;
    private CustomErrorDialog       showDialog;
    /**
     * Names the file that uploadPic sends; it starts as photoFile's path and is replaced by
     * setPath or setUploadPic.
     */
    public String                   path;
    /**
     * Target for both the camera capture and the crop output, so each new capture or crop
     * overwrites the last one.
     */
    public File                     photoFile;
    /**
     * Becomes true only after an image passes setPath's size check or arrives through
     * setUploadPic; without it uploadVerifyPhoto only asks the user to pick a licence.
     */
    private boolean                 isEdited        = false;
    /**
     * True gives a full loading dialog and a success dialog that closes the screen;
     * HrprofileEditPresenter sets it to false for a lighter loader and an inline status update.
     */
    private boolean                 isNeedLoad      = true;
    /**
     * Set only through setIsCompanyBinded.
     */
    private boolean                 isVerified      = false;//该公司是否已认证

    public HrVerifyPresenter(Context context) {
        this.context = context;
        initPic();
    }

    private void initPic() {
        path = context.getExternalFilesDir("img").getPath() + "/hr_verify.jpg";
        photoFile = new File(path);
        // The empty file is created up front; an IOException is only printed, so photoFile may
        // still be missing afterwards.
        if(!photoFile.exists()){
            try {
                photoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public void setIView(IHrVerifyView view) {
        this.view = view;
    }

    /**
     * Only the verified state is painted here; every other status comes from getVerifyStatus.
     */
    public void onResume(){
        if(isVerified){
            view.setStatusTextColor(Color.parseColor("#31c1a4"));
            view.setStatusDrawable(R.drawable.yes);
            view.setStatusText("认证成功");
        }
    }


    public void setIsCompanyBinded(boolean isVerified){
            this.isVerified = isVerified;
    }

    /**
     * Request code 31: the picked image's Uri is cropped next.
     */
    public void fromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(intent, 31);
    }

    /**
     * The camera writes the full image into photoFile; request 32 then corrects rotation and crops
     * that file.
     */
    public void fromCamera() {
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        ((Activity) context).startActivityForResult(intent1, 32);
    }

    /**
     * path is replaced even when the file is rejected. The size is in bytes over 1,048,576:
     * 5,242,880 bytes gives 5.0, which is over 4, so the error dialog shows and isEdited becomes
     * false; exactly 4 MB passes. A missing file has length 0 and also passes.
     */
    public void setPath(String str){
        this.path = str;
        BitmapFactory.Options bmp = new BitmapFactory.Options();
        bmp.inJustDecodeBounds = true;
        File file = new File(str);
        long fileL =  file.length();
        if(fileL/(1024.0 * 1024) > 4){
            CustomErrorDialog dialog = new CustomErrorDialog(context);
            dialog.setErrorMsg("图片太大，请重新选择");
            dialog.show();
            dialog.setOnceSelector(null);
            dialog.show();
            isEdited = false;
        }else{
            isEdited = true;
        }
    }

    public boolean isEdited() {
        return isEdited;
    }

    public void cropPic(Uri file) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(file, "image/*");
        intent.putExtra("crop", "true");
        int width = AppInfoUtil.getScreenWidth();
        int height = AppInfoUtil.getScreenHeight();
        // Integer division sets the crop ratio, e.g. 1080x1920 gives 3840/1080 = 3, so the aspect
        // is 2:3 while the output stays at full screen size.
        int v = height * 2 / width;
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", v);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        // The crop result is written to photoFile instead of arriving as a Bitmap extra;
        // request code 33 leads to setUploadPic.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        intent.putExtra("return-data", false);
        ((Activity) context).startActivityForResult(intent, 33);
    }

    /**
     * This points path at the cropped file, saving a returned bitmap there if one arrives, so
     * later uploads send the cropped image. It marks the photo edited without a size check.
     */
    public void setUploadPic(Intent data) {
        if (bmHead != null) {
        }
        // With no intent or no "data" extra, bmHead is null and the file the crop already wrote is
        // used as it is.
        bmHead = data == null ? null : (Bitmap) data.getParcelableExtra("data");
        path = photoFile.getPath();
        if (bmHead != null) {
            FileDao fileDao = FileDao.create();
            fileDao.saveFile(Bitmap.class,bmHead,path);
        }
        isEdited = true;
    }


    public void setIsNeedload(boolean isNeedLoad){
        this.isNeedLoad = isNeedLoad;
    }

    public void getVerifyStatus() {
        // Once the company is marked verified, no status request is sent.
        if(!isVerified) {
            final String url = Constant.URL.BaseUrl + "getverificationstatus";
            HttpParams params = new HttpParams();
            PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<Object>(context, Object.class) {
                {
                    HrVerifyPresenter.this.setIsNeedload(HrVerifyPresenter.this.isNeedLoad);
                    this.isNeedErrorView = false;
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    try {
                        JSONObject json = new JSONObject(t);
                        // 0 carries a status to show, 180004 hides the status view, and any other
                        // code goes to NetBaseHelper.codeError; a parse failure is only printed.
                        int error_code = json.getInt("error_code");
                        if (error_code == 0) {
                            json = json.getJSONObject("data");
                            int validate_status = json.getInt("validate_status");
                            String status_Text = json.getString("status_text");
                            // 0 shows the pending icon in blue and 1 shows the failure icon in
                            // red, each replacing the server text; 2 keeps the server's
                            // status_text with the success style; any other value shows the server
                            // text with the icon and colour unchanged.
                            switch (validate_status) {
                                case 0:
                                    view.setStatusDrawable(R.drawable.waiting);
                                    status_Text = "审核中";
                                    view.setStatusTextColor(Color.parseColor("#00ade7"));
                                    break;
                                case 1:
                                    status_Text = "认证失败";
                                    view.setStatusTextColor(Color.RED);
                                    view.setStatusDrawable(R.drawable.error);
                                    break;
                                case 2:
                                    view.setStatusTextColor(Color.parseColor("#31c1a4"));
                                    view.setStatusDrawable(R.drawable.yes);
                                    break;
                                default:
                                    break;
                            }
                            view.setStatusText(status_Text);
                        }  else if (error_code == 180004) {
                            view.setStatusViewVisibility(View.INVISIBLE);
                        } else {
                            NetBaseHelper.codeError(json, context, error_code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The confirmation warns that uploading restarts verification; only button 1 starts the
     * upload.
     */
    public void uploadVerifyPhoto(){
        if(isEdited){
            showDialog = new CustomErrorDialog(context);
            showDialog.setCanceledOnTouchOutside(false);
            showDialog.setMsgCenter(true);
            showDialog.setErrorMsg("上传执照将重新认证你的信息");
            showDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
                @Override
                public void onClick(int view) {
                    if(view==1) {
                        uploadPic();
                    }
                }
            });
            showDialog.show();
        } else {
            CustomErrorDialog errorDialog = new CustomErrorDialog(context);
            errorDialog.setOnceSelector(null);
            errorDialog.setErrorMsg("请选择您的营业执照");
            errorDialog.show();
        }
    }

    private void uploadPic(){
        TreeMap<String, String> params = new TreeMap<>();
        // The map returned by signatureParams, not the empty one, is what is sent with the file.
        params = HttpNet.signatureParams(params);
        String url = Constant.URL.BaseUrl + "uploadhrverification";
        // The image at path is posted as the multipart field "Filedata".
        HttpNet.uploadFile(url, params, path, "Filedata", new HttpNet.StateListener() {
            @Override
            public void onSuccess(HttpNet.NetIntro intro) {
                XL.i(tag, "fetch url -> " + intro.url);
                XL.i(tag, "fetch params -> " + intro.params);
                XL.i(tag, "fetch json -> " + intro.resJson);
                // The loader opened in onPre is closed before error_code is checked, so it ends
                // for every response that reaches onSuccess.
                NetBaseHelper.loadingCompete();
                try{
                    JSONObject json = new JSONObject(intro.resJson);
                    int error_code = json.getInt("error_code");
                    if(error_code==0){
                        // In dialog mode, tapping the dialog invalidates the cached profile and
                        // leaves the screen.
                        if(isNeedLoad) {
                            CustomErrorDialog errorDialog = new CustomErrorDialog(context);
                            errorDialog.setErrorMsg("上传成功!");
                            errorDialog.setOnceSelector(null);
                            errorDialog.show();
                            errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
                                @Override
                                public void onClick(int view) {
                                    // The cached profile is invalidated so the new verification
                                    // state is fetched again. Flag 1004 returns RESULT_OK to
                                    // the caller; any other flag just goes back.
                                    ProfileCacheUtils.cacheFailure();
                                    // flag belongs to HRVerifyActivity, so this cast only works
                                    // when context is that activity.
                                    if(((HRVerifyActivity)context).flag == 1004){
                                        ((HRVerifyActivity)context).setResult(Activity.RESULT_OK);
                                        ((HRVerifyActivity)context).finish();
                                    }else {
                                        ((Activity) context).onBackPressed();
                                    }
                                }
                            });
                        } else {
                            // The inline update shows the same pending state as validate_status 0
                            // in getVerifyStatus.
                            XT.show("上传成功!");
                            view.setStatusDrawable(R.drawable.waiting);
                            view.setStatusTextColor(Color.parseColor("#00ade7"));
                            view.setStatusText("审核中");
                        }

                    }else{
                        NetBaseHelper.codeError(json, context, error_code);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onPre(HttpNet.NetIntro intro) {
                NetBaseHelper.setLoadView(null);
                // The loader style follows isNeedLoad.
                if(isNeedLoad) {
                    NetBaseHelper.startLoading(context, "");
                } else {
                    NetBaseHelper.startLoadingWithNone(context);
                }
            }

            @Override
            public void onFailed(HttpNet.NetIntro intro) {
                // A transport failure only reports a network error; isEdited stays set, so the
                // user can try again.
                NetBaseHelper.netError(context);
            }
        });
    }

}
