/*
 * Screen that empties app folders on external storage: crash reports, logs, image cache and
 * downloads. initFile resolves and creates the four directories, and onClick maps each button to
 * one or all of them. clean shows a full-screen waiting dialog and deletes the folder contents on
 * a new thread. That thread posts its result to a Handler, which dismisses the dialog, shows a
 * success or error toast and calls initFile again. Clearing downloads also starts DownloadService
 * with a request-status extra.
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

import com.lenovo.mgc.R;
import com.lenovo.mgc.downloadservice.DownloadManager;
import com.lenovo.mgc.service.download.DownloadService;
import com.lenovo.mgc.ui.dialog.WaitingDialog;
import com.lenovo.mgc.utils.Log;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import org.apache.commons.io.FileUtils;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class CleanTmpFileContent extends RoboFragment implements View.OnClickListener{
	
	@InjectView(R.id.clean_tmp_crash)
	private View cleanTempCrash;
	@InjectView(R.id.clean_tmp_log)
	private View cleanTmpLog;
	@InjectView(R.id.clean_tmp_image)
	private View cleanTmpImage;
	@InjectView(R.id.clear_download_file)
	private View clearDownloadFile;
	@InjectView(R.id.clear_all_log)
	private View clearAllLog;
	
	/**
	 * Set in initFile. Any of these can stay null if resolution throws, because that exception is
	 * swallowed; CleanThread skips null entries.
	 */
	private File proLogDir;
	private File imageCacheDir;
	private File crashDir;
	private File downloadFileDir;
	
    /**
     * Created in onResume before any button can start a clean, and dismissed by the handler when
     * the worker reports back.
     */
    private WaitingDialog waitingDialog;
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_cleanfile, null);
        return view;
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFile();
        
        cleanTempCrash.setOnClickListener(this);
        cleanTmpLog.setOnClickListener(this);
        cleanTmpImage.setOnClickListener(this);
        clearDownloadFile.setOnClickListener(this);
        clearAllLog.setOnClickListener(this);
	}
	
	@Override
    public void onResume() {
		super.onResume();
		// Created only once, so later resumes reuse the same dialog.
		if (waitingDialog==null) {
			waitingDialog = new WaitingDialog(getActivity());
		}
	}

	@Override
    public void onDestroy() {
		super.onDestroy();
		try {
			if (waitingDialog != null) {
				waitingDialog = null;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Paths are external/legc/log/<package>, the universal-image-loader own-cache dir
	 * "/legc/imageCache", external/legc/crash/<package>, and the external root plus
	 * DownloadManager.DOWNLOAD_DIR. Missing directories are created so cleanDirectory later finds
	 * a directory to empty.
	 */
	private void initFile(){
		try {
			//log
			String pkg = getActivity().getPackageName();
			proLogDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/legc/log" + "/" + pkg);
			if (!proLogDir.exists()) {
				proLogDir.mkdirs();
			}
			//universal-image-loader
			imageCacheDir = StorageUtils.getOwnCacheDirectory(getActivity(), "/legc/imageCache");
			// This is the only path guarded against null, since it comes from the library helper
			// rather than from a new File.
			if (imageCacheDir!=null && !imageCacheDir.exists()) {
				imageCacheDir.mkdirs();
			}
			//crash
			File crashfileDir = new File(Environment.getExternalStorageDirectory(), "/legc/crash");
			crashDir = new File(crashfileDir, pkg);
			if (!crashDir.exists()) {
				crashDir.mkdirs();
			}
			//downloadService
			File root = Environment.getExternalStorageDirectory();
			downloadFileDir = new File(root.getAbsolutePath() + DownloadManager.DOWNLOAD_DIR);
			if (!downloadFileDir.exists()) {
				downloadFileDir.mkdirs();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.clean_tmp_crash:
				clean(crashDir);
				break;
			case R.id.clean_tmp_log:
				clean(proLogDir);
				break;
			case R.id.clean_tmp_image:
				clean(imageCacheDir);
				break;
			case R.id.clear_download_file:
				clean(downloadFileDir);
				// The service is told only after the worker thread is started, not after the
				// deletion finishes.
				Intent intent = new Intent(getActivity(), DownloadService.class);
				intent.putExtra("com.lenovo.mgc.intent.requeststatus", 8);
				getActivity().startService(intent);
				break;
			case R.id.clear_all_log:
				// One thread cleans all four directories in this order. Because its loop sits
				// inside a single try, the first failure stops the remaining directories.
				clean(crashDir, proLogDir, imageCacheDir, downloadFileDir);
				Intent cintent = new Intent(getActivity(), DownloadService.class);
				cintent.putExtra("com.lenovo.mgc.intent.requeststatus", 8);
				getActivity().startService(cintent);
				break;

			default:
				break;
			}
		} catch (Exception e) {
		}
		
	}

	/**
	 * The dialog is shown on the calling thread before the worker starts. synchronized covers only
	 * this start; the deletion itself runs on a new thread at priority 7, above
	 * Thread.NORM_PRIORITY of 5.
	 */
	private synchronized void clean(File... files) { 
		waitingDialog.showAsFullScreen(getActivity());
		CleanThread cleanThread = new CleanThread(files);
		Thread t = new Thread(cleanThread);
		t.setPriority(7);
		t.start();
	}

	private class CleanThread implements Runnable{

		private File[] files;
		

		public CleanThread(File... files) {
			this.files = files;
		}
		@Override
		public void run() {
			String result = "success";
			try {
				// Waits 1.5 seconds before deleting, so the dialog stays up at least that long.
				Thread.sleep(1500);
				if (files!=null && files.length>0) {
					for (File file : files) {
						if (file!=null) {
							// Removes everything inside the directory, recursively, but keeps the
							// directory itself. A missing directory or a failed deletion throws,
							// which makes the result "failure".
							FileUtils.cleanDirectory(file);
						}
					}
				}
			} catch (Exception e) {
				Log.e("file clean failure:"+e.getMessage());
				result = "failure";
			}
			// Posts what=1 with the "success" or "failure" string. The handler reads only obj.
			handler.sendMessage(handler.obtainMessage(1, result));
		}
	}
	
	/**
	 * Created with the default constructor while the fragment is built, so it is bound to that
	 * thread's Looper and its callbacks run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (waitingDialog != null) {
				waitingDialog.dismiss();
			}
			if (msg.obj!=null) {
				String intent = msg.obj.toString();
				// The toast is skipped once the fragment has no activity, but the dialog is still
				// dismissed and initFile still runs.
				if (getActivity() != null) {
					if ("success".equals(intent)) {
						Toast.makeText(getActivity().getApplicationContext(), R.string.temp_clean_finish, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getActivity().getApplicationContext(), R.string.temp_clean_error, Toast.LENGTH_SHORT).show();
					}
				}
			}
			// Resolves the directories again and recreates any that are missing.
			initFile();
		};
	};
	
}
