/*
 * Downloads one contiguous block of a remote file into its slot in a shared local file, for a
 * FileDownloader that splits the file among numbered threads. The thread resumes from the bytes it
 * already has, asks the server for only its block with an HTTP Range header, and writes at the
 * matching file offset. Each chunk it writes is added to the downloader's running total. At the
 * end or on an exception it reports its byte count back through update(), so the downloader can
 * persist it and start a new thread from that point.
 */
package com.lenovo.viberlite.utils.download;

import android.util.Log;

import com.lenovo.viberlite.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
	private static final String TAG = "DownloadThread";
	/* 缓冲区大小 */
	private static final int BUFFER_SIZE = 4096;
	/**
	 * Thread ids start at 1, because the byte offsets below multiply by (id - 1).
	 */
	private int mThreadId = -1;
	private FileDownloader mFileDownloader; 
	/**
	 * Size of every thread's block, which also serves as the stride between block start offsets.
	 */
	private int mThreadNeedDownloadSize;// 每个线程所需要下载的size
	private int mThreadHasDownloadSize;// 每个线程已经下载的size
	private URL mDownUrl;// 该线程所下载的URL
	private String mSaveFilePath;// 下载文件保存的位置
	private boolean isFinish = false;// 是否下载完成
	private boolean isDownloadError;// 下载过程及结尾是否有出现错误

	public DownloadThread(FileDownloader fileD, URL downUrl,
			String saveFile, int threadNeedDownloadSize,int threadHasDownloadSize, int threadId) {
		this.mDownUrl = downUrl;
		this.mSaveFilePath = saveFile;
		this.mThreadNeedDownloadSize = threadNeedDownloadSize;
		this.mFileDownloader = fileD;
		this.mThreadId = threadId;
		this.mThreadHasDownloadSize = threadHasDownloadSize;
		isDownloadError = false;
	}

	@Override
	public void run() {
		if (mThreadHasDownloadSize < mThreadNeedDownloadSize) {// 未下载完成
			HttpURLConnection urlConnection = null;
			InputStream inputStream = null;
			try {
				Log.i(TAG, "ThreadId is " + mThreadId + "is running");
				urlConnection = (HttpURLConnection) mDownUrl.openConnection();
				urlConnection.setConnectTimeout(1000 * 15);
				urlConnection.setReadTimeout(1000 * 10);
				urlConnection.setRequestMethod("GET");
				// Worked example: with a block size of 1000, id 2 and 300 bytes already done,
				// start = 1000*1 + 300 = 1300 and end = 1000*2 - 1 = 1999, so the request asks for
				// "bytes=1300-1999".
				int startPos = mThreadNeedDownloadSize * (mThreadId - 1)+ mThreadHasDownloadSize;// 开始位置
				int endPos = mThreadNeedDownloadSize * mThreadId - 1;// 结束位置
				LogUtil.log(this.getClass(), "ThreadId is " + mThreadId 
						+ "StartPos is :" + startPos + "and endPo is " + endPos);
				urlConnection.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);// 设置获取实体数据的范围
				urlConnection.connect();
				inputStream = urlConnection.getInputStream();
				int innerStatus = urlConnection.getResponseCode();
				// 206 means the range was honoured, and 200 means the whole file is coming; any
				// other status ends the thread without writing anything.
				if (innerStatus != 206 && 200 != innerStatus) {
					return;
				}
				if (innerStatus == 200) {// 服务器忽略Range, 跳过本线程起始位置之前的数据
					// On a 200 the stream begins at byte 0, so skip() is called repeatedly until
					// startPos bytes have been consumed, and a skip that returns 0 or less gives
					// up.
					long toSkip = startPos;
					while (toSkip > 0) {
						long skipped = inputStream.skip(toSkip);
						if (skipped <= 0) {
							return;
						}
						toSkip -= skipped;
					}
				}
				byte[] buffer = new byte[BUFFER_SIZE];
				int offset = 0;
				// "rwd" mode writes file content to the device synchronously, so bytes counted as
				// downloaded are already in the file.
				RandomAccessFile threadFile = new RandomAccessFile(
						this.mSaveFilePath, "rwd");
				threadFile.seek(startPos);
				// Stops once the block is full, once the downloader asks to exit, or when the
				// stream ends; the own-count check comes first, so a finished block triggers no
				// further read.
				while (mThreadHasDownloadSize <mThreadNeedDownloadSize&&(!mFileDownloader.getIsExitDownload())
						&& (offset = inputStream.read(buffer, 0,BUFFER_SIZE)) != -1) {
					threadFile.write(buffer, 0, offset);
					mThreadHasDownloadSize += offset;
					mFileDownloader.appendHasDownloadSize(offset);// 累加下载的size
				}
				threadFile.close();
				inputStream.close();
				inputStream = null;
				// Persists this thread's final count in the downloader's cache and database before
				// isFinish is set.
				mFileDownloader.update(this.mThreadId, mThreadHasDownloadSize);
				isFinish = true;
				Log.i(TAG, "the threadId is " + mThreadId + "is finish");
			} catch (Exception e) {
				LogUtil.error(this.getClass(), "download", e);
				// The progress is saved before the count is set to -1, so a replacement thread
				// created from the cache resumes where this one stopped.
				mFileDownloader.update(this.mThreadId, mThreadHasDownloadSize);
				mThreadHasDownloadSize = -1;
				isDownloadError = true;
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						LogUtil.error(this.getClass(), e.toString());
					}
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		}
	}

	/** 下载是否完成 */
	public boolean isFinish() {
		return isFinish;
	}
	/** 下载过程及结尾是否有出现错误 */
	public boolean isDownloadError() {
		return isDownloadError;
	}

	public long getThreadhDownedLength() {
		return mThreadHasDownloadSize;
	}
}
