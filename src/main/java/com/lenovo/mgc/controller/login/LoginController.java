/*
 * Signs users in or registers them against the server's legc3 login endpoints and records the
 * result locally. Each submit method builds a protocol object, turns it into JSON with Gson and
 * sends it through the inherited doPost or doSubmit. When the reply arrives, the base class calls
 * onReponseOk with the protocol path, which routes it to a handler for that endpoint. Every
 * handler reads only the first data item, posts a success or failure event and, on success, calls
 * saveData to write a TLoginInfo through LoginManager. The username and password fields are shared
 * state: loginSubmit and register set them before sending, and saveData reads them only when the
 * reply comes back.
 */
package com.lenovo.mgc.controller.login;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.login.PLenovoIdLoginInfo;
import com.lenovo.legc.protocolv3.login.PLoginInfo;
import com.lenovo.legc.protocolv3.login.PLoginResult;
import com.lenovo.legc.protocolv3.login.PQQLoginInfo;
import com.lenovo.legc.protocolv3.login.PRegisterInfo;
import com.lenovo.legc.protocolv3.login.PRegisterResult;
import com.lenovo.legc.protocolv3.login.PWeiBoLoginInfo;
import com.lenovo.legc.protocolv3.resource.PAppInfo;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.lsf.account.PsAuthenServiceL;
import com.lenovo.mgc.R;
import com.lenovo.mgc.db.ListCacheManager;
import com.lenovo.mgc.db.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.events.login.LenovoIdLoginEvent;
import com.lenovo.mgc.events.login.LoginEvent;
import com.lenovo.mgc.events.login.QQLoginEvent;
import com.lenovo.mgc.events.login.RegisterEvent;
import com.lenovo.mgc.events.login.WeiBoLoginEvent;
import com.lenovo.mgc.events.mainevent.RequestFailEvent;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;
import com.lenovo.mgc.utils.AESCodec;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.MD5Util;
import com.lenovo.mgc.utils.PackageInfoUtils;

import java.util.List;

import roboguice.inject.InjectResource;

public class LoginController extends HandleResposeHttpController {
    @Inject
    private LoginManager loginManager;
    @Inject
    private ListCacheManager cacheManager;
    @Inject
    private Gson gson;

    @Inject
    private Context context;

    @InjectResource(R.string.login_fail)
    private String strLoginFail;

    @InjectResource(R.string.register_fail)
    private String strRegisterFail;

    @InjectResource(R.string.errmsg_server_exception)
    private String strServerException;

    /**
     * Passed to PsAuthenServiceL.getStData in lenovoIdLogin as the identifier the token is
     * requested for.
     */
    @InjectResource(R.string.lenovo_id_rid)
    private String lenovoIdRid;

    /**
     * Plain-text credentials from the latest loginSubmit or register call, held until the reply so
     * saveData can store them. A second submit before the first reply overwrites them.
     */
    private String username;
    private String password;

    public LoginController() {

    }

    /**
     * Returns whatever LoginManager currently holds; the null check in logout shows this can be
     * null.
     */
    public TLoginInfo getLoginInfo() {
        return loginManager.getLoginInfo();
    }

    public void loginSubmit(String username,String password){
        this.username = username;
        this.password = password;
        PLoginInfo param = new PLoginInfo();
        // A name that starts, after trimming and in any case, with the seven-character prefix
        // ending in a backslash or slash goes to the itcode endpoint. substring(7) removes exactly
        // that prefix, so a trimmed, lowercased input of the prefix plus "jdoe" is sent as "jdoe".
        if(username.trim().toLowerCase().startsWith("lenovo\\")||
                username.trim().toLowerCase().startsWith("lenovo/")){
            String name = username.trim().toLowerCase().substring(7);
            try {
                // The itcode endpoint takes an AES-encrypted password. If encryption throws,
                // nothing is sent and a RequestFailEvent with code 7 and a wrong-password message
                // is posted instead, so listeners still get an answer.
                String pwd = AESCodec.encrypt(password, "YOUR_AES_KEY");
                param.setUsername(name);
                param.setPassword(pwd);
                // Request id 0 is used for every password login and registration; only the Lenovo
                // ID exchange uses 2.
                doPost(0, "/legc3/login/loginWithItcode", null, gson.toJson(param));
            } catch (Exception e) {
                RequestFailEvent rfe = new RequestFailEvent("/legc3/login/loginWithItcode",
                        0, 7, "错误的密码");
                post(rfe);
            }
        }else{
            // This endpoint gets the username untrimmed and in its original case, with the MD5
            // digest of the password in place of the text.
            param.setUsername(username);
            param.setPassword(MD5Util.getStringMD5(password));
            doPost(0, "/legc3/login/login", null, gson.toJson(param));

        }

    }

