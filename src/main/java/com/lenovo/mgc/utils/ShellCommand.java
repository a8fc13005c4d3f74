/*
 * Runs commands with elevated rights by two routes: a su process, and a request written to the
 * local socket named nac_server, whose reply starting with "success" is the result.
 * execCommandSync wraps arbitrary commands in generated shell scripts in the app's files
 * directory. It hands the wrapper's path to the socket, then polls a result file for a success
 * line. runCmdInstallSilent tries su first but returns only the socket's answer. The singleton
 * holds the Context that execCommandSync needs for file access.
 */
package com.lenovo.mgc.utils;

import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ShellCommand {

	
	private Context mContext = null;	
	private static ShellCommand sInstance = null;
	
	private ShellCommand(Context context) {
		mContext = context;		
	}

	/**
	 * Not synchronized. A Context passed on later calls is ignored until freeShellCommandInstance
	 * clears the instance.
	 */
	public static ShellCommand getShellCommandInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ShellCommand(context);
		}
		return sInstance;
	}
	
	public static void freeShellCommandInstance() {
		sInstance = null;
	}


	
	/**
	 * check which ways to install app
	 * @param cmd
	 * @return true success;false fail
	 */
	public static boolean runCmdInstallSilent(String cmd) {
		
		/* run cmd*/
		try{
			Process p = Runtime.getRuntime().exec("su 0 "+ cmd);
			
			InputStream dis = p.getInputStream();
			InputStream eis = p.getErrorStream();
			
			// Output is read once, after the process ends, at most 127 bytes from each stream and
			// only for logging. I/O and interrupt errors are ignored.
			p.waitFor();
			byte[] buffer = new byte[128];
			int read = dis.read(buffer, 0, buffer.length-1);		
            Log.d("su stdout: "+ read + " "+buffer);	
            read = eis.read(buffer, 0, buffer.length-1);		
            Log.d("su stderr: "+ read+buffer);	
			
		}catch(IOException e) {
		
		} catch (InterruptedException e) {
		}
		
		
		// Whatever su did, the same command is also sent to the socket, and only that answer is
		// returned.
		return runInstallSilent(cmd);
	}

	public String execCommandSync(String commands) {
		Context context = this.mContext;
		Log.d("execCommandSync:" + commands);
		String ret = "error";
		// The current time in milliseconds names the command script, its wrapper and the result
		// file, e.g. 1000.sh, 1000r.sh and 1000.res. Paths built from getFilesDir point where
		// openFileOutput writes.
		long curtime = System.currentTimeMillis();
		String filename = context.getFilesDir().getPath() + "/" + curtime
				+ ".sh";
		String filenameR = context.getFilesDir().getPath() + "/" + curtime
				+ "r.sh";
		String fileResult = context.getFilesDir().getPath() + "/" + curtime
				+ ".res";

		FileOutputStream fos = null;
		try {
			StringBuilder sb = new StringBuilder();
			// The inner script sends stdout and stderr of the commands to the result file, then
			// sets that file's mode to 777.
			sb.append("#!/system/bin/sh\nexport LD_LIBRARY_PATH=/vendor/lib:/system/lib:/sbin \n"
					+ commands
					+ ">"
					+ fileResult
					+ " 2>&1\n"
					+ "/system/bin/chmod 777 " + fileResult + "\n"
					+ "echo endcmd\n");
			fos = context.openFileOutput(curtime + ".sh", Context.MODE_PRIVATE);
			fos.write(sb.toString().getBytes());
			fos.flush();
			fos.close();
			sb.setLength(0);
			sb.append("#!/system/bin/sh\n"
					+ "export LD_LIBRARY_PATH=/vendor/lib:/system/lib:/sbin \n"
					+ "sh " + filename + "\n");
			fos = context.openFileOutput(curtime + "r.sh",
					Context.MODE_PRIVATE);
			fos.write(sb.toString().getBytes());
			fos.flush();
		} catch (Exception e) {
			ret = "error";
			return ret;
		} finally {
			// Closes the wrapper stream; the first stream was closed above. A failed close returns
			// "error" before any script is run.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					ret = "error";
					return ret;
				}
			}
		}		
File file = new File(filename);
File filer = new File(filenameR);
File fileR = new File(fileResult);
// Both scripts are made executable for every user, not just the owner.
file.setExecutable(true, false);
filer.setExecutable(true, false);
boolean sendCmdBool = runInstallSilent(filenameR);
Log.d("sendCmdBool:"+sendCmdBool);
boolean resultStatus = false;
if (sendCmdBool) {
	// poll the result file for a "success" line
	for (int i = 0; i < 120; i++) {
		try {
			if (fileR.exists()) {
				List<String> rl = FileUtils.readLines(fileR);
				if (rl != null) {
					for (String line : rl) {
						if ("success".equals(line==null?"":line.trim().toLowerCase())) {
							resultStatus = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		if (resultStatus) {
			break;
		}
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.d("cmd done file loop");

	}
	Log.d("cmd done");
	if (resultStatus) {
		ret = "success";
	}
}
		
		// Once the scripts are written, all three files are deleted, even when the socket refused
		// the request or no success line appeared.
		file.delete();
		fileR.delete();
		filer.delete();
		return ret;

	}

	/**
	 * Sends the string with no line ending, then waits for a reply. Each of up to 300 rounds
	 * either reads up to 16 characters or sleeps 1 second, so the wait ends after about five
	 * minutes. Only the first successful read counts, and trim strips the unused NUL padding, so a
	 * reply of "success" yields true. A failed connect returns false.
	 */
	public static boolean runInstallSilent(String FileNameOrShell) {
		boolean success = false;

		int index = 0;
		try {
			LocalSocketAddress address = new LocalSocketAddress(
					"nac_server");
			LocalSocket service = new LocalSocket();
			service.connect(address);
			PrintWriter out = new PrintWriter(service.getOutputStream(), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					service.getInputStream()));
			out.write(FileNameOrShell);
			out.flush();
			while (true) {
				if (in.ready()) {
					char[] buff = new char[16];
					int read = in.read(buff, 0, 16);
					if (read > 0) {
						success = String.copyValueOf(buff).trim()
								.startsWith("success");
						break;
					}
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				index++;
				if (index >= 300) {
					break;
				}

			}
			out.close();
			in.close();
			service.close();

		} catch (IOException e) {
			e.printStackTrace();
			Log.d("sendNacCmd()---finish " + success);
		}
		return success;
	}
}
