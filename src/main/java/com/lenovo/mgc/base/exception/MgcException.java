/*
 * Wraps failures into one checked exception that carries an integer type, a code and the
 * underlying exception, and turns that type into a toast message or a string resource id. Static
 * factories classify a caught exception by its class, or build one from a server result code,
 * which becomes the type. Two separate paths write logs to external storage: saveErrorLog appends
 * stack traces to one shared file, while saveExceptionInfo writes a new uniquely named file per
 * crash. That file name comes from createFileName, which shares a static counter.
 */
package com.lenovo.mgc.base.exception;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.lenovo.mgc.AppConfig;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.utils.AndroidSysUtils;
import com.lenovo.mgc.utils.FileUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 
 * 异常类 .
 * 
 */
public class MgcException extends Exception {

	private static final long serialVersionUID = -9062328639912012138L;
	// Exception类型
	/**
	 * 普通的网络错误
	 */
	public static final int TYPE_NETWORK = 0x01;
	/**
	 * socket连接时错误
	 */
	public static final int TYPE_SOCKET = 0x02;
	/**
	 * HTTP通信没成功
	 */
	public static final int TYPE_HTTP_ERROR = 0x04;
	/**
	 * 服务器返回的数据解析错误
	 */
	public static final int TYPE_PARSER = 0x05;
	/**
	 * 存取SD时候失败
	 */
	public static final int TYPE_IO = 0x06;
	/**
	 * 运行代码时异常
	 */
	public static final int TYPE_RUN = 0x07;
	/**
	 * 未知原因错误
	 */
	public static final int TYPE_OTHER = 0x08;
	/**
	 * HTTP请求失败
	 */
	public static final int TYPE_HTTP_REQUEST = 0x09;
	// Exception中的代码错误
	/**
	 * Exception错误代码---请求失败
	 */
	public static final int CODE_REQUEST_ERR = 400;
	/**
	 * Exception错误代码---无权限或重复登录
	 */
	public static final int CODE_UNAUTHORIZED = 401;
	/**
	 * Exception错误代码---
	 * 服务器内部异常
	 */
	public static final int CODE_SERVER_EXCEPTION = 500;
	/**
	 * 无效协议内容 
	 */
	public static final int CODE_PROTOCOL_INVALID = 900;
	/**
	 * session无效 
	 */
	public static final int CODE_SESSION_INVALID = 901;
	/**
	 * 没有权限 
	 */
	public static final int CODE_NO_PERMISSION = 902;
	// Exception类型
	private int type;
	// Exception中的代码错误
	private int code;
	/**
	 * The wrapped failure, kept in this field rather than passed to the Exception superclass, so
	 * getCause does not return it; callers read it through getExcp.
	 */
	private Exception excp;

	/**
	 * The public constructors leave type and code at 0, which matches no case, so makeToast shows
	 * nothing and getErrorResId returns -1.
	 */
	public MgcException(String message) {
		super(message);
	}

	public MgcException() {
	}

	private static String CRASH_FILE_NAME_PREFIX = "mgcexc_";
	private static String FILE_EXTENSION = "txt";

	/**
	 * Sequence number shared by every createFileName call; it is what keeps names unique when two
	 * crash files are created within the same second.
	 */
	private static AtomicLong atomicLong = new AtomicLong(0);
	private static final long MAX_INCREMENT_AND_GET = 99999;

	/** 错误日志文件名 */
	private static final String ERROR_LOG_FILE = "errorlog.txt";

	/**
	 * Private so that instances with a type are built only through the static factories below.
	 */
	private MgcException(int type, int code, Exception excp) {
		this.type = type;
		this.code = code;
		this.excp = excp;
	}

	public int getType() {
		return type;
	}

	public int getCode() {
		return code;
	}

	public Exception getExcp() {
		return this.excp;
	}

