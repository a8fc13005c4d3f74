/*
 * Turns a server reply into an array of group names and posts it as a TeamsDataEvent.
 */
package com.lenovo.mgc.controller.products;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.events.products.TeamsDataEvent;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;

import java.util.List;

public class TeamController extends HandleResposeHttpController {

	@Override
	public void onReponseOk(String protocol, long tag, PDataResponse response) {
		
		List<IData>datas=response.getData();
		String teams[]=new String[datas.size()];
		int index=0;
		for (IData iData : datas) {
			// Each item must be a PGroup for this cast to succeed, and the names keep the order of
			// the reply.
			PGroup pGroup=(PGroup)iData;
			teams[index++]=pGroup.getName();
		}
		
		post(new TeamsDataEvent(teams));
	}

}
