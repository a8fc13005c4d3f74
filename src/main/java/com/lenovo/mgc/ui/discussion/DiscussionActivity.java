/*
 * Hosts the discussion list and turns a contact-picker result into a chat: one picked contact
 * opens a one-to-one chat, and several create a private chat group. Group creation runs on a
 * worker thread that calls EMGroupManager. It then posts back to the UI thread to register the
 * group with the server, dismiss the progress dialog and open the group chat. Server responses
 * reach the empty onSuccess and onFailure, so their outcome changes nothing here.
 */
package com.lenovo.mgc.ui.discussion;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv4.chat.PChatGroup;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.domain.User;
import com.lenovo.mgc.ui.chat.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscussionActivity extends MgcFragmentActivity implements DefaultMgcAsyncHttpClient.ResponseListener{

	private DefaultMgcAsyncHttpClient asyncHttpClient;
	/**
	 * Relative path that receives the session id and the new group as JSON.
	 */
	private String createChatGroupUrl = "/hunter/chat/createChatGroup";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here because onActivityResult shows it and the worker callbacks dismiss it.
		progressDialog= new ProgressDialog(this);
		// This activity is the response listener for every post made through this client.
		asyncHttpClient = new DefaultMgcAsyncHttpClient(this, this);
		DiscussionActionBar baseActionBar = new DiscussionActionBar();
		baseActionBar.setActionBarTitle(getString(R.string.main_tab_dis));
		setMgcActionBar(baseActionBar);
		DiscussionFragment discussionFragment = new DiscussionFragment();
		setMgcContent(discussionFragment);
	}
	private ProgressDialog progressDialog;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only RESULT_OK is handled; the newmembers extra holds the picked user names.
	    if (resultCode == RESULT_OK) {
	    	String[] members = data.getStringArrayExtra("newmembers");
			// With one member, a direct chat opens only if that user is known locally; an unknown
			// user leads nowhere and shows no dialog.
			if(members.length == 1){
				User toAddUser = MgcApplication.getInstance().getUserByUserName(members[0]);
				if(toAddUser != null){
					Intent intent = new Intent(this, ChatActivity.class);
					intent.putExtra("toUserName", toAddUser.getUsername());
					intent.putExtra("toNick", toAddUser.getNick());
					intent.putExtra("toAvatarName", toAddUser.getAvatarFileName());
					startActivity(intent);
				}
			}else{
					progressDialog.setMessage(getString(R.string.discussion_chat_creating));
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();		
					
					new Thread(new Runnable() {
						public void run() {
							final String[] members = data.getStringArrayExtra("newmembers");
							final String[] memberIds = data.getStringArrayExtra("newmemberIds");
							
							final List<Long> userIds = new ArrayList<Long>();
							// Empty ids are skipped and the current user's own id is added last,
							// so ids "5", "" and "9" give members [5, 9, self].
							for (int i = 0; i < memberIds.length; i++) {
								if (!TextUtils.isEmpty(memberIds[i])) {
									userIds.add(Long.parseLong(memberIds[i]));
								}
							}
							userIds.add(Long.parseLong(MgcApplication.getInstance().getUserId_2()));
							
							
							if(members.length > 0){
								final StringBuilder sbGroupName = new StringBuilder();
									sbGroupName.append(MgcApplication.getInstance().getNick() + " ");
									// The name starts with the current user's nick and adds the
									// nicks of at most the first three picks, skipping users not
									// found locally. The trailing space is trimmed, so Ann picking
									// Bo, Cy, Di and Ed gives "Ann Bo Cy Di".
									for(int i= 0 ; i < (members.length > 3 ? 3 : members.length); i++){
										User user = MgcApplication.getInstance().getUserByUserName(members[i]);
										if (user!=null) {
											sbGroupName.append(user.getNick());
											sbGroupName.append(" ");
										}
									}
								
								String groupName = sbGroupName.toString().trim();
								
								
								try {
									// Blocking network call, which is why this runs off the UI
									// thread; it creates a private group with an empty description
									// from the picked user names.
									final EMGroup emGroup = EMGroupManager.getInstance().createPrivateGroup(groupName, "", members, true);
									
									// Registration and the dialog-dismiss-and-open step are queued
									// on the UI thread in this order, so the post is sent before
									// the chat screen starts.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (emGroup != null) {
												PChatGroup pChatGroup = new PChatGroup();
												pChatGroup.setGroupId(emGroup.getGroupId());
												pChatGroup.getMembers().addAll(userIds);
												Map<String, String> assParams = new HashMap<String, String>();
												assParams.put("mSessionId", MgcContextProxy.getLegcContext(DiscussionActivity.this).getSessionId());
												assParams.put("json", DataHelper.toJson(pChatGroup));
												asyncHttpClient.post(createChatGroupUrl, assParams, null, false);
											}
										}
									});
									
									
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											progressDialog.dismiss();
											// 进入群聊页面
											if (emGroup != null) {
												Intent intent = new Intent(DiscussionActivity.this, ChatActivity.class);
												// The extras chatType 2 and groupId tell
												// ChatActivity to open the new group.
												intent.putExtra("chatType", 2);
												intent.putExtra("groupId", emGroup.getGroupId());
												startActivity(intent);
											}
										}
									});
									
									
								} catch (final EaseMobException e) {
									// On failure the dialog closes and the library's message is
									// appended to the failure text in a long toast.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											progressDialog.dismiss();
											Toast.makeText(DiscussionActivity.this,getString(R.string.create_discussion_fail)+ e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
										}
									});
								}

								
							}
						}
					}).start();
			}
	    }
	}
	

	/**
	 * The result of the group registration post is not acted on.
	 */
	@Override
	public void onSuccess(int statusCode, PDataResponse responseData, String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		
	}
	@Override
	public void onFailure(int statusCode, MgcException mgcException, String url) {
		
	}
	
}
