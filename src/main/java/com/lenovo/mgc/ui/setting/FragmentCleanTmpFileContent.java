/*
 * Lets the user empty the error-log, image-cache and download directories, one at a time or all
 * together. onActivityCreated resolves the directories and creates any that are missing. Each
 * click passes the matching directories to clean, which shows a full-screen waiting dialog and
 * starts a background CleanThread. The thread empties each existing directory and posts a success
 * or failure string to handler. The handler closes the dialog, shows a toast and re-runs initFile
 * so emptied or missing directories exist again. Clearing downloads also starts DownloadService
 * with request_type 8.
 */
package com.lenovo.mgc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lenovo.mgc.AppConfig;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.dialog.WaitingDialog;
import com.lenovo.mgc.service.download.DownloadService;
import com.lenovo.mgc.utils.AndroidSysUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class FragmentCleanTmpFileContent extends BaseFragment implements View.OnClickListener{
	private View cleanTmpLog;
	private View cleanTmpImage;
	private View clearDownloadFile;
	private View clearAllLog;
	private File proLogDir ;
	private File downloadFileDir ;
	private File imageCacheDir ;
	/**
	 * Created in onResume and used by clean, so clean relies on onResume having run before any
	 * click.
	 */
	private WaitingDialog waitingDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mgc_fragment_cleanfile , null);
		cleanTmpLog= (View)this.findViewById(v, R.id.clean_tmp_log);
		cleanTmpImage = (View)this.findViewById(v, R.id.clean_tmp_image);
		clearDownloadFile = (View)this.findViewById(v, R.id.clear_download_file);
		clearAllLog = (View)this.findViewById(v, R.id.clear_all_log);
	
		return v;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		initFile();
			
		cleanTmpLog.setOnClickListener(this);
		cleanTmpImage.setOnClickListener(this);
		clearDownloadFile.setOnClickListener(this);
		clearAllLog.setOnClickListener(this);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(waitingDialog == null){
			waitingDialog = new WaitingDialog(this.getActivity());
		}	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(waitingDialog != null){
			try{
				this.waitingDialog = null;
			}catch(Exception e){
				
			}			
		}
	}


	/**
	 * Each directory is created only if it is missing. StorageUtils may return null, hence the
	 * null check on the image cache. An exception skips the remaining steps and leaves unset
	 * fields null, and CleanThread skips null entries.
	 */
	private void initFile(){
		try {
			//异常日志目录
			proLogDir = new File(AndroidSysUtils.getSDRootToFile(),AppConfig.DEFAULT_ERROR_LOG_SAVE_PATH);
			if(!proLogDir.exists()){
				proLogDir.mkdirs();
			}
			
			//图片缓存目录
			imageCacheDir  = StorageUtils.getOwnCacheDirectory(getActivity(), AppConfig.DEFAULT_IMAGE_CACHE_SAVE_PATH);
			if(imageCacheDir != null && !imageCacheDir.exists()){
				imageCacheDir.mkdirs();
			}
			
			//下载文件目录
			File downloadDir = Environment.getExternalStorageDirectory();
			downloadFileDir  = new File(downloadDir.getAbsolutePath()+AppConfig.DOWNLOAD_DIR) ;
			if(!downloadFileDir .exists()){
				downloadFileDir.mkdirs();
			}
		
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.clean_tmp_log:
					clean(proLogDir);	
					break;
				case R.id.clean_tmp_image:
					clean(imageCacheDir);	
					break;
				case R.id.clear_download_file:
					clean(downloadFileDir);
					Intent  in = new Intent(this.getActivity() ,DownloadService.class);
			    	in.putExtra("request_type", 8);
			    	this.getActivity().startService(in);
					break;
				case R.id.clear_all_log:
					clean(proLogDir,imageCacheDir,downloadFileDir);
					Intent in1 = new Intent(this.getActivity() ,DownloadService.class);
			    	in1.putExtra("request_type", 8);
			    	this.getActivity().startService(in1);
			    	break;
				default:
					break;
			}
		} catch (Exception e) {
		}
	}
	
	private synchronized void clean(File... files){
		waitingDialog.showAsFullScreen(this.getActivity());
		CleanThread cleanThread = new CleanThread(files);
		Thread t = new Thread(cleanThread);
	    // The thread runs at NORM_PRIORITY + 2, which is 7 since NORM_PRIORITY is 5.
	    t.setPriority(Thread.NORM_PRIORITY+2);
	    t.start();
	}
	
	private  class CleanThread implements Runnable{
       private File[] files;
       public CleanThread(File... files) {
		this.files = files;
       }
       
		@Override
		public void run() {
			// Status stays "success" unless a step throws. The first exception ends the loop, so
			// later directories are left as they are and "failure" is reported.
			String status = "success";
			try {	
				//模拟线程耗时执行
				Thread.sleep(1500);
				if(files != null){
					for(File file:files){
						if(file != null && file.exists()){
							// cleanDirectory deletes everything inside the directory but keeps the
							// directory itself.
							FileUtils.cleanDirectory(file);
						}
					}
				}
			} catch (Exception e) {
				 status = "failure";
				 LogHelper.e("file clean failure:" + e.getMessage());
			}
			// The message has what 1 and the status as obj. It is sent on failure too, so the
			// handler dismisses the dialog in both cases.
			handler.sendMessage(handler.obtainMessage(1, status));
		}	
	}
	
	/**
	 * This Handler is bound to the looper of the thread that constructs the fragment, which lets
	 * handleMessage touch the dialog and show toasts there.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(waitingDialog != null){
				waitingDialog.dismiss();
			}		
			
			if(msg.obj != null){	
				String status = msg.obj.toString();
                // The toast is skipped if the fragment is no longer attached when the clean
                // finishes.
                if(getActivity()!= null){
                	if ("success".equals(status)) {
                		Toast.makeText(getActivity().getApplicationContext(), R.string.temp_clean_finish, Toast.LENGTH_SHORT).show();
        			}else{
        				Toast.makeText(getActivity().getApplicationContext(), R.string.temp_clean_error, Toast.LENGTH_SHORT).show();
        			}
                }
			}
			initFile();
		};
	};
	
}