    /**
     * Marks the stored login with status 2 instead of deleting it; saveData writes 1 for an active
     * login. The list cache is cleared even when no login is stored.
     */
    public void logout() {
        TLoginInfo loginInfo = loginManager.getLoginInfo();
        if (loginInfo != null) {
            loginInfo.setStatus(2);
            loginManager.updateLoginInfo(loginInfo);
        }
        cacheManager.clearAllCache();
    }

    /**
     * Keeps the plain credentials for saveData, sends the MD5 digest of the password, and adds the
     * channel code and app version code to the registration.
     */
    public void register(String username, String password, String nickname) {
        this.username = username;
        this.password = password;
        PRegisterInfo param = new PRegisterInfo();
        param.setUsername(username);
        param.setPassword(MD5Util.getStringMD5(password));
        param.setNickname(nickname);
        //设置channelCode
        String channelCode = PackageInfoUtils.getUmentChannelCode(context);
        param.setChannelCode(channelCode);
        //设置versionCode
        try {
            PAppInfo info = PackageInfoUtils.getAppInfo(context,context.getPackageName());
            int versionCode = info.getVersionCode();
            param.setVersionCode(versionCode);
        }catch (Exception e){
           e.printStackTrace();
        }

        // The JSON goes as the single element of the string array passed to doSubmit, with request
        // id 0.
        doSubmit(0, "/legc3/login/accountRegister", null, null, new String[]{gson.toJson(param)},null,null);
    }

    /**
     * Gets a token from PsAuthenServiceL and exchanges it with the server. When an account name is
     * already known, the bundle carries it; otherwise the bundle switches off the automatic
     * one-key login options, with a zero timeout.
     */
    public void lenovoIdLogin() {
        Bundle bundle = new Bundle();
        String userName = PsAuthenServiceL.getUserName(context);
        if (userName != null) {
            bundle.putString("username", userName);
        } else {
            bundle.putBoolean("auto_onekey_login", false);
            bundle.putLong("auto_onekey_login_time_out", 0);
            bundle.putBoolean("auto_onekey_login_handle_by_self", false);
        }

        PsAuthenServiceL.getStData(context, lenovoIdRid
                , new PsAuthenServiceL.OnAuthenListener() {
            @Override
            public void onFinished(boolean success, String result) {
                if (success) {
                    // A successful result that starts with "USS" is treated as a failure and
                    // posted as a failed LenovoIdLoginEvent carrying that text. Any other result
                    // is used as the token and sent with request id 2.
                    if (result.startsWith("USS")) {
                        LenovoIdLoginEvent event = new LenovoIdLoginEvent(false, result);
                        post(event);
                    } else {
                        PLenovoIdLoginInfo param = new PLenovoIdLoginInfo();
                        param.setToken(result);
                        doPost(2, "/legc3/login/loginWithLenovoId", null, gson.toJson(param));
                    }
                } else {
                    // A "cancel" result posts nothing, so when the user dismisses the prompt no
                    // failure event appears.
                    if (!"cancel".equals(result)) {
                        LenovoIdLoginEvent event = new LenovoIdLoginEvent(false, result);
                        post(event);
                    }
                }
            }
        }
                , false, bundle
        );
    }

    /**
     * 请求qq授权登录
     * @param param
     */
    public void loginQQ(PQQLoginInfo param){
        // A null param sends nothing and posts no event, so a caller waiting for a QQLoginEvent
        // gets no reply.
        if (param != null) {
            doSubmit(0, "/legc3/login/loginWithQQ", null, null, new String[]{gson.toJson(param)},null,null);
        }

    }

    /**
     * 请求weibo授权登录
     * @param weiBoLoginInfo
     */
    public void loginWeiBo(PWeiBoLoginInfo weiBoLoginInfo){
        // As in loginQQ, a null argument is ignored without any event.
        if(weiBoLoginInfo!=null){
            doSubmit(0,"/legc3/login/loginWithWeibo",null,null,new String[]{gson.toJson(weiBoLoginInfo)},null,null);
        }
    }

