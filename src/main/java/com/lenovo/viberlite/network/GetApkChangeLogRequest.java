/*
 * Asks the change-log service for the commits of one repository path between two revisions, and
 * passes the parsed list to a listener. Set the listener with setOperationListner before calling
 * doGetkChangeLog, because onPostExecute reads it when the reply arrives. Without a listener the
 * reply is simply dropped.
 */
package com.lenovo.viberlite.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetApkChangeLogRequest extends BaseQueryWorker {
    private GetApkChangeLogResult mGetApkChangeLogResult = null;

    public GetApkChangeLogRequest(Context context) {
        super(context);
        mContext = context;

    }

    public void setOperationListner(GetApkChangeLogResult listner) {
        mGetApkChangeLogResult = listner;
    }

    public void doGetkChangeLog(String gitPath, String nrev, String orev) {
        WebServiceParams webParams = new WebServiceParams();
        webParams.setUrl(LenovoSupportServiceConfig.GET_CHANGE_LOG_URL);
        List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        param.add(new BasicNameValuePair("gitPath", gitPath));
        // nrev is sent only when it is non-null.
        if (nrev != null)
            param.add(new BasicNameValuePair("nrev", nrev));
        // orev is sent only when it is non-null and differs from nrev, ignoring case. For example,
        // nrev "a1" with orev "A1" sends only nrev. With a null nrev, any non-null orev is sent,
        // because equalsIgnoreCase(null) is false.
        if (orev != null && !orev.equalsIgnoreCase(nrev))
            param.add(new BasicNameValuePair("orev", orev));
        webParams.setParams(param);
        execute(webParams);
    }


    @Override
    protected void onPostExecute(String jsonData) {
        ChangelogInfoList responce = null;
        // No response gives a built reply with result "1" and no entries. Any other body goes to
        // the listener as whatever JSONHelper.parseObject returns.
        if (jsonData == null) {
            responce = new ChangelogInfoList();
            responce.result = "1";
        } else {
            responce = JSONHelper.parseObject(jsonData, ChangelogInfoList.class);
        }


        if (mGetApkChangeLogResult != null) {
            mGetApkChangeLogResult.notifyApkChangeLogResultListener(responce);
        }


    }

    public interface GetApkChangeLogResult {
        void notifyApkChangeLogResultListener(ChangelogInfoList caseHomepageInfo);
    }
}