	/**
	 * 通过throw过来的异常信息,直接通过toast显示出来
	 */
	public void makeToast(Context ctx, int resId) {
		// The type is compared against both TYPE_ and CODE_ constants because dataResponseError,
		// serverException and sessionInvalid store the server result code as the type. For
		// example, dataResponseError(401) matches CODE_UNAUTHORIZED here.
		int err = this.getType();
		switch (err) {
		case MgcException.TYPE_HTTP_ERROR:
			makeToast(ctx);
			break;
		case MgcException.TYPE_SOCKET:
			makeToast(ctx);
			break;
		case MgcException.TYPE_PARSER:
			makeToast(ctx);
			break;
		case MgcException.TYPE_IO:
			makeToast(ctx);
			break;
		case MgcException.CODE_UNAUTHORIZED:
			makeToast(ctx);
			break;
		case MgcException.CODE_REQUEST_ERR:
			makeToast(ctx);
			break;
		case MgcException.CODE_SERVER_EXCEPTION:
			makeToast(ctx);
			break;
		case MgcException.TYPE_NETWORK:
			makeToast(ctx);
			break;
		case MgcException.TYPE_RUN:
			makeToast(ctx);
			break;
		case MgcException.TYPE_OTHER:
			// Only the TYPE_OTHER case uses the caller's resId; every other matched case defers to
			// the one-argument makeToast. A type with no case, such as CODE_SESSION_INVALID, shows
			// no toast.
			Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
			break;
		case CODE_PROTOCOL_INVALID:
			makeToast(ctx);
			break;
		case CODE_NO_PERMISSION:
			makeToast(ctx);
			break;
		}
	}

	/**
	 * 直接让这个MgcException返回resourceId
	 */
	public int getErrorResId() {
		int err = this.getType();
		// Stays -1 when the type has no case (TYPE_OTHER, CODE_SESSION_INVALID, 0 or an unlisted
		// server code), so callers must check for -1 before using it as a resource id.
		int errMsg = -1;
		switch (err) {
		case MgcException.TYPE_HTTP_ERROR:
			errMsg = R.string.http_exception_error;
			break;
		case MgcException.TYPE_SOCKET:
			errMsg = R.string.socket_exception_error;
			break;
		case MgcException.TYPE_PARSER:
			errMsg = R.string.xml_parser_failed;
			break;
		case MgcException.TYPE_IO:
			errMsg = R.string.io_exception_error;
			break;
		case MgcException.TYPE_RUN:
			errMsg = R.string.app_run_code_error;
			break;
		case MgcException.TYPE_NETWORK:
			errMsg = R.string.network_not_connected;
			break;
		case MgcException.CODE_UNAUTHORIZED:
			errMsg = R.string.errmsg_unauthorized;
			break;
		case MgcException.CODE_REQUEST_ERR:
			errMsg = R.string.errmsg_request_err;
			break;
		case MgcException.CODE_SERVER_EXCEPTION:
			errMsg = R.string.errmsg_server_exception;
			break;
		case CODE_PROTOCOL_INVALID:
			errMsg = R.string.errmsg_protocol_invalid;
			break;
		case CODE_NO_PERMISSION:
			errMsg = R.string.errmsg_no_permission;
			break;
		}
		return errMsg;
	}

