/*
 * Fragment that shows product groups in a grid and hands the one the user picks back to the
 * calling activity. onActivityCreated builds a private EventManager, gives it to an
 * EditorController and to the grid adapter, subscribes this fragment, then asks the controller for
 * local and then remote groups. Loaded groups arrive as UpdateGroupsEvent, a pick as
 * SelectProductEvent and request failures as RequestFailEvent, all on that same manager, which
 * onDestroy unregisters from.
 */
package com.lenovo.mgc.ui.editor3;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.events.EventManager;
import com.lenovo.mgc.framework.controller.event.RequestFailEvent;
import com.lenovo.mgc.framework.ui.list.LeListItem;
import com.lenovo.mgc.framework.ui.list.McListAdapter;
import com.lenovo.mgc.ui.editor3.controller.EditorController;
import com.lenovo.mgc.ui.editor3.event.SelectProductEvent;
import com.lenovo.mgc.ui.editor3.event.UpdateGroupsEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ProductGridContent extends BaseFragment {

    private GridView gridView;
    private McListAdapter adapter;
    private View vEmpty;
    /**
     * The same list instance goes to the adapter and is refilled in place by onUpdateGroupsEvent,
     * never replaced.
     */
    private List<LeListItem> items = new ArrayList<LeListItem>();
    private EventManager currEventManager;
    private EditorController controller;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // currEventManager is only created in onActivityCreated, so this relies on that having
        // run.
        currEventManager.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_page, null);
        gridView = (GridView) findViewById(view, R.id.grid);
        vEmpty = (View) findViewById(view, R.id.empty_product);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        controller = new EditorController();
        controller.setContext(getActivity());
        currEventManager = new EventManager(getActivity());
        controller.setEventManager(currEventManager);
        currEventManager.register(this);
        // Kept across view recreation, so the existing adapter built over items is reattached to
        // the new grid.
        if (adapter == null) {
            adapter = new McListAdapter(getActivity(), currEventManager, items);
        }
        gridView.setAdapter(adapter);
        // Both requests report back through currEventManager, so registering this fragment above
        // must come first or their results would go unheard.
        controller.getLocalGroups();
        controller.getGroups();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (items != null && items.size() > 0)
            vEmpty.setVisibility(View.GONE);
    }

    @Subscribe
    public void onUpdateGroupsEvent(UpdateGroupsEvent event) {
        // The list is refilled in place rather than replaced; notifyDataSetChanged then redraws
        // the grid.
        items.clear();
        items.addAll(event.getItems());
        adapter.notifyDataSetChanged();
        vEmpty.setVisibility(View.GONE);
    }

    @Subscribe
    public void onSelectProductEvent(SelectProductEvent event) {
        Intent intent = new Intent();
        intent.putExtra("PRODUCT_KEY", event.getGroup());
        // The chosen group goes back under PRODUCT_KEY with result code 202, then the picker
        // closes.
        getActivity().setResult(202, intent);
        getActivity().finish();
    }


    @Subscribe
    public void onFollowFailEvent(RequestFailEvent event) {
        // Every RequestFailEvent on this fragment's manager shows the same short network-error
        // toast.
        Toast.makeText(getActivity(), R.string.errmsg_network_exception, Toast.LENGTH_SHORT).show();
    }
}
