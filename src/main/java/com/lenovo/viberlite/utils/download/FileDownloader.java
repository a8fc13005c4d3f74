/*
 * Downloads one URL into a local file using several DownloadThreads, and resumes from per-thread
 * progress saved through FileService. The constructor fetches the file size with a GET request,
 * loads saved progress only if the target file still exists, and computes a block size for each
 * thread. download() preallocates the file and starts a thread for each unfinished block. It then
 * polls every 50 ms, restarting failed threads and reporting progress to the listener until the
 * download completes, is stopped, or too many threads fail. Threads feed back through
 * appendHasDownloadSize() and update(), which are synchronized on this object.
 */
package com.lenovo.viberlite.utils.download;

import android.content.Context;
import android.util.Log;

import com.lenovo.viberlite.DownloadUtil;
import com.lenovo.viberlite.utils.LogUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件下载器
 */
public class FileDownloader {
	private static final String TAG = "FileDownloader";
	/** 上下文 */
	private Context mContext;
	/** 已下载文件大小 */
	private int mHasDownloadSize;
	/** 原始文件大小 */
	private int mOriginFileSize;
	/** 各线程数下载的文件长度 */
	private int mThreadNeedDownloadSize;
	/** 下载路径 */
	private String mDownloadUrl;
	/** 本地保存文件 */
	private String mSaveFilePath;
	/** 下载的线程 */
	private DownloadThread[] mThreadsList;
	/** 缓存各线程下载的长度 */
	private Map<Integer, Integer> mThreadHasDownloadDataCache = new ConcurrentHashMap<Integer, Integer>();
	/** 数据库操作 */
	private FileService fileService;
	// 初始化成功标志位
	private boolean mInitSuccess = true;
	// 外部是否停止下载
	private boolean isExitDownload;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public FileDownloader(Context context, String downloadUrl,
			String filePath, int downLoadThreadNum) {
		HttpURLConnection mHttpURLConnection = null;
		try {
			mHasDownloadSize = 0;
			this.mOriginFileSize = 0;
			this.mContext = context;
			mDownloadUrl = downloadUrl;
			fileService = new FileService(mContext);
			URL url = new URL(mDownloadUrl);
			this.mSaveFilePath = filePath;
			mThreadsList = new DownloadThread[downLoadThreadNum];
			mHttpURLConnection = (HttpURLConnection) url.openConnection();
			mHttpURLConnection.setConnectTimeout(1000 * 15);
			mHttpURLConnection.setRequestMethod("GET");
			mHttpURLConnection.connect();
			// getInputStream() forces the request to be sent, so the response code and content
			// length read below are available.
			mHttpURLConnection.getInputStream();
			int innerStatus = mHttpURLConnection.getResponseCode();
			if (200 != innerStatus) {
				mInitSuccess = false;
				throw new RuntimeException("server no response ");
			}
			this.mOriginFileSize = mHttpURLConnection.getContentLength();
			Log.i(TAG, "fileSize is " + this.mOriginFileSize);
			// A missing or non-positive length leaves the size at 0, and download() then returns 1
			// straight away.
			if (this.mOriginFileSize <= 0) {
				this.mOriginFileSize = 0;
				LogUtil.error(this.getClass(), "Unkown file size");
				return;
			}

			// 如果数据库中存在該网址，则得到上次已经下载的各线程存储的位置
			Map<Integer, Integer> hasDwnData = fileService.getThreadHasDownloadData(downloadUrl);
			if (hasDwnData.size() > 0) {
				// 判断该路径下文件是否存在，
				File temp = new File(filePath);
				if (!temp.exists()) {
					// 不存在，则刷新下载数据为0
					fileService.delete(this.mDownloadUrl);
				} else {
					for (Map.Entry<Integer, Integer> entry : hasDwnData
							.entrySet()) {
						mThreadHasDownloadDataCache.put(entry.getKey(),
								entry.getValue());
					}
				}
			}
			// 若完整存在已有线程的下载文件
			if (mThreadHasDownloadDataCache.size() == this.mThreadsList.length) {
				for (int i = 0; i < this.mThreadsList.length; i++) {
					this.mHasDownloadSize = this.mHasDownloadSize
							+ mThreadHasDownloadDataCache.get(i + 1);
				}
			}

			// ------------------各线程均分---------------------
			int remainderByThread = this.mOriginFileSize % this.mThreadsList.length;// 取余(剩余部分)
			int quotientByThread = this.mOriginFileSize / this.mThreadsList.length;// 取商(平均部分)
			if (remainderByThread == 0) {
				this.mThreadNeedDownloadSize = quotientByThread;
			} else {
				this.mThreadNeedDownloadSize = quotientByThread + 1;
			}
		} catch (Exception e) {
			mInitSuccess = false;
			LogUtil.error(this.getClass(), "init", e);
		} finally {
			//关闭连接
			if (mHttpURLConnection != null) {
				mHttpURLConnection.disconnect();
				mHttpURLConnection = null;
			}
		}
	}

