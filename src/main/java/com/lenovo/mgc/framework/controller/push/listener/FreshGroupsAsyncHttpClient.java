/*
 * Fetches the user's sub-groups over HTTP and subscribes to one push topic per group. fresh()
 * starts a GET on the sub-group endpoint with an empty parameter map. onSuccess serializes the
 * response back to JSON with Gson, parses it again through DataHelper in getMyPgroups, and hands
 * the resulting topic list to Entrance.subscribeInc. onFailure does nothing, so a failed request
 * leaves the subscriptions unchanged.
 */
package com.lenovo.mgc.framework.controller.push.listener;

import android.content.Context;

import com.google.gson.Gson;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.framework.controller.push.peer.Entrance;
import com.lenovo.mgc.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreshGroupsAsyncHttpClient implements DefaultMgcAsyncHttpClient.ResponseListener {

    private Context context;
    /**
     * Always empty, so the request carries no parameters.
     */
    private Map<String, String> maps = new HashMap<>();
    private DefaultMgcAsyncHttpClient asyncHttpClient;

    public FreshGroupsAsyncHttpClient(Context context) {
        this.context = context;
    }

    public void fresh() {
        // A new client is built on every call and replaces the previous one held in the field.
        asyncHttpClient = new DefaultMgcAsyncHttpClient(context, this);
        asyncHttpClient.get("/legc3/group/getSubGroups", maps, false);
    }

    @Override
    public void onSuccess(int statusCode, PDataResponse response, String url, DefaultMgcAsyncHttpClient.RequestMode mode) {
        Gson gson = new Gson();
        // The response is turned back into JSON so that getMyPgroups can rebuild its items through
        // DataHelper and test them with instanceof.
        String json = gson.toJson(response);
        Entrance.getInstance(context).subscribeInc(getMyPgroups(json));

    }

    @Override
    public void onFailure(int statusCode, MgcException error, String url) {

    }

    /**
     * A PGroup item with id 42 becomes the topic "mgc/group/42". Items that are not groups are
     * skipped, and a deserialize failure yields an empty list, so subscribeInc then receives no
     * topics.
     */
    public List<String> getMyPgroups(String json) {
        List<String> myPgroups = new ArrayList<String>();
        try {
            IData iData = DataHelper.fromData(json);
            if (iData instanceof PDataResponse) {
                List<IData> datas = ((PDataResponse) iData).getData();
                for (IData data : datas) {
                    try {
                        if (data instanceof PGroup) {
                            myPgroups.add("mgc/group/" + ((PGroup) data).getId());
                        }
                    } catch (Exception e) {
                        LogHelper.e("");
                    }
                }
            }

        } catch (DataDeserializeException e) {

        }
        return myPgroups;
    }
}