    /**
     * Routes by protocol path and ignores paths not listed. Both password endpoints share
     * handleLoginResponse, so an itcode login made here is saved with account type "mgc".
     */
    @Override
    public void onReponseOk(String protocol, long requestId,
            PDataResponse response) {
        if ("/legc3/login/login".equals(protocol) || "/legc3/login/loginWithItcode".equals(protocol)) {
            handleLoginResponse(protocol, requestId, response);
        } else if ("/legc3/login/accountRegister".equals(protocol)) {
            handleRegisterResponse(protocol, requestId, response);
        } else if ("/legc3/login/loginWithLenovoId".equals(protocol)) {
            handleLenovoIdLoginResponse(protocol, requestId, response);
        } else if ("/legc3/login/loginWithQQ".equals(protocol)) {
            handleQQLoginResponse(protocol, requestId, response);
        }else if("/legc3/login/loginWithWeibo".equals(protocol)){
            handWeiBoLoginResponse(protocol, requestId, response);
        }
    }

    /**
     * Only the first data item counts. An empty list, or a first item of any type other than
     * PLoginResult, becomes a RequestFailEvent with code 3 and the server-exception text.
     */
    private void handleLoginResponse(String protocol, long requestId, PDataResponse response) {
        List<IData> dataList = response.getData();
        if (!dataList.isEmpty()) {
            IData pIData = dataList.get(0);
            if (pIData instanceof PLoginResult) {
                boolean loginSuccess = ((PLoginResult) pIData).isSuccess();
                if (loginSuccess) {
                    // The success event is posted before saveData writes the record.
                    LoginEvent event = new LoginEvent(true, "");
                    post(event);
                    saveData((PLoginResult)pIData,"mgc");
                } else {
                    LoginEvent event = new LoginEvent(false, strLoginFail);
                    post(event);
                }
            } else {
                RequestFailEvent rfe = new RequestFailEvent(protocol, requestId,
                        3, strServerException);
                post(rfe);
                Log.d("LoginController::handleLoginResponse unmacth type ["
                        + pIData.getClass().getSimpleName()
                        + "]");
            }
        } else {
            RequestFailEvent rfe = new RequestFailEvent(protocol, requestId,
                    3, strServerException);
            post(rfe);
            Log.d("LoginController::handleLoginResponse null data list");
        }
    }

    private void handleRegisterResponse(String protocol, long requestId,
            PDataResponse response) {
        List<IData> dataList = response.getData();
        if (!dataList.isEmpty()) {
            IData pIData = dataList.get(0);
            // Same pattern as handleLoginResponse, but expects a PRegisterResult and uses the
            // register-failure text.
            if (pIData instanceof PRegisterResult) {
                boolean registerSuccess = ((PRegisterResult) pIData).isSuccess();
                if (registerSuccess) {
                    RegisterEvent event = new RegisterEvent(true, "");
                    post(event);
                    // Uses the register overload of saveData, which records no account type, up
                    // message or itcode flag.
                    saveData((PRegisterResult)pIData);
                } else {
                    RegisterEvent event = new RegisterEvent(false, strRegisterFail);
                    post(event);
                }
            } else {
                RequestFailEvent rfe = new RequestFailEvent(protocol, requestId,
                        3, strServerException);
                post(rfe);
                Log.d("LoginController::handleRegisterResponse unmacth type ["
                        + pIData.getClass().getSimpleName()
                        + "]");
            }
        } else {
            RequestFailEvent rfe = new RequestFailEvent(protocol, requestId,
                    3, strServerException);
            post(rfe);
            Log.d("LoginController::handleRegisterResponse null data list");
        }
    }

    private void handleLenovoIdLoginResponse(String protocol, long requestId,
            PDataResponse response) {
        List<IData> dataList = response.getData();
        if (!dataList.isEmpty()) {
            IData pIData = dataList.get(0);
            if (pIData instanceof PLoginResult) {
                boolean loginSuccess = ((PLoginResult) pIData).isSuccess();
                if (loginSuccess) {
                    LenovoIdLoginEvent event = new LenovoIdLoginEvent(true, "");
                    post(event);
                    // The credentials are cleared before saveData, so a third-party login stores
                    // empty strings rather than values left over from an earlier password submit.
                    username = "";
                    password = "";
                    saveData((PLoginResult)pIData,"lenovoId");
                } else {
                    LenovoIdLoginEvent event = new LenovoIdLoginEvent(false, strLoginFail);
                    post(event);
                }
            } else {
                RequestFailEvent rfe = new RequestFailEvent(protocol, requestId,
                        3, strServerException);
                post(rfe);
                Log.d("LoginController::handleLenovoIdLoginResponse unmacth type [" + pIData
                        .getClass().getSimpleName() + "]");
            }
        } else {
            RequestFailEvent rfe = new RequestFailEvent(protocol, requestId,
                    3, strServerException);
            post(rfe);
            Log.d("LoginController::handleLenovoIdLoginResponse null data list");
        }
    }

