/*
 * Text chat with one friend or one group, backed by the chat SDK. onCreate reads the chat type and
 * target from the intent and sets the title. It then loads the whole stored conversation into the
 * list. Sending posts a text message to the SDK; on success the box is cleared and the list is
 * rebuilt from the conversation again, so the list always mirrors the SDK's stored messages. The
 * inner adapter lays sent messages right and received ones left, and looks up a nick and avatar
 * for each.
 */
package com.lenovo.mgc.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragmentActivity;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.domain.User;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面：与一位好友（toUserName，即聊天账号名）或一个讨论组（chatType 为 2 时的 groupId）收发文字消息。
 */
public class ChatActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Intent keys and values for the chat type; an intent without CHAT_TYPE opens a single chat.
	 */
	public static final String CHAT_TYPE = "chatType";
	public static final String GROUP_ID = "groupId";
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private int chatType;
	/** 单聊为对方的聊天账号名，群聊为讨论组id */
	private String toChatUsername;
	private String toNick;
	private String toAvatarName;
	private String myAvatarName;

	private ListView listView;
	private EditText inputbox;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		TextView title = (TextView) findViewByResId(R.id.name);
		listView = (ListView) findViewByResId(R.id.list);
		inputbox = (EditText) findViewByResId(R.id.inputbox);
		findViewByResId(R.id.btn_send).setOnClickListener(this);
		findViewByResId(R.id.back).setOnClickListener(this);

		chatType = getIntent().getIntExtra(CHAT_TYPE, CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_GROUP) {
			toChatUsername = getIntent().getStringExtra(GROUP_ID);
			EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
			// If the SDK does not know the group, the raw group id is shown as the title.
			title.setText(group != null ? group.getGroupName() : toChatUsername);
		} else {
			toChatUsername = getIntent().getStringExtra(ChatConstant.TO_USER_NAME);
			toNick = getIntent().getStringExtra(ChatConstant.TO_NICK);
			toAvatarName = getIntent().getStringExtra(ChatConstant.TO_AVATAR_NAME);
			// An empty nick falls back to the chat account name, for example title "user123" when
			// TO_NICK is missing.
			title.setText(TextUtils.isEmpty(toNick) ? toChatUsername : toNick);
		}
		// Without stored login info myAvatarName stays null, and own messages then keep the
		// default avatar.
		TLoginInfo loginInfo = new LoginManager(getApplicationContext()).getLoginInfo();
		if (loginInfo != null) {
			myAvatarName = loginInfo.getAvatarFilename();
		}

		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		refreshMessages();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			sendText(inputbox.getText().toString());
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void sendText(String text) {
		// Input that is empty or only spaces sends nothing and leaves the box as is.
		if (TextUtils.isEmpty(text.trim())) {
			return;
		}
		EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
		// Messages are created for a single chat; only a group chat needs its type changed before
		// sending.
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clearing the box only on success keeps the text for another try after a
						// failure; both callbacks touch views, so their work is posted to the UI
						// thread.
						inputbox.setText("");
						refreshMessages();
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The toast is the localized failure text followed directly by the SDK's
						// error message.
						Toast.makeText(ChatActivity.this, getString(R.string.chat_send_fail) + message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void refreshMessages() {
		// The list is rebuilt in full from the SDK conversation, not appended, so it also shows
		// messages stored by others since the last refresh.
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is last in the list.
		listView.setSelection(messages.size() - 1);
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.row_chat_message, parent, false);
			}
			LinearLayout row = (LinearLayout) convertView.findViewById(R.id.row);
			ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
			TextView nick = (TextView) convertView.findViewById(R.id.nick);
			TextView content = (TextView) convertView.findViewById(R.id.content);
			TextView time = (TextView) convertView.findViewById(R.id.time);

			EMMessage message = getItem(position);
			String nickName;
			String avatarName;
			// 自己发的消息靠右，收到的靠左
			if (message.getFrom().equals(EMChatManager.getInstance().getCurrentUser())) {
				row.setGravity(Gravity.RIGHT);
				nickName = MgcApplication.getInstance().getNick();
				avatarName = myAvatarName;
			} else {
				row.setGravity(Gravity.LEFT);
				// A sender found in the contacts gives nick and avatar; otherwise a single chat
				// uses the partner's nick and avatar from the intent, and a group chat shows the
				// sender's account name with no avatar.
				User user = MgcApplication.getInstance().getUserByUserName(message.getFrom());
				if (user != null) {
					nickName = user.getNick();
					avatarName = user.getAvatarFileName();
				} else if (chatType == CHATTYPE_SINGLE) {
					nickName = toNick;
					avatarName = toAvatarName;
				} else {
					nickName = message.getFrom();
					avatarName = null;
				}
			}
			nick.setText(nickName);
			content.setText(message.getText());
			time.setText(DateUtil.getDateTimeString(message.getMsgTime()));
			// Reset to the default first, because a recycled row would otherwise keep the previous
			// row's avatar while the new one loads or when there is none.
			avatar.setImageResource(R.drawable.default_avatar);
			if (!TextUtils.isEmpty(avatarName)) {
				String url = MgcContextProxy.getLegcContext(ChatActivity.this).getImageUrl(avatarName, true);
				ImageUtils.displayImage(url, avatar);
			}
			return convertView;
		}
	}
}
