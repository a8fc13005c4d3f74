/*
 * Sends requests to the base URL from LegcContextProxy with the protocol string appended, through
 * the injected AsyncHttpClient. Each request gets its own ResponseHandler that carries the
 * protocol and a caller-chosen tag. The handler's callbacks then route into exactly one of the
 * abstract hooks. A 200 reply whose body parses as PDataResponse reaches onSuccess, and a 200
 * reply that cannot be parsed reaches onDataDeserializeException. Any other status the client
 * reports as success goes to onServerException, and a transport failure goes to
 * onNetworkException. An exception thrown while building or submitting a request is reported
 * synchronously through onLocalException. The tag is what lets subclasses match a late callback to
 * the request that caused it.
 */
package com.lenovo.mgc.framework.ui.controller;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.framework.http.AsyncHttpClient;
import com.lenovo.mgc.framework.http.AsyncHttpResponseHandler;
import com.lenovo.mgc.framework.http.RequestParams;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public abstract class HttpController {

    @Inject
    private AsyncHttpClient asyncHttpClient;

    @Inject
    private Context context;

    /**
     * Does nothing if injection has not yet supplied the client.
     */
    public void setTimeOut(int timeout) {
        if (asyncHttpClient != null) {
            asyncHttpClient.setTimeout(timeout);
        }
    }

    /**
     * The URL is plain concatenation of base URL and protocol, so any separating slash must
     * already be in one of them. The body is sent as a UTF-8 string entity.
     */
    public void doPost(long tag, String protocol, Header[] headers,
            String parameters) {
        try {
            String baseUrl = LegcContextProxy.getLegcContext(context)
                    .getBaseUrl();
            HttpEntity entity = new StringEntity(parameters, "UTF-8");
            asyncHttpClient.post(null, baseUrl + protocol, headers, entity,
                    null, new ResponseHandler(protocol, tag));
            Log.d("HttpController.post", "tag:" + tag);
            Log.d("HttpController.post", "url:" + baseUrl + protocol);
            Log.d("HttpController.post",
                    "header:"
                            + ((headers == null) ? "" : Arrays
                                    .toString(headers)));
            Log.d("HttpController.post", "body:" + parameters);
        } catch (Exception e) {
            onLocalException(protocol, tag, e);
        }
    }

    /**
     * The RequestParams are handed to the client as they are. Their encoding into the URL is left
     * to AsyncHttpClient.
     */
    public void doGet(long tag, String protocol, RequestParams params) {
        try {
            String baseUrl = LegcContextProxy.getLegcContext(context)
                    .getBaseUrl();
            asyncHttpClient.get(null, baseUrl + protocol, params,
                    new ResponseHandler(protocol, tag));
            Log.d("HttpController.get", "tag:" + tag);
            Log.d("HttpController.get", "url:" + baseUrl + protocol);
            Log.d("HttpController.get", "params:" + params);
        } catch (Exception e) {
            onLocalException(protocol, tag, e);
        }
    }

    /**
     * Every string becomes a part named "json" and every file a part named "att". The same part
     * name is repeated once per element, so the server receives them as repeated fields. Both
     * arrays are iterated directly.
     */
    public void doMultiPost(long tag, String protocol, Header[] headers,
            String[] parameters, File[] attchments) {
        try {
            String baseUrl = LegcContextProxy.getLegcContext(context)
                    .getBaseUrl();
            MultipartEntity entity = new MultipartEntity();
            for (String param : parameters) {
                entity.addPart("json", new StringBody(param, Charset.forName("utf-8")));
            }

            for (File file : attchments) {
                FileBody fb = new FileBody(file);
                entity.addPart("att", fb);
            }
            asyncHttpClient.post(null, baseUrl + protocol, headers, entity,
                    null, new ResponseHandler(protocol, tag));
            Log.d("HttpController.multipost", "tag:" + tag);
            Log.d("HttpController.multipost", "url:" + baseUrl + protocol);
            Log.d("HttpController.multipost",
                    "params:"
                            + ((parameters == null) ? "" : Arrays
                                    .toString(parameters)));
        } catch (Exception e) {
            onLocalException(protocol, tag, e);
        }
    }

    /**
     * Builds a multipart body with parts named "json", "image" and "att". Unlike doMultiPost, a
     * null array is skipped rather than iterated. The uriparams are appended as a query string
     * only when their string form is non-empty. For example, if uriparams renders as "a=1", the
     * URL becomes baseUrl + protocol + "?a=1". The logged url omits that query.
     */
    public void doSubmit(long tag, String protocol, RequestParams uriparams,
            Header[] headers, String[] json, File[] image, File[] attchments) {
        try {
            String baseUrl = LegcContextProxy.getLegcContext(context)
                    .getBaseUrl();
            MultipartEntity entity = new MultipartEntity();
            if (json != null)
                for (String param : json) {
                    entity.addPart("json", new StringBody(param, Charset.forName("utf-8")));
                }
            if (image != null)
                for (File file : image) {
                    FileBody fb = new FileBody(file);
                    entity.addPart("image", fb);
                }
            if (attchments != null)
                for (File file : attchments) {
                    FileBody fb = new FileBody(file);
                    entity.addPart("att", fb);
                }

            String url = baseUrl + protocol;
            if (uriparams != null ) {
                String p = uriparams.toString();
                if(p != null && ! p.equals("") )
                    url += "?" + p;
            }
            
            asyncHttpClient.post(null, url, headers, entity, null,
                    new ResponseHandler(protocol, tag));
            Log.d("HttpController.submit", "tag:" + tag);
            Log.d("HttpController.submit", "url:" + baseUrl + protocol);
            Log.d("HttpController.submit",
                    "params:"
                            + ((json == null) ? "" : Arrays.toString(json)));
        } catch (Exception e) {
            onLocalException(protocol, tag, e);
        }
    }

    /**
     * The hooks below are invoked from ResponseHandler callbacks or from the catch blocks above,
     * always with the protocol and tag of the originating request.
     */
    protected abstract void onLocalException(String protocol, long tag,
            Throwable e);

    protected abstract void onNetworkException(String protocol, long tag,
            Throwable e);

    protected abstract void onServerException(String protocol, long tag,
            int code, String content);

    protected abstract void onDataDeserializeException(String protocol,
            long tag, String discription, String content);

    protected abstract void onSuccess(String protocol, long tag,
            PDataResponse response);

    /**
     * One instance per request, so concurrent requests keep their own protocol and tag.
     */
    private class ResponseHandler extends AsyncHttpResponseHandler {
        private String protocol;
        private long tag;

        public ResponseHandler(String protocol, long tag) {
            super();
            this.protocol = protocol;
            this.tag = tag;
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            // Only HTTP 200 is treated as a body to parse; the body's own status code is left for
            // onSuccess implementations to inspect.
            if (statusCode == 200) {
                try {
                    IData data = DataHelper.fromData(content);
                    // If fromData returns null, instanceof is false. The else branch's
                    // getClassName call then throws NullPointerException, which the second catch
                    // turns into a deserialize failure.
                    if (data instanceof PDataResponse) {
                        HttpController.this.onSuccess(protocol, tag, (PDataResponse) data);
                    } else {
                        HttpController.this.onDataDeserializeException(protocol, tag,
                                "isn't instance of PDataResponse but "
                                        + data.getClassName(), content);
                    }
                } catch (DataDeserializeException e) {
                    HttpController.this.onDataDeserializeException(protocol, tag,
                            "DataHelper deserialize fail", content);
                } catch (NullPointerException e) {
                    HttpController.this.onDataDeserializeException(protocol, tag,
                            "null pointer exception", content);
                }
            } else {
                // Covers statuses the client reports as success but that are not 200. The raw
                // status and body are passed on.
                HttpController.this.onServerException(protocol, tag, statusCode, content);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            // Covers transport-level failures reported by the client, with the throwable passed
            // unchanged.
            HttpController.this.onNetworkException(protocol, tag, error);
        }
    }

}