    private void handWeiBoLoginResponse(String protocol, long requestId,
                                               PDataResponse response){
        // Only replies with request id 0, the id loginWeiBo sends, are handled; any other reply on
        // this path is dropped without an event.
        if (requestId == 0) {
            List<IData> dataList = response.getData();
            if (!dataList.isEmpty()) {
                IData pIData = dataList.get(0);
                if (pIData instanceof PLoginResult) {
                    boolean loginSuccess = ((PLoginResult) pIData).isSuccess();
                    if (loginSuccess) {
                        WeiBoLoginEvent event = new WeiBoLoginEvent(true, "");
                        post(event);
                        // Credentials are blanked as in the Lenovo ID handler before the "weibo"
                        // record is saved.
                        username = "";
                        password = "";
                        saveData((PLoginResult)pIData,"weibo");
                    } else {
                        WeiBoLoginEvent event = new WeiBoLoginEvent(false, strLoginFail);
                        post(event);
                    }
                } else {
                    RequestFailEvent rfe = new RequestFailEvent(protocol, requestId,
                            3, strServerException);
                    post(rfe);
                    Log.d("LoginController::handleWeiBoLoginResponse unmacth type [" + pIData.getClass().getSimpleName() + "]");
                }
            } else {
                RequestFailEvent rfe = new RequestFailEvent(protocol, requestId,
                        3, strServerException);
                post(rfe);
                Log.d("LoginController::handleWeiBoLoginResponse null data list");
            }
        }
    }

    private void handleQQLoginResponse(String protocol, long requestId,
            PDataResponse response) {
        // As in the Weibo handler, only request id 0 is handled and other replies are dropped
        // silently.
        if (requestId == 0) {
            List<IData> dataList = response.getData();
            if (!dataList.isEmpty()) {
                IData pIData = dataList.get(0);
                if (pIData instanceof PLoginResult) {
                    boolean loginSuccess = ((PLoginResult) pIData).isSuccess();
                    if (loginSuccess) {
                        QQLoginEvent event = new QQLoginEvent(true, "");
                        post(event);
                        username = "";
                        password = "";
                        saveData((PLoginResult)pIData,"qq");
                    } else {
                        QQLoginEvent event = new QQLoginEvent(false, strLoginFail);
                        post(event);
                    }
                } else {
                    RequestFailEvent rfe = new RequestFailEvent(protocol, requestId,
                            3, strServerException);
                    post(rfe);
                    Log.d("LoginController::handleQQLoginResponse unmacth type [" + pIData
                            .getClass().getSimpleName() + "]");
                }
            } else {
                RequestFailEvent rfe = new RequestFailEvent(protocol, requestId,
                        3, strServerException);
                post(rfe);
                Log.d("LoginController::handleQQLoginResponse null data list");
            }
        }
    }

    /**
     * Builds a new TLoginInfo with status 1 from the server session, the user profile and the kept
     * username and password, then hands it to LoginManager. Any field not set here keeps the
     * TLoginInfo default.
     */
    private void saveData(PLoginResult loginResult,String loginType){
        String sessionId = loginResult.getSessionId();
        PUser user = loginResult.getUser();
        TLoginInfo loginInfo = new TLoginInfo();
        loginInfo.setSessionId(sessionId);
        loginInfo.setUsername(username);// accountName
        loginInfo.setPassword(password);
        loginInfo.setStatus(1);
        loginInfo.setAvatarFilename(user.getAvatar().getFileName());
        loginInfo.setLevel(user.getLevel());
        loginInfo.setNickname(user.getNickname());
        loginInfo.setUserId(user.getUserId());
        loginInfo.setAccountType(loginType);
        loginInfo.setUpMessage(loginResult.getUpMessage());
        // A missing itcode flag is stored as "0", so readers always find a value.
        loginInfo.setUpItcodeFlag(loginResult.getUpItcodeFlag()!=null?
                                  loginResult.getUpItcodeFlag():"0");
        loginManager.updateLoginInfo(loginInfo);
    }

    /**
     * Same record as the login overload, but without account type, up message or itcode flag,
     * because PRegisterResult is read only for session and user.
     */
    private void saveData(PRegisterResult registerResult){
        String sessionId = registerResult.getSessionId();
        PUser user = registerResult.getUser();
        TLoginInfo loginInfo = new TLoginInfo();
        loginInfo.setSessionId(sessionId);
        loginInfo.setUsername(username);// accountName
        loginInfo.setPassword(password);
        loginInfo.setStatus(1);
        loginInfo.setAvatarFilename(user.getAvatar().getFileName());
        loginInfo.setLevel(user.getLevel());
        loginInfo.setNickname(user.getNickname());
        loginInfo.setUserId(user.getUserId());
        loginManager.updateLoginInfo(loginInfo);
    }

}