	/**
	 * 可支持不同异常信息的
	 * 
	 * @param ctx
	 *            Activity
	 */
	public void makeToast(Context ctx) {
		// Any exception thrown while building or showing the toast is swallowed, so a failed toast
		// never reaches the caller.
		try {
			int err = this.getType();
			switch (err) {
			case MgcException.CODE_UNAUTHORIZED:
				Toast.makeText(ctx, R.string.errmsg_unauthorized, Toast.LENGTH_SHORT).show();
				break;
			case MgcException.CODE_REQUEST_ERR:
				Toast.makeText(ctx, R.string.errmsg_request_err, Toast.LENGTH_SHORT).show();
				break;
			case MgcException.CODE_SERVER_EXCEPTION:
				Toast.makeText(ctx, R.string.errmsg_server_exception, Toast.LENGTH_SHORT).show();
				break;
			case MgcException.TYPE_SOCKET:
				Toast.makeText(ctx, R.string.socket_exception_error, Toast.LENGTH_SHORT).show();
				break;
			case MgcException.TYPE_IO:
				Toast.makeText(ctx, R.string.io_exception_error, Toast.LENGTH_SHORT).show();
				break;
			case MgcException.TYPE_PARSER:
				Toast.makeText(ctx, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
				break;
			case MgcException.TYPE_HTTP_ERROR:
				Toast.makeText(ctx, R.string.http_exception_error, Toast.LENGTH_SHORT).show();
				break;
			case MgcException.TYPE_NETWORK:
				Toast.makeText(ctx, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				break;
			case MgcException.TYPE_RUN:
				Toast.makeText(ctx, R.string.app_run_code_error, Toast.LENGTH_SHORT).show();
				break;
			case MgcException.CODE_PROTOCOL_INVALID:
				Toast.makeText(ctx, R.string.errmsg_protocol_invalid, Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (Exception e) {
			/* 由于此处是显示toast，当有异常时不应该再进行处理 */
		}
	}

	/**
	 * 保存异常日志
	 * 
	 * @param excp
	 */
	public void saveErrorLog(Exception excp) {
		FileWriter fw = null;
		PrintWriter pw = null;
		try {
			// Without external storage the method writes nothing and reports nothing.
			if (AndroidSysUtils.checkSDExists()) {
				File file = new File(AndroidSysUtils.getSDRootToFile(), AppConfig.DEFAULT_ERROR_LOG_SAVE_PATH);
				if (!file.exists())
					file.mkdirs();
				file = new File(file, ERROR_LOG_FILE);
				if (!file.exists())
					file.createNewFile();
				// The true flag opens the file in append mode, so each call adds a dated separator
				// and a trace after the earlier entries in the same errorlog.txt.
				fw = new FileWriter(file, true);
				pw = new PrintWriter(fw);
				pw.println("--------------------" + DateFormat.getDateTimeInstance().format(new Date())
						+ "---------------------");
				// Writes the parameter's stack trace, not the excp field, which this parameter
				// shadows.
				excp.printStackTrace(pw);
			}
		} catch (Exception e) {
			// A failure to write the log is only logged, never rethrown.
			LogHelper.e(e.getMessage());
		} finally {
			// Closes the writers in finally so the file handle is released even when a write
			// fails.
			try {
				if (pw != null)
					pw.close();
				if (fw != null)
					fw.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The result code becomes the type and code stays 0; a synthetic exception carrying the code
	 * is attached so that logging has a message to print.
	 */
	public static MgcException dataResponseError(int resultCode) {
		MgcException me = new MgcException(resultCode, 0, null);
		me.excp = new Exception("dataResponseError:" + resultCode);
		return me;
	}

	public static MgcException sessionInvalid() {
		MgcException me = new MgcException(CODE_SESSION_INVALID, 0, null);
		me.excp = new Exception("sessionInvalid:" + CODE_SESSION_INVALID);
		return me;
	}

	public static MgcException serverException() {
		MgcException me = new MgcException(CODE_SERVER_EXCEPTION, 0, null);
		me.excp = new Exception("serverException:" + CODE_SERVER_EXCEPTION);
		return me;
	}

	/**
	 * The http, socket, parser and other factories do no checks and wrap the given exception under
	 * a fixed type.
	 */
	public static MgcException http(Exception httpEx) {
		return new MgcException(TYPE_HTTP_ERROR, 0, httpEx);
	}

	public static MgcException socket(Exception socketEx) {
		return new MgcException(TYPE_SOCKET, 0, socketEx);
	}

	/**
	 * UnknownHostException and ConnectException are IOExceptions too, so they must be tested first
	 * to be reported as TYPE_NETWORK rather than TYPE_IO.
	 */
	public static MgcException io(Exception ioEx) {
		if ((ioEx instanceof UnknownHostException) || (ioEx instanceof ConnectException))
			return new MgcException(TYPE_NETWORK, 0, ioEx);
		if (ioEx instanceof IOException)
			return new MgcException(TYPE_IO, 0, ioEx);
		// Anything that is not an IOException falls through to TYPE_OTHER.
		return other(ioEx);
	}

	public static MgcException other(Exception e) {
		return new MgcException(TYPE_OTHER, 0, e);
	}

	public static MgcException parser(Exception e) {
		return new MgcException(TYPE_PARSER, 0, e);
	}

	/**
	 * Checks run from most to least specific. SocketTimeoutException does not extend
	 * SocketException, so both are listed. The fallback to io still splits what is left into
	 * TYPE_IO and TYPE_OTHER.
	 */
	public static MgcException network(Exception excp) {
		if (excp instanceof UnknownHostException || excp instanceof ConnectException)
			return new MgcException(TYPE_NETWORK, 0, excp);
		else if (excp instanceof HttpException || excp instanceof ConnectTimeoutException)
			return http(excp);
		else if (excp instanceof SocketException || excp instanceof SocketTimeoutException)
			return socket(excp);
		else
			return io(excp);
	}

	/**
	 * 保存异常日志
	 * 
	 * @param ex
	 * @param content
	 *            APP信息及其他信息
	 */
	public static void saveExceptionInfo(Throwable ex, List<String> content) {
		// Every failure inside is swallowed, and nothing is written without external storage, so a
		// crash handler calling this cannot throw from here.
		if (AndroidSysUtils.checkSDExists()) {
			try {
				File file = new File(AndroidSysUtils.getSDRootToFile(), AppConfig.DEFAULT_ERROR_LOG_SAVE_PATH);
				if (!file.exists())
					file.mkdirs();
				// Each call creates a new file, for example mgcexc_2024010112000000001.txt, rather
				// than appending to a shared log.
				file = new File(file, createFileName(CRASH_FILE_NAME_PREFIX, FILE_EXTENSION));
				List<String> log = new ArrayList<String>();

				Date d = new Date();
				SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");

				// App package and version lines are left out when the application instance is
				// null.
				MgcApplication mApplication = MgcApplication.getInstance();
				if (mApplication != null) {
					log.add("PACKAGE:" + mApplication.getPackageName());
					log.add("VERSION NAME:" + mApplication.getPackageInfo().versionName);
					log.add("VERSION CODE:" + mApplication.getPackageInfo().versionCode);
				}
				log.add("ANDROID :" + Build.VERSION.RELEASE);
				log.add("MODEL :" + Build.MODEL);
				log.add("TIME:" + mSimpleDateFormat.format(d));
				// Caller-supplied lines go between the device details and the exception, in the
				// order given.
				if (content != null)
					log.addAll(content);
				log.add("EXCEPTION:" + ex.getMessage());
				log.add("STACKTRACE:" + getStackTrace(ex));

				// The lines are written in list order: app info, Android release, model, time,
				// caller content, message, then stack trace.
				FileUtils.writeLines(file, log);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 创建文件名
	 * 
	 * @param prefix
	 *            前缀，可空
	 * @param extension
	 *            扩展名，可空
	 * @return 返回：(prefix)yyyyMMddHHmmss00000(.extension)
	 */
	private synchronized static String createFileName(String prefix, String extension) {
		// 拼接字符
		StringBuilder fileName = new StringBuilder(prefix == null ? "" : prefix);

		// 时间年月日时分秒
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyyMMddHHmmss");
		// The timestamp has second precision, so two calls in the same second differ only in the
		// counter suffix.
		String dateStr = dateFmt.format(new Date());
		fileName.append(dateStr);

		// 加一个5位数的增量
		NumberFormat fmt = new DecimalFormat("00000");
		// Synchronized on the class, so the increment, the reset and the formatting below happen
		// together for one caller.
		long incrementAndGet = atomicLong.incrementAndGet();
		// The value that triggers the reset is still used for this name. If the counter stood at
		// 99998, this call gets 99999, formatted as "99999", and the next call gets "00001".
		if (incrementAndGet >= MAX_INCREMENT_AND_GET)
			atomicLong.set(0);
		String incrementNoStr = fmt.format(incrementAndGet);
		fileName.append(incrementNoStr);

		// 判断扩展名
		if (StringUtils.isNotBlank(extension)) {
			// The dot is added only with a non-blank extension, so a null or blank extension gives
			// a name with no dot.
			fileName.append(".");
			fileName.append(extension);
		}

		return fileName.toString();
	}

	/**
	 * Builds the whole trace as a string so it can be stored as one log line rather than streamed
	 * to a file.
	 */
	private static String getStackTrace(Throwable th) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		Throwable cause = th;
		// Walks the cause chain and prints each throwable into the same writer, ending when
		// getCause returns null.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		final String stacktraceAsString = result.toString();
		printWriter.close();
		return stacktraceAsString;
	}

}
