/*
 * Downloads a file named by the start intent into external storage and shows its progress in a
 * custom notification, then offers it for installation. onCreate builds the RemoteViews and
 * Notification once. onStartCommand fills in the name and progress and passes the URL to
 * startDownload, whose HTTP callback posts progress updates through the handler. On success the
 * notification shows 100%. Half a second later it is removed, the temporary file is copied to its
 * final name, an install dialog may be opened, and the service stops. currentProgressValue is
 * shared by all these steps and is reset to 0 after each finished download.
 */
package com.torvolio.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.activity.FirstActivity;
import com.torvolio.ui.activity.GuidingActivity;
import com.torvolio.ui.update.InstallDialogActivity;
import com.torvolio.ui.update.UpdateManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class DownloadService extends Service {
	
	RemoteViews downloadNoView;
	Notification notification;
	NotificationManager manager;
	/**
	 * Created with the service, so it runs posted work on that thread; every view and notification
	 * update below goes through it.
	 */
	Handler handler = new Handler();
	/**
	 * Percentage from 0 to 100. A value of 0 also tells onStartCommand that no download
	 * notification is showing yet.
	 */
	int currentProgressValue = 0;
	/**
	 * A fixed id, so each notify call replaces the same notification and cancel removes it.
	 */
	int notificationId = 2000;
	
	@Override
	public void onCreate(){
		super.onCreate();
		downloadNoView = new RemoteViews( getPackageName() , R.layout.layout_download_notification );
		// A maximum of 100 lets every later update pass the percentage straight in.
		downloadNoView.setProgressBar(R.id.download_progress_bar, 100, 0, false);
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.contentView = downloadNoView;
		notification.icon = R.drawable.ic_launcher;
		// FLAG_NO_CLEAR stops the user from swiping it away, so it disappears only through
		// manager.cancel after success.
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.when = System.currentTimeMillis();
		
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so no binder is offered.
		return null;
	}
	
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId){
		super.onStartCommand(intent, flags, startId);
		// With START_NOT_STICKY the intent is not redelivered after a kill; the null check skips
		// any start that has no intent.
		if(intent!=null){
			String fileName = intent.getStringExtra("fileName");
			String downloadURL = intent.getStringExtra("downloadURL");
			downloadNoView.setTextViewText(R.id.download_filename , fileName );
			downloadNoView.setTextViewText(R.id.download_progress_value, currentProgressValue+"%");
			downloadNoView.setProgressBar(R.id.download_progress_bar, 100, currentProgressValue, false);
			// If another start arrives mid-download, the notification is already up, so only its
			// views change, but startDownload is still called again.
			if(currentProgressValue == 0){
				manager.notify(notificationId, notification);
			}
			startDownload(downloadURL,fileName);
		}
		return START_NOT_STICKY;
	}
	
	protected void startDownload( String downloadURL , final String fileName ) {
		// download into a temporary file, copied to its final name when complete
		String downloadPath = fileName+"hsd";
		File file = new File(Environment.getExternalStorageDirectory(), downloadPath);
		PipaApp.getHttpClient().download(downloadURL, file, new TorvolioHttpCallBack<Object>(this,Object.class){
			
			{
				// This initializer runs before any callback and stops the shared callback from
				// showing its error and loading views for this background download.
				setIsNeedErrorView(false);
				setIsNeedLoadView(false);
			}
			
			@Override
			public void onLoading(final long count, final long current) {
				super.onLoading(count, current);
				Log.e("Download" , "count "+count+" current "+current );
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// A count of 0 means the total size is not known yet, so the update is
						// skipped rather than divided by zero.
						if(count == 0){
							return ;
						}
						Log.e("Download" , "count "+count+" currentProgressValue "+currentProgressValue );
						// For example, current 512000 of count 2048000 gives 0.25 × 100 = 25. The
						// int cast truncates, so 99.9% shows as 99.
						currentProgressValue = (int) (((float)current/count)*100);
						downloadNoView.setTextViewText(R.id.download_progress_value, currentProgressValue+"%");
						downloadNoView.setProgressBar(R.id.download_progress_bar, 100, currentProgressValue, false);
						manager.notify(notificationId, notification);
					}
				});
				
			}
			
		
			@Override
			public void onFailure(Throwable error, int statusCode, String output) {
				super.onFailure(error, statusCode, output);
				Log.e("Download" , "onFailure "+ statusCode );
				// 416: requested range not satisfiable, treated as already downloaded
				if(statusCode == 416){
					// Must build the same temporary name that startDownload uses, or the 416 path
					// would hand over the wrong file.
					File file = new File(Environment.getExternalStorageDirectory(), fileName+"hsd");
					onSuccess(file);
				}
			}
			
			@Override
			public void onSuccess(final File f) {
				super.onSuccess(f);
				Log.e("Download" , "onLocSuccess "+ f.getPath()  );
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						currentProgressValue =100;
						downloadNoView.setTextViewText(R.id.download_progress_value, currentProgressValue+"%");
						downloadNoView.setProgressBar(R.id.download_progress_bar, 100, 100, false);
						manager.notify(notificationId, notification);
					}
				});
				// The 500 ms delay leaves the 100% state visible briefly before the notification
				// is cancelled.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						manager.cancel(notificationId);
						// The reset lets the next onStartCommand post a fresh notification.
						currentProgressValue = 0;
						File file = copyFile(f , fileName);
						// Drops any progress runnables still queued, which would otherwise re-post
						// the notification after it was cancelled.
						handler.removeCallbacksAndMessages(null);
						// The file is copied either way; the install dialog opens only when
						// UpdateManager.isApkInstallTimeValide returns true.
						if(UpdateManager.isApkInstallTimeValide()){
							installAPKFile(file);
						}
						stopSelf();
					}
				}, 500L);
				
			}
		});
	}
	
	/**
	 * Copies f into fileName at the external storage root in 2048-byte chunks. FileOutputStream
	 * truncates any existing content. Exceptions are printed, and the target File is returned
	 * whether or not the copy finished.
	 */
	private File copyFile(File f , String fileName){
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileInputStream fi = new FileInputStream(f);
			FileOutputStream fo = new FileOutputStream(file);
			byte[] buffer = new byte[2048];
			int readCount;
			while ((readCount = fi.read(buffer, 0, buffer.length)) != -1) {
				fo.write(buffer, 0, readCount);
			}
			fo.flush();
			fo.close();
			fi.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		return file;
	}

	/**
	 * Opens InstallDialogActivity with the APK path and, when UpdateManager.updateInfo has
	 * content, its change log. If the top activity of the most recent task is FirstActivity or
	 * GuidingActivity, the launch waits 1.5 s. Otherwise, or when no task is returned, it starts
	 * at once.
	 */
	protected void installAPKFile(final File file) {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> infos = am.getRunningTasks(1);
		if (!infos.isEmpty() && infos.size() > 0) {
			RunningTaskInfo info = infos.get(0);
			String infoCLassName = info.topActivity.getClassName();
			if (infoCLassName.equals(FirstActivity.class.getCanonicalName())
					|| infoCLassName.equals(GuidingActivity.class.getCanonicalName())) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(DownloadService.this, InstallDialogActivity.class);
						// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Service
						// context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(InstallDialogActivity.APK_PATH, file.getPath());
						if (UpdateManager.updateInfo != null && UpdateManager.updateInfo.content != null) {
							intent.putExtra(InstallDialogActivity.INSTALL_INFO,
									UpdateManager.updateInfo.content.change_log);
						}
						startActivity(intent);
					}
				}, 1500L);
			} else {
				Intent intent = new Intent(this, InstallDialogActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(InstallDialogActivity.APK_PATH, file.getPath());
				if (UpdateManager.updateInfo != null && UpdateManager.updateInfo.content != null) {
					intent.putExtra(InstallDialogActivity.INSTALL_INFO,
							UpdateManager.updateInfo.content.change_log);
				}
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(this, InstallDialogActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(InstallDialogActivity.APK_PATH, file.getPath());
			if (UpdateManager.updateInfo != null && UpdateManager.updateInfo.content != null) {
				intent.putExtra(InstallDialogActivity.INSTALL_INFO, UpdateManager.updateInfo.content.change_log);
			}
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		
	}

}
