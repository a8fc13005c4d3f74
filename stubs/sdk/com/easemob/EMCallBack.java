// Stand-in for the Easemob chat SDK's EMCallBack: the result callback of an asynchronous chat
// call (login). The in-memory chat service in com.easemob.chat calls it back.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
