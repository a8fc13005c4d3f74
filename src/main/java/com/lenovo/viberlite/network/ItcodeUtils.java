/*
 * Checks whether a user name has permission. It posts the name as a UTF-8 form field to
 * CHECK_PERMISSION_URL and reads the JSON reply as a ResponseInfo. The request runs on the calling
 * thread, so it has to be called off the Android main thread, which rejects network access. Every
 * outcome is folded into a CheckPermissionReuslt instead of an exception, with errorInfo carrying
 * a server message, a localized text or the exception text.
 */
package com.lenovo.viberlite.network;

import android.content.Context;

import com.lenovo.viberlite.utils.LogUtil;
import com.lenovo.viberlite.utils.ResourceUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ItcodeUtils {
    /**
     * Worked cases: status 200 with {ret:0,data:"1"} gives connectStatus true, hasPermission true
     * and errorInfo null. {ret:3,msg:"x"} gives both flags false and errorInfo "x".
     */
    public static CheckPermissionReuslt hasPermission(Context context, String itcode) {
        CheckPermissionReuslt result = new CheckPermissionReuslt();
        try {
            HttpPost httpRequest = new HttpPost(LenovoSupportServiceConfig.CHECK_PERMISSION_URL);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("username", itcode));
            HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
            //向服务器提出请求查询信息
            httpRequest.setEntity(httpentity);
            //取得服务器响应
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            //查询信息成功 do
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result.connectStatus = true;
                String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                ResponseInfo info = JSONHelper.parseObject(strResult, ResponseInfo.class);
                if(info!=null){
                    if (info.ret == 0) {
                        // With ret 0, only data exactly "0" denies permission; any other text,
                        // e.g. "1" or "yes", grants it.
                        if (info.data.equals("0"))
                            result.hasPermission = false;
                        else
                            result.hasPermission = true;
                    } else {
                        // A non-zero ret is reported as not connected, even though the server did
                        // answer, and the server's msg becomes the error text.
                        result.hasPermission = false;
                        result.connectStatus = false;
                        result.errorInfo = info.msg;
                    }
                }else{
                    // A body that JSONHelper does not turn into a ResponseInfo gets the generic
                    // localized error text.
                    result.connectStatus = false;
                    result.hasPermission = false;
                    result.errorInfo = context.getString(ResourceUtil.getStringIDByName(context, "vl_request_error_other"));
                }


            } else {
                result.connectStatus = false;
                result.hasPermission = false;
                result.errorInfo = context.getString(ResourceUtil.getStringIDByName(context, "vl_request_connect_error_net"));
            }

        } catch (UnsupportedEncodingException e) {
            // All three catch branches do the same thing: log the exception, keep its text as
            // errorInfo and report neither connection nor permission.
            LogUtil.error(ItcodeUtils.class.getName(), e.toString());
            result.errorInfo = e.toString();
            result.connectStatus = false;
            result.hasPermission = false;
        } catch (ClientProtocolException e) {
            LogUtil.error(ItcodeUtils.class.getName(), e.toString());
            result.errorInfo = e.toString();
            result.connectStatus = false;
            result.hasPermission = false;
        } catch (IOException e) {
            LogUtil.error(ItcodeUtils.class.getName(), e.toString());
            result.errorInfo = e.toString();
            result.connectStatus = false;
            result.hasPermission = false;
        }
        return result;

    }
}
