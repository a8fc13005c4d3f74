/*
 * Downloads a URL into a local file over a single HTTP GET and can resume from a byte offset. It
 * reports percentage progress to an optional listener, which can stop the transfer. The result is
 * one of the RESULT_* codes.
 */
package com.lenovo.viberlite;

import android.os.Environment;
import android.text.TextUtils;

import com.lenovo.viberlite.utils.LogUtil;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {
	private static final int BUFFER_SIZE = 4 * 1024;
	public static final int RESULT_URL_ERROR = 0;
	public static final int RESULT_DOWNLOAD_FAIL = 1;
	public static final int RESULT_DOWNLOAD_SUCCESS = 2;
	public static final int RESULT_SHUTDOWN = 3;
	public static final String DOWNLOAD_DIRECTORY = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/ViberLiteDownloads/";
    
    private static DownloadUtil mInstance;
	/**
	 * Created lazily on the first call, without locking.
	 */
	public static DownloadUtil getInstance() {
		if (mInstance == null)
			mInstance = new DownloadUtil();
		return mInstance;
	}

	public static boolean isOldVersionDownloading = false;
    
    @Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public static interface DownloadProgessListener {
		/*
		 * 返回true时，下载停止
		 * */
		public boolean onDownloadProgess(int newProgess, int oldProgess,
				int loadedSize);
	}

	/*
	 * start 为断点续传的起始位置
	 * @Return 0地址为空，1下载失败，2下载完成，3中途停止
	 * */
	public int downloadProgress(String urlStr, String saveFilePath, long start,
                                DownloadProgessListener listener) {
		// Null and empty URLs both return early, before any connection is opened.
		if (TextUtils.isEmpty(urlStr)) {
			return RESULT_URL_ERROR;
		}
		LogUtil.log(getClass(), "download--REQ_URL:" + urlStr);

		int result = RESULT_DOWNLOAD_FAIL;
		InputStream is = null;
		RandomAccessFile output = null;

		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setDoInput(true);
			// A positive start asks the server for only the bytes from that offset onward.
			if (start > 0) {
				conn.addRequestProperty("RANGE", "bytes=" + start + "-");
			}

			conn.connect();
			int responseCode = conn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK
					&& responseCode != HttpURLConnection.HTTP_PARTIAL) {
				LogUtil.error(getClass(), "服务器错误");
				return result;
			}

			// The offset is kept only if the server answered 206. On a plain 200 the whole body
			// arrives, so writing restarts at byte 0 of the file.
			long loadedSize = (responseCode == HttpURLConnection.HTTP_PARTIAL) ? start : 0;
			int oldProgess = -1;
			long contentLength = conn.getContentLength();
			// Example: start=1000 with a 206 and a content length of 9000 gives maxSize=10000;
			// after the first 4096-byte read, loadedSize is 5096 and progress is 50. With an
			// unknown length, maxSize becomes Long.MAX_VALUE, so the loop ends only at end of
			// stream.
			long maxSize = contentLength < 0 ? Long.MAX_VALUE : contentLength + loadedSize;
			is = conn.getInputStream();
			// Mode "rwd" writes content updates straight to storage. The seek keeps any bytes
			// already saved before the resume offset.
			output = new RandomAccessFile(saveFilePath, "rwd");
			output.seek(loadedSize);

			byte[] buffer = new byte[4 * 1024]; // BUFFER_SIZE
			int read = -1;

			while ((read = is.read(buffer)) != -1) {
				loadedSize += read;
				int newProgess = (int) (loadedSize * 100.0 / maxSize);
				output.write(buffer, 0, read);

				// Once the expected total is reached, the listener gets 100 and the full size, its
				// return value is ignored, and reading stops.
				if (loadedSize >= maxSize) {
					result = RESULT_DOWNLOAD_SUCCESS;
					if (listener != null) {
						listener.onDownloadProgess(100, oldProgess,
								(int) maxSize);
					}
					break;
				} else if (listener != null) {
					// A true return from the listener stops the download and reports
					// RESULT_SHUTDOWN; the partial file stays on disk.
					if (listener.onDownloadProgess(newProgess, oldProgess,
							(int) loadedSize)) {
						result = RESULT_SHUTDOWN;
						break;
					}
				}
				oldProgess = newProgess;
			}
			// With no Content-Length, end of stream counts as success. With a known length and a
			// stream that ends early, result stays RESULT_DOWNLOAD_FAIL.
			if (read == -1 && contentLength < 0) {
				result = RESULT_DOWNLOAD_SUCCESS;
				if (listener != null) {
					listener.onDownloadProgess(100, oldProgess,
							(int) loadedSize);
				}
			}

		} catch (Exception e) {
			LogUtil.error(getClass(), "download", e);
		} finally {
			// 关闭文件流
			if (conn != null) {
				conn.disconnect();
			}
			try {
				if (output != null)
					output.close();
				if (is != null)
					is.close();

			} catch (Exception e) {
				LogUtil.error(getClass(), "file close faile ", e);
			}
		}
		return result;
	}
}
