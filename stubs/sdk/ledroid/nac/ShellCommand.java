// Stand-in for the ledroid NAC client's ShellCommand: the device's NAC daemon (a root shell
// service) can't be had here. Commands are collected but never run; exec and syncExec report
// through the callback that the command could not run, and hasExecError() is then true.
package ledroid.nac;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class ShellCommand {

	public static final String NOT_AVAILABLE = "Failure: NAC service not available";

	private final List<String> commands = new ArrayList<String>();
	private ShellCommandResponseEx callBack;
	private boolean execError = false;
	private int nextCmdId = 0;

	private ShellCommand() {
	}

	public static ShellCommand getNacShellCommandInstance(Context context) {
		return new ShellCommand();
	}

	public void setResponseCallBack(ShellCommandResponseEx callBack) {
		this.callBack = callBack;
	}

	public void addCommand(String command) throws IOException {
		commands.add(command);
	}

	public void syncExec() throws IOException {
		runNothing();
	}

	public ShellCommand exec() throws IOException {
		runNothing();
		return this;
	}

	public void waitResponse(long timeout) {
	}

	public boolean hasExecError() {
		return execError;
	}

	private void runNothing() {
		execError = true;
		for (int i = 0; i < commands.size(); i++) {
			int cmdId = nextCmdId++;
			if (callBack != null) {
				callBack.onShellCommandResponseStarted(cmdId);
				callBack.onShellCommandResponse(cmdId, NOT_AVAILABLE);
				callBack.onShellCommandResponseFinished(cmdId);
			}
		}
		commands.clear();
	}

	public interface ShellCommandResponseEx {
		void onShellCommandResponseStarted(int cmdId);

		void onShellCommandResponse(int cmdId, String param);

		void onShellCommandResponseFinished(int cmdId);
	}
}
