/*
 * Drives the status-posting screen: the launch intent decides whether the user posts their own
 * trend or shares a job. The user can add an optional photo, either from the camera (capture,
 * rotate, crop) or from the custom album, and an optional location, then publish. With a photo,
 * publishing chains compressPhoto, then postMedia (fetch an upload signature), then
 * uploadToUcloud, then postData; without one it calls postData directly. Async steps hand off
 * through callbacks and repost onto the handler before touching the view, sharing fields such as
 * tupples, imgBytes and PostedMediasFile. setIView must run before fromIntent or any method that
 * uses the view or loading dialog.
 */
package com.torvolio.ui.trends.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.localmodel.PPPLocation;
import com.torvolio.bean.trend.MediaDataBean;
import com.torvolio.bean.trend.TrendBean;
import com.torvolio.constants.Constant;
import com.torvolio.constants.Global;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetCallback;
import com.torvolio.net.NetCluster;
import com.torvolio.net.URLUpload;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.albums.CustomAlbumActivity;
import com.torvolio.ui.kukimaps.mapviews.addrlist.KMapAddrsListActivity;
import com.torvolio.ui.trends.iviews.ISPView;
import com.torvolio.ui.trends.utils.TrendPictureWorker;
import com.torvolio.utils.CropBitmapUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.MD5Factory;
import com.torvolio.utils.PictureUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.localimgs.ImageTupple;
import com.torvolio.utils.logicenter.NetenvCenter;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusPostPresenter {

    public static final String tag = StatusPostPresenter.class.getSimpleName();

    private Context context;
    private ISPView view;

    /**
     * Capture target created in chooseImgFromCamera and read again by request code 18 and by
     * imgFromCrop, which overwrites it with the cropped bitmap, so those paths assume the camera
     * flow ran first.
     */
    private File cameraFile;

    /**
     * Sent as the "type" field by postData: "trend" or "job"; msgType only picks the screen mode
     * from the intent.
     */
    private String statusType;
    private String msgType ;
    private String content;

    /**
     * Selected images; compressPhoto and postMedia read only index 0, and null means no image.
     */
    private ArrayList<ImageTupple> tupples;
    private ArrayList<MediaDataBean> medias;

    /**
     * -1 means unset; reset stores -1 and postData omits the field when it is still -1.
     */
    private long jobid;
    private long companyid;

    private PPPLocation GLocation;
    /**
     * "latitude,longitude" text built from GLocation in onActivityResult.
     */
    private String location;
    private String location_name;


    private CustomLoadingDialog loadView;
    /**
     * Compressed image bytes from compressPhoto; this buffer, not the source file, is the upload
     * body.
     */
    private ByteArrayOutputStream imgBytes;

    /**
     * Maps the uploaded file key to its local source file; set only after a successful upload and
     * read by generatedMedias.
     */
    private HashMap<String, File> PostedMediasFile;

    private JobIntro jobIntro;

    /**
     * Bound to the looper of the constructing thread, so background callbacks post here before
     * touching views or dialogs.
     */
    private Handler handler = new Handler();

    /**
     * Context is later cast to Activity for startActivityForResult and finish, so it must be an
     * Activity.
     */
    public void setIView(Context mContext, ISPView iView){
        this.context = mContext;
        this.view = iView;
        loadView = new CustomLoadingDialog(context);
    }

    public void fromIntent(Intent intent){
        // Clears state left from an earlier launch before the new intent is applied.
        reset();

        msgType = intent.getStringExtra("type");

        if(msgType == null){
            msgType = "postSelf";
        }

        if(msgType.equals("postSelf")){
            view.setJobviewVisibility(View.GONE);
            // A missing user type counts as jobseeker; the stored value is lowercased before
            // comparing, and jobseekers get no message-type toggle.
            String userType = SP.create().get("user_type");
            if(userType == null){
                userType = "jobseeker";
            }else{
                userType = userType.toLowerCase();
            }

            if(userType.equals("jobseeker")){
                view.setMsgTypeVisibility(View.GONE);
            }
            statusType = "trend";
        }else if(msgType.equals("shareOther")){//分享别人
            view.setJobviewVisibility(View.VISIBLE);
            view.setMsgTypeVisibility(View.GONE);
            statusType = "job";

            jobIntro = (JobIntro) intent.getSerializableExtra("shareJob");
            if(jobIntro != null){
                // A job_id of -1 falls back to id, e.g. job_id -1 and id 42 give jobid 42.
                jobid = jobIntro.job_id != -1 ? jobIntro.job_id : jobIntro.id;
                // company_id wins over employer_id; whichever is used goes through Long.parseLong,
                // so non-numeric text throws NumberFormatException.
                if(!EmptyUtils.isEmpty(jobIntro.company_id)){
                    companyid = Long.parseLong(jobIntro.company_id);
                }else{
                    companyid = Long.parseLong(jobIntro.employer_id);
                }
                view.setJobtitleText(jobIntro.job_title);

                StringBuilder sbAddr = new StringBuilder();
                if(!EmptyUtils.isEmpty(jobIntro.state)){
                    sbAddr.append(jobIntro.state);
                }

                // City is appended only if it differs from the text so far, e.g. state "Ontario"
                // with city "Toronto" gives "Ontario Toronto", while equal state and city give
                // just the state; with no state the result starts with a space.
                if(!EmptyUtils.isEmpty(jobIntro.city) && !sbAddr.toString().equals(jobIntro.city)){
                    sbAddr.append(" ");
                    sbAddr.append(jobIntro.city);
                }

                view.setCompanyAddress(sbAddr.toString());
                view.setCompanyText(jobIntro.comp_name);

                // The salary text takes priority; salary_type is shown only when salary is empty.
                if(!EmptyUtils.isEmpty(jobIntro.salary)){
                    view.setSalaryType(jobIntro.salary);
                }else{
                    view.setSalaryType(jobIntro.salary_type);
                }

                if(!EmptyUtils.isEmpty(jobIntro.comp_avatar)){
                    String url = Constant.URL.ImageBaseUrl + jobIntro.comp_avatar;
                    view.setCompanyLogo(url);
                }
            }
        }
    }

    public void onResume(){

    }

    public void onPause(){

    }

    public void typeToggle(boolean checked){
        if(checked){
            statusType = "job";
        }else{
            statusType = "trend";
        }
    }

    /**
     * When the text becomes empty, send stays enabled only if an image is still attached.
     */
    public void statusTextEmpty(){
        if(tupples != null && tupples.size() > 0){
            view.setSendClickable(true);
        }else{
            view.setSendClickable(false);
        }
    }

    public void startPublish(){

        loadView.setMessage("正在发送...");

        // Content is re-read at publish time so edits after the last check are sent.
        content = null;
        content = view.getStatusContent();

        if(tupples != null && tupples.size() > 0){
            loadView.show();
            compressPhoto();

        }else if((EmptyUtils.isEmpty(content))
                && msgType.equals("postSelf")){

            CustomErrorDialog errorDialog = new CustomErrorDialog(context);
            errorDialog.setOnceSelector(null);
            errorDialog.setErrorMsg("内容为空!");
            errorDialog.show();

        }else{
            loadView.show();
            postData();
        }
    }

    protected void publishMedia(){

    }

    protected void publishText(){

    }

    /**
     * The photo goes to the public DCIM folder under a timestamped name; the result returns as
     * request code 18.
     */
    public void chooseImgFromCamera(){
        File DCIM_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String cameraFileName = "melnofen" + System.currentTimeMillis() + ".jpg";
        cameraFile = new File(DCIM_DIR, cameraFileName);

        Intent intent = new Intent();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        ((Activity)context).startActivityForResult(intent, 18);
    }

    /**
     * Requests a 1:1 crop scaled to 350x350 with return-data true, so the bitmap comes back in the
     * "data" extra that imgFromCrop reads under request code 19.
     */
    public void cropImg(Uri mImageCaptureUri){
        XL.d("Camera", "cropPicture Camera Picture ");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mImageCaptureUri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);
        intent.putExtra("return-data", true);
        ((Activity)context).startActivityForResult(intent, 19);
    }

    /**
     * Writes the cropped bitmap as PNG over cameraFile and replaces any previous selection with
     * this one image; write errors are only printed and the tupple still points at the file.
     */
    public void imgFromCrop(Intent picdata){
        ImageTupple tupple = new ImageTupple();
        Bitmap bm = picdata.getParcelableExtra("data");
        try {
            FileOutputStream fos=new FileOutputStream(cameraFile);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        tupple.imageName = cameraFile.getPath();
        tupple.imagePath = cameraFile.getPath();
        tupples = new ArrayList<>();
        tupples.add(tupple);
        view.setStatusImsg(tupples);
    }

    public void chooseImgFromAlbums(){
        Intent intent = new Intent(context, CustomAlbumActivity.class);
        ((Activity)context).startActivityForResult(intent, 40);
    }

    /**
     * Expects a non-null selection since clear() runs before the null check; send is disabled only
     * when the text is empty too.
     */
    public void onDeleteImgChecked(){
        tupples.clear();
        tupples = null;
        view.setStatusImsg(tupples);

        content = view.getStatusContent();
        if(EmptyUtils.isEmpty(content)){
            view.setSendClickable(false);
        }
    }

    public boolean isStatusImgsEmpty(){
        return (tupples == null || tupples.size() == 0);
    }

    /**
     * Sets the global TrendUpdate flag, shows the success message, then closes the screen with
     * RESULT_OK.
     */
    private void postSuccess(TrendBean trendBean, double[] location, String locationName){

        Log.e("sss", "postSuccess");
        MobclickAgent.onEvent(context, "pipa_discovery_send_sucess");

        loadView.setMessage("发送成功");
        loadView.show();

        Global.TrendUpdate = true;
        // The 800 ms delay keeps the success message visible before the activity finishes with its
        // slide-down animation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadView.dismiss();
                ((Activity)context).setResult(Activity.RESULT_OK);
                ((Activity)context).finish();
                ((Activity) context).overridePendingTransition(R.anim.anim_none, R.anim.top_to_bottom);
            }
        }, 800);
    }

    /**
     * Passes the current GLocation as the default; the result returns as request code 8.
     */
    public void requestAddress(){
        Intent intent = new Intent(context, KMapAddrsListActivity.class);
        intent.putExtra("DefaultLocation", GLocation);
        ((Activity)context).startActivityForResult(intent, 8);
    }

    /**
     * Reads data without a null check for codes 8, 19 and 40, so those results must carry an
     * intent.
     */
    public void onActivityResult(Intent data, int requestCode){
        switch (requestCode){
            case 8:{
                GLocation = (PPPLocation)data.getSerializableExtra("ResultLocation");
                // A cleared choice empties both location fields and restores the placeholder
                // label.
                if(GLocation == null){
                    location = "";
                    location_name = "";
                    view.setMyAddress("所在位置");
                }else{
                    // For example latitude 31.2 and longitude 121.5 give "31.2,121.5".
                    location = GLocation.Latitude +"," + GLocation.Longitude;
                    location_name = GLocation.name;
                    view.setMyAddress(location_name);
                }
                break;
            }
            case 18:{
                Uri uri = Uri.fromFile(cameraFile);
                int degree = PictureUtils.readPictureDegree(cameraFile.getPath());

                // The degree from PictureUtils is applied by a second handlePic call only when the
                // first call, with 0, returns true; the file then goes to the crop screen.
                if(CropBitmapUtils.handlePic(cameraFile.getPath(), 0)){
                    CropBitmapUtils.handlePic(cameraFile.getPath(), degree);
                }

                cropImg(uri);

                break;
            }
            case 19:{
                imgFromCrop(data);
                view.setSendClickable(true);
                break;
            }
            case 40:{
                // The album returns its picks under "checkedImgs", replacing the current
                // selection.
                tupples = (ArrayList<ImageTupple>) data.getSerializableExtra("checkedImgs");
                view.setStatusImsg(tupples);
                view.setSendClickable(true);
                break;
            }
        }
    }

    /**
     * GLocation and msgType are not cleared here; fromIntent sets msgType right after.
     */
    public void reset(){
        statusType = null;
        content = null;
        jobid = -1;
        companyid = -1;
        location = null;
        location_name = null;

        tupples = null;
        medias = null;
        PostedMediasFile = null;
        imgBytes = null;
    }

    /**
     * Prefers imagePath over thumbnailPath; the callback may arrive off the main thread, so
     * postMedia is posted to the handler with the compressed size.
     */
    private void compressPhoto() {
        ImageTupple media = tupples.get(0);
        final String path = (media.imagePath != null)?media.imagePath:media.thumbnailPath;

        TrendPictureWorker.compressAsync(new File(path), 10,
                new TrendPictureWorker.PicworkerCallback() {
                    @Override
                    public void onSuccess(ByteArrayOutputStream baos) {
                        imgBytes = baos;
                        final long contentLength = baos.size();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                postMedia(path, contentLength);
                            }
                        });
                    }
                });
    }
    private void postMedia(final String path, final long contentLength){
        // Asks the backend for an upload signature; TreeMap keeps the parameters in key order.
        String url = Constant.URL.BaseUrl + "ucloudauth";

        TreeMap<String, String> params = new TreeMap<>();
        params.put("method", "post");
        params.put("bucket", NetenvCenter.currentEnvType().value());

        // The key is the MD5 of the uncompressed source file plus ".jpg", so the same source image
        // always yields the same key.
        final String fileKey = MD5Factory.genMD5(new File(path)) + ".jpg";
        params.put("file_key", fileKey);
        params.put("mimetype", "image/jpeg");

        JSONObject headers = new JSONObject();
        try{
            // Content-Length is the compressed byte count, e.g. 48213 bytes gives
            // {"Content-Length":48213}.
            headers.put("Content-Length", contentLength);
        }catch(JSONException e){
            e.printStackTrace();
        }

        params.put("headers", headers.toString());
        NetCluster.asyncPost(url, params, new NetCallback<JSONObject>(context, JSONObject.class) {
            {
                setIsNeedLoadView(false);
            }

            @Override
            public void onRequestSuccess(JSONObject response) {
                // the response carries the upload signature, so its content is not logged
                Log.e("StatusPost", "response received");
                try{
                    String signature = response.getJSONObject("data").getString("signature");
                    // Re-reads the first selected image's path the same way compressPhoto did, so
                    // the selection must not change while the request is in flight.
                    String filePath = (tupples.get(0).imagePath != null) ? tupples.get(0).imagePath : tupples.get(0).thumbnailPath;
                    File file = new File(filePath);
                    uploadToUcloud(file, fileKey, signature);
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

            // Both failure paths dismiss the loading dialog so the screen is not left blocked.
            @Override
            protected void onRequestError(int code, String msg) {
                super.onRequestError(code, msg);
                loadView.dismiss();
            }

            @Override
            protected void onConnectionError(String msg) {
                super.onConnectionError(msg);
                loadView.dismiss();
            }
        });
    }
    private void uploadToUcloud(final File file, final String fileKey, String signature) {
        // The host comes from the "ucloud.server" system property when set, otherwise from the
        // current environment's bucket name.
        String url = System.getProperty("ucloud.server", "https://" + NetenvCenter.currentEnvType().value() + ".ufile.ucloud.cn");

        HashMap<String, String> params = new HashMap<>();
        params.put("FileName", fileKey);
        params.put("Authorization", signature);

        TreeMap<String, File> attachsFile = new TreeMap<>();
        attachsFile.put("file", file);

        TreeMap<String, String> attachsNamePair = new TreeMap<>();
        attachsNamePair.put((file).getName(), fileKey);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", signature);

        // Uploads imgBytes as the "file" form part under fileKey, with the signature as
        // Authorization.
        URLUpload.uploadForms(url, params, "file",
                imgBytes, fileKey, new URLUpload.UploaderCallback() {
                    @Override
                    public void onUploadSuccess(int httpcode) {
                        Log.e("StatusPost", "onUploadSuccess -> ");
                        // Replaced rather than appended, so it holds exactly this upload; postData
                        // then runs on the handler thread.
                        PostedMediasFile = new HashMap<String, File>();
                        PostedMediasFile.put(fileKey, file);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                postData();
                            }
                        });
                    }

                    @Override
                    public void onUploadError(int httpcode) {
                        // The error dialog and dismiss are posted to the handler because this
                        // callback may run off the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                CustomErrorDialog errorDialog = new CustomErrorDialog(context);
                                errorDialog.setErrorMsg("图片上传失败!");
                                errorDialog.show();

                                loadView.dismiss();
                            }
                        });
                    }
                });
    }

    private void postData(){
        String url = Constant.URL.BaseUrl + "posttrend";

        HttpParams params = new HttpParams();
        params.put("type", statusType);
        params.put("content", content);

        // Job and company ids are sent only for "job" posts, and only when set.
        if(statusType.equals("job")){
            if(jobid != -1){
                params.put("jobid", ""+jobid);
            }

            if(companyid != -1){
                params.put("companyid", ""+companyid);
            }
        }

        // Null location fields become "" and are written back, so later reads see the empty text.
        location = (location == null)?"":location;
        params.put("location", location);

        location_name = (location_name == null)?"":location_name;
        params.put("location_name", location_name);

        ArrayList<HashMap<String, String>> medias = generatedMedias();
        if(medias != null){
            // Serialized as a JSON array of string maps, e.g.
            // [{"ucloud_key":"<key>.jpg","file_size":"52100","file_width":"1080","file_height":"1080"}].
            params.put("medias", new Gson().toJson(medias));
        }else{
            params.put("medias", "");
        }

        PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(context, Object.class) {
            {
                setIsNeedLoadView(false);
            }

            @Override
            public void onSuccess(String result) {
                Log.e("StatusPost", "onLocSuccess -> " + result);
                // Stores the client's current cookie string in shared preferences after a
                // successful post.
                SP.create().put("cookie", PipaApp.getHttpClient().getHttpConfig().getCookieString());
                mLoadView.dismiss();

                try{
                    // data.content is itself a JSON string parsed into TrendBean; location and
                    // location_name are optional. A JSONException is only printed, so postSuccess
                    // is skipped and the screen stays open.
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                    TrendBean trendBean = new Gson().fromJson(jsonObject.getString("content"), new TypeToken<TrendBean>(){}.getType());
                    double[] location = null;
                    if(jsonObject.has("location")){
                        location = new Gson().fromJson(jsonObject.getString("location"), new TypeToken<double[]>(){}.getType());
                    }
                    String locationName = null;
                    if(jsonObject.has("location_name")){
                        locationName = jsonObject.getString("location_name");
                    }
                    postSuccess(trendBean, location, locationName);
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                loadView.dismiss();
            }
        });
    }

    /**
     * Returns null when nothing was uploaded, which postData sends as an empty medias field.
     */
    private ArrayList<HashMap<String, String>> generatedMedias(){

        ArrayList<HashMap<String, String>> medias = null;
        if(PostedMediasFile != null && PostedMediasFile.size() != 0){
            medias = new ArrayList<>();
            for(Map.Entry<String, File> entry: PostedMediasFile.entrySet()){
                String md5_name = entry.getKey();
                File t_file = entry.getValue();

                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Decodes bounds only, giving width and height without loading pixels; size and
                // dimensions describe the local source file, not the compressed upload.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(t_file.getPath(), opts);
                HashMap<String, String> tup = new HashMap<>();
                tup.put("ucloud_key", md5_name);
                tup.put("file_size", ""+t_file.length());
                tup.put("file_width", ""+opts.outWidth);
                tup.put("file_height", ""+opts.outHeight);
                medias.add(tup);
            }
        }

        return medias;
    }
}
