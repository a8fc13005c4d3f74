/*
 * Shows a dimmed overlay with a list of groups to filter the product timeline by, and returns the
 * chosen group id to the caller. During creation the activity creates its event manager, gives it
 * to the controller and asks the controller for the followed groups and the local groups. Results
 * arrive as UpdateGroupsEvent through that manager, replacing the contents of the list that backs
 * the adapter. Tapping a group with id ≥ 0, or the -1 entry, sets result code 402 with the id
 * under "FILTRATE_RETURN_KEY" and closes. Tapping the transparent area closes without setting a
 * result.
 */
package com.lenovo.mgc.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.controller.mainevent.ProductFiltrateController;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.editor.UpdateGroupsEvent;
import com.lenovo.mgc.framework.ui.adapter.McListAdapter;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.products.filtrate.ProductFiltrateRawData;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

public class ProductFiltrateActivity extends RoboFragmentActivity {

	@Inject
	private ProductFiltrateController controller;
	@InjectView(R.id.TransparentArea)
	private ViewGroup transparentArea;
	@InjectView(R.id.list)
	private ListView listView;
	private String protocol;
	protected CurrEventManager currEventManager;
	private List<LeListItem> items = new ArrayList<LeListItem>();
	private McListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_filtrate);
		// Must run before setCurrEventManager and refresh so the controller posts to a non-null,
		// registered manager.
		initCurrEventManager();
		controller.setCurrEventManager(currEventManager);
		protocol = "/legc3/producttimeline/getProductfollow";
		controller.refresh(protocol, null);
		controller.getLocalGroups();
		final Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.fade_in_anim);
		transparentArea.startAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Applies the half-transparent black dim as the fade-in begins.
				transparentArea.setBackgroundColor(0x80000000);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		transparentArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the dim colour before closing.
				transparentArea.setBackgroundColor(0x00000000);
				ProductFiltrateActivity.this.finish();
			}
		});
		if (mAdapter == null) {
			// The adapter wraps the same items list that onUpdateGroupsEvent mutates in place, so
			// notifyDataSetChanged is enough to show new groups.
			mAdapter = new McListAdapter(this, currEventManager, items);
		}
		listView.setAdapter(mAdapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			/**
			 * 当滚动状态改变时调用
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			/**
			 * 正在滚动时调用
			 * 
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A blank group is the fallback when the row's data is not a filter entry.
				PGroup group = new PGroup();
				RawData data = items.get(position).getRawData();

				if (data instanceof ProductFiltrateRawData) {
					group = ((ProductFiltrateRawData) data).getGroup();
				}

				Long groupId = group.getId();

				// Non-negative ids are real groups. -1 is the friends' activity entry, which also
				// logs a "friends_event" analytics event. Any other negative id does nothing and
				// leaves the screen open.
				if (groupId >= 0) {
					Intent intent = new Intent();
					intent.putExtra(
							"FILTRATE_RETURN_KEY",
							groupId);
					setResult(402,
							intent);
					transparentArea.setBackgroundColor(0x00000000);
					finish();
				} else if (groupId == -1) {
					// 点击朋友关注的动态
					MobclickAgent.onEvent(view.getContext(), "friends_event");
					Intent intent = new Intent();
					intent.putExtra(
							"FILTRATE_RETURN_KEY",
							groupId);
					setResult(402,
							intent);
					transparentArea.setBackgroundColor(0x00000000);
					finish();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Creates and registers the manager only once, so repeated calls keep the same subscriber
	 * registration.
	 */
	public void initCurrEventManager() {
		if (currEventManager == null) {
			currEventManager = new CurrEventManager(this);
			currEventManager.register(this);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every close path uses the top-to-bottom closing animation with no enter animation.
		overridePendingTransition(R.anim.activity_close_from_top_to_bottom, 0);
	}

	@Subscribe
	public void onUpdateGroupsEvent(UpdateGroupsEvent event) {
		// Replaces rather than appends, so a repeated update does not duplicate groups.
		items.clear();
		items.addAll(event.getItems());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