	/* 获取下载线程数 */
	public int getThreadSize() {
		return this.mThreadsList.length;
	}

	/**
	 * 获取文件大小
	 */
	public int getFileSize() {
		return this.mOriginFileSize;
	}

	/**
	 * 退出下载
	 */
	public void exitDownload() {
		this.isExitDownload = true;
	}

	/**
	 * 退出标志位
	 */
	public boolean getIsExitDownload() {
		return this.isExitDownload;
	}

	/**
	 * 累计已下载大小
	 */
	protected synchronized void appendHasDownloadSize(int size) {
		this.mHasDownloadSize += size;
	}
	/**
	 * 保存记录文件
	 * 
	 */
	protected synchronized void update(int threadId, int posLastDownload) {
		this.mThreadHasDownloadDataCache.put(threadId, posLastDownload);
		this.fileService.update(mDownloadUrl,this.mThreadHasDownloadDataCache);
	}

	/**
	 * Returns 1 on failure or when initialisation failed, 2 when every byte has arrived, and 3
	 * when stopped by exitDownload() or by the listener returning true. Exceptions are logged and
	 * the current state is returned.
	 */
	public int download(DownloadUtil.DownloadProgessListener listener) throws Exception {
		int dwnSate = 1;
		if (!mInitSuccess || this.mOriginFileSize <= 0) {
			LogUtil.error(this.getClass(), "获取到的文件大小为0 , filepath is : " + mSaveFilePath);
			return dwnSate;
		}
		try {
			RandomAccessFile randOut = new RandomAccessFile(this.mSaveFilePath,
					"rw");
			if (this.mOriginFileSize > 0) {
				// The file is created at full size first, so every thread can seek to its own
				// offset and write there.
				randOut.setLength(this.mOriginFileSize);
			}
			randOut.close();
			URL url = new URL(this.mDownloadUrl);
			// 如果没有数据库缓存各线程下载值或者缓存值与设置线程不一致，
			// 则从头下载。
			if (mThreadHasDownloadDataCache.size() != this.mThreadsList.length) {
				this.mThreadHasDownloadDataCache.clear();
				for (int i = 0; i < this.mThreadsList.length; i++) {
					this.mThreadHasDownloadDataCache.put(i + 1, 0);
				}
				this.mHasDownloadSize = 0;
			}
			// The product is computed as a long, because 30,000,000 bytes * 100 already exceeds
			// Integer.MAX_VALUE.
			int pross = (int) ((this.mHasDownloadSize * 100L) / this.mOriginFileSize);

			int old_per = 0;
			// 开启线程进行下载
			for (int i = 0; i < this.mThreadsList.length; i++) {
				int thDownedLength = this.mThreadHasDownloadDataCache.get(i + 1);
				// A null slot marks a block that needs no thread; the polling loop skips nulls.
				if (thDownedLength >= this.mThreadNeedDownloadSize || this.mHasDownloadSize >= this.mOriginFileSize) {
					this.mThreadsList[i] = null;
				} else {
					this.mThreadsList[i] = new DownloadThread(this, url,
							this.mSaveFilePath, this.mThreadNeedDownloadSize,
							this.mThreadHasDownloadDataCache.get(i + 1), i + 1);
					this.mThreadsList[i].setPriority(7);
					this.mThreadsList[i].start();
				}
			}

			// Replaces this URL's rows with one row per thread, because FileService.update() only
			// changes rows that already exist.
			fileService.delete(this.mDownloadUrl);
			fileService.save(this.mDownloadUrl, this.mThreadHasDownloadDataCache);

			boolean reFail = false;// 失效标志位
			boolean notFinish = true;// 是否下载的循环标志
			int thReStCount = 0;// 将要进行重启线程数
			int Tread_Error_Count_Max =0;// 重启线程数的上限值
			// The restart limit is half the thread count, rounded up: 4 threads give 2 and 3
			// threads give 2.
			if (this.mThreadsList.length % 2 ==0) {
				Tread_Error_Count_Max =this.mThreadsList.length/2;
			}
			else {
				Tread_Error_Count_Max =(this.mThreadsList.length+1)/2;
			}

			/************* 开始循环检測下载状态，是否完成 ****************/
			while (notFinish) {
				Thread.sleep(50);// 延时
				notFinish = false;
				// Restarts are counted per polling pass; once a pass reaches the limit, reFail
				// stays true, and the next errored thread found ends the download with 1.
				thReStCount = 0;
				for (int i = 0; i < this.mThreadsList.length; i++) {
					DownloadThread tempth = this.mThreadsList[i];
					if (tempth != null) {
						if (!tempth.isFinish()) {                 // 没有下载完成
							notFinish = true;
							if (tempth.isDownloadError()) { 	//失败处理
								// 线程失败数多于某值，则直接退出
								if (reFail) {
									LogUtil.error(this.getClass(),"线程多数失败，关闭下载并返回错误");
									LogUtil.error(this.getClass(),"当前下载信息 : apkfilepath (" + mSaveFilePath + ") 下载量  ( " + mHasDownloadSize + ")");
                                    return 1;
								} else {// 线程较少失败，则重打被打断的线程，让其下载。							
									thReStCount++;
									// The replacement thread starts from the cached count that the
									// failed thread stored through update() before it set its
									// error flag.
									this.mThreadsList[i] = new DownloadThread(this, url,
											                          this.mSaveFilePath, 
											                          this.mThreadNeedDownloadSize,
											                          this.mThreadHasDownloadDataCache.get(i + 1), 
											                          i + 1);
									this.mThreadsList[i].setPriority(7);
									this.mThreadsList[i].start();
									LogUtil.error(this.getClass(), "线程重开 ，: ID is "+( i + 1) + " and apk is : "+ mSaveFilePath);
								}
								
						    }							
						}
					}
					if(thReStCount >= Tread_Error_Count_Max){
						reFail = true;
					}
				}

				// 下载完成
				if (this.mHasDownloadSize >= this.mOriginFileSize) {
					// 通知目标线程删除任务
					exitDownload();
					fileService.delete(this.mDownloadUrl);
					// 通知下载完成
					if (listener != null) {
						listener.onDownloadProgess(100, old_per, mOriginFileSize);
					}
					dwnSate = 2;
					break;
				}
				int currentPTemp = this.mHasDownloadSize;
				if (listener != null) {
					old_per = pross;
					// The percentage is capped at 100, and the byte count reported with it is then
					// the file size.
					pross = (int) ((currentPTemp * 100L) / this.mOriginFileSize);
					int tempCurrent = currentPTemp;
					if (pross >= 100) {
						pross = 100;
						tempCurrent = this.mOriginFileSize;
					}
					boolean shutDown = listener.onDownloadProgess(pross, old_per, tempCurrent);
					if (shutDown) {
						this.exitDownload();
					}
				}
				// 检查外部是否调用停止下载
				if (this.getIsExitDownload()) {
					dwnSate = 3;
					break;
				}
				// Checks completion again after the listener call, because worker threads keep
				// adding bytes while the listener runs.
				if (this.mHasDownloadSize >= this.mOriginFileSize) {
					// 通知目标线程删除任务
					exitDownload();
					fileService.delete(this.mDownloadUrl);
					// 通知下载完成
					if (listener != null) {
						listener.onDownloadProgess(100, old_per, mOriginFileSize);
					}
					dwnSate = 2;
					break;
				}
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass(), "download", e);
		}
		return dwnSate;
	}
}
