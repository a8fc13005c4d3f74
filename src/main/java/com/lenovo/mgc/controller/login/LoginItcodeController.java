/*
 * Logs in with an itcode account on its own, outside the event flow, and reports the outcome to
 * the caller's Android Handler. post encrypts the password, builds the PLoginInfo JSON by hand and
 * sends it with AsyncHttpClient. ResponseHandler parses the reply and saves a TLoginInfo through
 * LoginManager when the first item is a PLoginResult. It then sends one Message whose what is 1 on
 * a save, -1 if parsing or saving throws, -2 for a non-200 status and -3 on transport failure.
 */
package com.lenovo.mgc.controller.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.login.PLoginResult;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.db.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.framework.http.AsyncHttpClient;
import com.lenovo.mgc.framework.http.AsyncHttpResponseHandler;
import com.lenovo.mgc.utils.AESCodec;

import java.util.List;

import org.apache.http.entity.StringEntity;

public class LoginItcodeController {
    @Inject
    private AsyncHttpClient asyncHttpClient;
    @Inject
    private LoginManager loginManager;

    private class ResponseHandler extends AsyncHttpResponseHandler {
        private Handler handler;
        /**
         * The username as passed to post, before escaping, which saveData stores.
         */
        private String username;

        public ResponseHandler(Handler handler,String username) {
            this.handler = handler;
            this.username = username;
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            Message message = new Message();
            if (statusCode == 200) {
                try {
                    PDataResponse response = (PDataResponse) DataHelper.fromData(content);
                    List<IData> list = response.getData();
                    // A 200 reply whose list is empty, or whose first item is not a PLoginResult,
                    // still sends a Message, with what left at its default of 0.
                    if (!list.isEmpty()) {
                        IData pIData = list.get(0);
                        if (pIData instanceof PLoginResult) {
                            saveData((PLoginResult) pIData,username);
                            message.what = 1;
                        }
                    }
                } catch (Exception e) {
                    message.what = -1;
                }
            } else {
                message.what = -2;
            }
            // Exactly one Message is sent per reply, whichever branch ran.
            handler.sendMessage(message);
        }

        @Override
        public void onFailure(Throwable error) {
            Message message = new Message();
            message.what = -3;
            handler.sendMessage(message);
        }
    }

    public void post(Handler handler,Context ctx ,String username, String password) {
        try {
            // Like the itcode path in LoginController, the password is AES-encrypted with a fixed
            // key. The encrypted text is appended as is, while the username goes through
            // escapeJson.
            String pwd = AESCodec.encrypt(password, "AES_KEY_PLACEHOLDER");
            String baseUrl = LegcContextProxy.getLegcContext(ctx).getBaseUrl();
            StringBuffer sbJson = new StringBuffer();
            // className tells DataHelper on the server side which protocol type to build. The
            // field order here does not matter to JSON.
            sbJson.append("{\"className\": \"com.lenovo.legc.protocolv3.login.PLoginInfo\",");
            sbJson.append("\"password\": \"");
            sbJson.append(pwd);
            sbJson.append("\",\"username\": \"");
            sbJson.append(escapeJson(username));
            sbJson.append("\"}");
            // The request body is the hand-built JSON; no Gson instance is used in this class.
            StringEntity entity = new StringEntity(sbJson.toString());
            asyncHttpClient.post(null,
                    baseUrl + "/legc3/login/loginWithItcode",
                    null,
                    entity,
                    null,
                    new ResponseHandler(handler,username));
            Log.d("req:login", baseUrl + "/legc3/login/loginWithItcode");
        } catch (Exception e) {
        }
    }

    // Escapes backslashes and quotes so the value stays inside its JSON string
    private static String escapeJson(String value) {
        // A null value returns null, and StringBuffer.append then writes the four letters null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again. For example, a"b\c becomes a\"b\\c.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private void saveData(PLoginResult loginResult,String username){
        String sessionId = loginResult.getSessionId();
        PUser user = loginResult.getUser();
        TLoginInfo loginInfo = new TLoginInfo();
        loginInfo.setSessionId(sessionId);
        loginInfo.setUsername(username);// accountName
        // Unlike LoginController, no password is kept: an empty string is stored and the account
        // type is "itcode".
        loginInfo.setPassword("");
        loginInfo.setStatus(1);
        loginInfo.setAvatarFilename(user.getAvatar().getFileName());
        loginInfo.setLevel(user.getLevel());
        loginInfo.setNickname(user.getNickname());
        loginInfo.setUserId(user.getUserId());
        loginInfo.setAccountType("itcode");
        loginManager.updateLoginInfo(loginInfo);
    }
}
