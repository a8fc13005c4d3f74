/*
 * Fragment that lets the user choose up to five tags for one topic. init reads the group id, the
 * topic id and a JSON list of already chosen tags from the host activity's intent, builds the
 * selected views, then asks TopicAdminController for every tag of the group. Replies arrive as
 * @Subscribe events on the host's CurrEventManager, so registration in onActivityCreated happens
 * before that request. Tapping a tag moves the same view between the two grids and its PGroupTag
 * between the two lists, and the search box filters the unselected list. A submit event sends the
 * selection, and the finish event returns it to the caller.
 */
package com.lenovo.mgc.ui.topicadmin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.topic.PGroupTag;
import com.lenovo.mgc.R;
import com.lenovo.mgc.controller.topicadmin.TopicAdminController;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.editor.SubmitFinishEvent;
import com.lenovo.mgc.events.editor.SubmitStartEvent;
import com.lenovo.mgc.events.mainevent.RequestFailEvent;
import com.lenovo.mgc.events.topicadmin.GetGroupTagsSuccessEvent;
import com.lenovo.mgc.ui.dialog.AlertDialog;
import com.lenovo.mgc.ui.dialog.WaitingDialog;
import com.lenovo.mgc.utils.Log;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * The class's own onClick is empty; tag taps go through the two listener fields instead.
 */
public class TopicTagContent extends RoboFragment implements OnClickListener, OnItemClickListener {
    @InjectView(R.id.group_tag_waiting)
    public ProgressBar waitingProgressBar;
    @InjectView(R.id.add_tag_layout)
    public GridLayout addTagLayout;
    @InjectView(R.id.selected_tag_layout)
    public GridLayout selectedTagLayout;
    /**
     * Shown only while the search box holds text; showSearchList makes it visible and onItemClick
     * hides it again.
     */
    @InjectView(R.id.search_tag_list_layout)
    public LinearLayout searchTagListLayout;

    @InjectResource(R.string.toast_send_fail)
    private String strSendFail;

    @InjectResource(R.string.toast_send_success)
    private String strSendSuccess;

    @InjectView(R.id.search_tag_list)
    public ListView searchTagListView;
    @InjectView(R.id.search_tag)
    public EditText searchTag;

    protected CurrEventManager currEventManager;

    /**
     * Both ids fall back to 0 when the intent lacks the extra.
     */
    private long groupId;

    private long topicId;

    /**
     * The two lists mirror the children of selectedTagLayout and addTagLayout, and each tag view
     * carries its PGroupTag as its view tag, which the listeners and onItemClick use to keep the
     * lists in step.
     */
    private List<PGroupTag> selectedGroupTags = new ArrayList<PGroupTag>();
    private List<PGroupTag> unSelectedGroupTags = new ArrayList<PGroupTag>();

    private WaitingDialog waitingDialog;
    private AlertDialog alertDialog;

    private OnClickListener addTagOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            addTag(v);
        }

    };

    /**
     * Reverse of addTag, with no limit check: the same view goes back to the add grid with its
     * delete icon hidden and its click set to add again.
     */
    private OnClickListener removeTagOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // A view can have only one parent, so it must be removed from one grid before addView
            // puts it in the other; otherwise Android throws IllegalStateException.
            selectedTagLayout.removeView(v);
            v.findViewById(R.id.tag_del).setVisibility(View.GONE);
            v.setOnClickListener(addTagOnClickListener);
            selectedGroupTags.remove((PGroupTag) v.getTag());
            unSelectedGroupTags.add((PGroupTag) v.getTag());
            addTagLayout.addView(v);
        }

    };


    @Inject
    protected TopicAdminController topicAdminController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_topic_tag, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wires the event manager into the controller only once per fragment instance.
        if (null == currEventManager) {
            initCurrEventManager();
            topicAdminController.setCurrEventManager(currEventManager);
        }
        // Runs after registration so the GetGroupTagsSuccessEvent caused by getGroupTag can be
        // delivered here.
        init();
    }

    private void init() {
        try {
            Intent intent = getActivity().getIntent();
            groupId = intent.getLongExtra("groupId", 0);
            topicId = intent.getLongExtra("topicId", 0);

            String tagsJson = intent.getStringExtra("groupTagJson");

            // If parsing throws DataDeserializeException, the rest of the try block is skipped,
            // including the getGroupTag request, but the listeners and dialogs below are still set
            // up.
            List<IData> groupTags = DataHelper.fromDataList(tagsJson);
            if (null != groupTags && groupTags.size() > 0) {
                for (IData data : groupTags) {
                    // The cast assumes every parsed element is a PGroupTag.
                    selectedGroupTags.add((PGroupTag) data);

                    View v = makeSelectedTagView((PGroupTag) data);
                    selectedTagLayout.addView(v);
                }
            }

            topicAdminController.getGroupTag(groupId);
        } catch (DataDeserializeException e) {
        }

        searchTag.addTextChangedListener(textWatcher);
        searchTagListView.setOnItemClickListener(this);

        // The submit and failure handlers use both dialogs, so they must exist before those events
        // arrive.
        waitingDialog = new WaitingDialog(getActivity());
        alertDialog = new AlertDialog(getActivity());
    }

    /**
     * With five tags already selected, a sixth tap only shows a toast and leaves the view where it
     * is; otherwise the view moves to the selected grid, shows its delete icon, and a later tap
     * removes it.
     */
    public void addTag(View v) {
        if (selectedGroupTags.size() >= 5) {
            Toast.makeText(getActivity(), R.string.toast_add_tag_5, Toast.LENGTH_SHORT).show();
            return;
        }
        addTagLayout.removeView(v);
        v.findViewById(R.id.tag_del).setVisibility(View.VISIBLE);
        v.setOnClickListener(removeTagOnClickListener);
        selectedTagLayout.addView(v);
        selectedGroupTags.add((PGroupTag) v.getTag());
        unSelectedGroupTags.remove((PGroupTag) v.getTag());
    }

    public void initCurrEventManager() {
        if (null == currEventManager) {
            // Requires the host to be a TopicTagActivity; any other activity causes a
            // ClassCastException.
            TopicTagActivity activity = (TopicTagActivity) getActivity();
            currEventManager = activity.getCurrEventManager();
            currEventManager.register(this);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Subscribe
    public void onGetGroupTagsSuccessEvent(GetGroupTagsSuccessEvent event) {
        List<IData> groupTags = event.getGroupTags();

        waitingProgressBar.setVisibility(View.GONE);

        // Rebuilds the add grid from the reply, leaving out non-PGroupTag items and tags that the
        // selected list already contains.
        addTagLayout.removeAllViews();
        for (IData data : groupTags) {
            if (data instanceof PGroupTag && !selectedGroupTags.contains((PGroupTag) data)) {

                View tagView = makeAddTagView((PGroupTag) data);

                if (null != tagView) {
                    addTagLayout.addView(tagView);
                    unSelectedGroupTags.add((PGroupTag) data);
                }
            }
        }
    }

    /**
     * Returns null for a null tag. The delete icon keeps its layout default, and the icon view is
     * tagged with its parent tag view.
     */
    private View makeAddTagView(PGroupTag pGroupTag) {
        View topicTagTemplate = null;
        if (null != pGroupTag) {
            topicTagTemplate = LayoutInflater.from(getActivity()).inflate(R.layout.topic_tag, null);
            TextView textView = (TextView) topicTagTemplate.findViewById(R.id.tag_textview);
            textView.setText(pGroupTag.getName());
            ImageView imageView = (ImageView) topicTagTemplate.findViewById(R.id.tag_del);
            topicTagTemplate.setTag(pGroupTag);
            imageView.setTag(topicTagTemplate);
            topicTagTemplate.setOnClickListener(addTagOnClickListener);
        }
        return topicTagTemplate;
    }

    /**
     * Same template as makeAddTagView, but the delete icon is made visible and a tap removes the
     * tag.
     */
    private View makeSelectedTagView(PGroupTag pGroupTag) {
        View topicTagTemplate = null;
        if (null != pGroupTag) {
            topicTagTemplate = LayoutInflater.from(getActivity()).inflate(R.layout.topic_tag, null);
            TextView textView = (TextView) topicTagTemplate.findViewById(R.id.tag_textview);
            textView.setText(pGroupTag.getName());
            topicTagTemplate.findViewById(R.id.tag_del).setVisibility(View.VISIBLE);
            topicTagTemplate.setTag(pGroupTag);
            topicTagTemplate.setOnClickListener(removeTagOnClickListener);
        }
        return topicTagTemplate;
    }

    @Subscribe
    public void onSubmitStartEvent(SubmitStartEvent event) {
        // The full-screen waiting dialog stays up until onSubmitFinishEvent or onRequestFailEvent
        // dismisses it.
        waitingDialog.showAsFullScreen(addTagLayout);
        topicAdminController.submitTopicTag(topicId, selectedGroupTags);
    }

    @Subscribe
    public void onSubmitFinishEvent(SubmitFinishEvent event) {
        Intent intent = new Intent();
        // Uses the same "groupTagJson" key as the incoming intent, so the caller reads back the
        // new selection in the format it sent.
        intent.putExtra("groupTagJson", DataHelper.toJson(selectedGroupTags));
        intent.putExtra("topicId", topicId);
        getActivity().setResult(Activity.RESULT_OK, intent);
        waitingDialog.dismiss();
        getActivity().finish();
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty box hides the result list instead of listing every tag.
            if (s.length() <= 0) {
                searchTagListLayout.setVisibility(View.GONE);
            } else {
                showSearchList(s);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public void showSearchList(CharSequence s) {

        // A new adapter is built on each text change from the current unselected list.
        searchTagListView.setAdapter(new SearchTagAdapter(getSearchData(s)));
        searchTagListLayout.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onRequestFailEvent(RequestFailEvent event) {
        waitingDialog.dismiss();
        // Failure messages drop down from addTagLayout.
        alertDialog.showAsDropDown(event.getMessage(), addTagLayout, 0, 0);
    }

    private List<PGroupTag> getSearchData(CharSequence s) {
        List<PGroupTag> tags = new ArrayList<PGroupTag>();
        for (PGroupTag tag : unSelectedGroupTags) {

            // String.contains is case-sensitive, so "ab" matches "tab" but not "AB".
            if (tag.getName().contains(s)) {
                tags.add(tag);
            }
        }
        return tags;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem returns null for an out-of-range position, which skips the whole block.
        Object groupTag = searchTagListView.getAdapter().getItem(position);
        if (null != groupTag) {
            int count = addTagLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = addTagLayout.getChildAt(i);
                // Finds the grid view whose tag equals the chosen item, then reuses addTag so the
                // five-tag limit still applies.
                if (v.getTag().equals(groupTag)) {
                    addTag(v);
                    break;
                }
            }
            searchTagListLayout.setVisibility(View.GONE);
            // Clearing the text fires onTextChanged with length 0, which keeps the list hidden.
            searchTag.setText("");
        }
    }

    /**
     * Each accessor checks for a null list and for the position's range before touching items.
     */
    private class SearchTagAdapter extends BaseAdapter {

        private List<PGroupTag> items;

        public SearchTagAdapter(List<PGroupTag> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return null == items ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null == items || items.size() <= position ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position.
            return null == items || items.size() <= position ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row every time without reusing convertView, and returns null after
            // logging when the position is out of range.
            View v = null;
            if (null != items && items.size() > position) {
                PGroupTag tag = items.get(position);

                v = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_tag, null);
                TextView view = (TextView) v.findViewById(R.id.tag_text);
                view.setText(tag.getName());
            } else {
                Log.e("getView: items err");
            }
            return v;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initCurrEventManager, so no events reach the fragment after
        // it is destroyed.
        if (null != currEventManager) {
            currEventManager.unregister(this);
        }
    }
}
