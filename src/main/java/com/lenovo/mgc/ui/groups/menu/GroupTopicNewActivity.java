/*
 * Hosts a group's topic screen inside a SlidingMenu, with GroupTopicNewFragment in the content
 * frame and GroupTopicMenuFragment in the menu frame. The group arrives as a JSON string in the
 * intent's "group" extra, and getpGroup parses it on first use; both fragments call it. Saved
 * state recovers only an existing content fragment, while each setup creates a new menu fragment.
 * Back navigation returns result 419 with the group id and joined flag when a group has been
 * parsed.
 */
package com.lenovo.mgc.ui.groups.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.utils.ConstantUtils;

/**
 * 主界面
 */
public class GroupTopicNewActivity extends MgcFragmentActivity {
    public static final String TAG_CONTENT = "content";
    public static final String TAG_MENU = "menu";


    private int mgcBaseContentResId = R.id.content_frame;
    private int menuFrameResId = R.id.menu_frame;
    private SlidingMenu slidingMenu;

    /**
     * Kept so that onBackPressed can ask the content fragment for the joined flag.
     */
    private GroupTopicNewFragment mainFragment;

    private PGroup pGroup = null;

    private String groupJson = null;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slidingmenumain);

        //初始化SlidingMenu
        slidingMenu = (SlidingMenu) findViewByResId(R.id.slidingmenumain);
        // The sliding menu view is looked up first, because initSlidingMenu works on it through
        // getSlidingMenu.
        initSlidingMenu(savedInstanceState);
    }

    /**
     *  init Slidingmenu
     * @param savedInstanceState
     */
    private void initSlidingMenu(Bundle savedInstanceState) {
        // set the Behind View
        getSlidingMenu().setMenu(R.layout.menu_frame);
        getSlidingMenu().setSlidingEnabled(true);
        getSlidingMenu().setTouchModeAbove(1);
        getSlidingMenu().setContent(R.layout.layout_main);

        // Reuses the content fragment stored under "content" in the bundle when one is found;
        // otherwise a new one is made below.
        if (savedInstanceState != null) {

            Fragment main = getSupportFragmentManager().getFragment(savedInstanceState, "content");
            if (main != null && main instanceof GroupTopicNewFragment) {
                mainFragment = (GroupTopicNewFragment) main;
            }

        }

        if (mainFragment == null) {
            mainFragment = new GroupTopicNewFragment();
        }

        // Both transactions replace whatever each frame holds, so each frame ends up with a single
        // fragment under its tag.
        getSupportFragmentManager().beginTransaction().replace(mgcBaseContentResId, mainFragment, TAG_CONTENT)
                .commit();

        // 动态加载menu_frame
        getSupportFragmentManager().beginTransaction().replace(menuFrameResId, new GroupTopicMenuFragment(),
                TAG_MENU)
                .commit();

        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();

        // set the Behind Offset
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.xdpi;
        // The screen's x-axis dpi chooses between the wider and smaller behind offset, with 320 as
        // the threshold.
        if (density >= 320) {
            sm.setBehindOffsetRes(R.dimen.group_topic_slidingmenu_offset);
        } else {
            sm.setBehindOffsetRes(R.dimen.group_topic_slidingmenu_offset_small);
        }

        sm.setFadeEnabled(false);

        sm.setMode(1);

        // When the menu closes, the menu fragment is told it is hidden through
        // onHiddenChanged(true), but only while it is added.
        sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {

            @Override
            public void onClosed() {
                Fragment menuFragment = getSupportFragmentManager().findFragmentByTag(
                        TAG_MENU);
                if (menuFragment != null && menuFragment.isAdded()) {
                    menuFragment.onHiddenChanged(true);
                }
            }
        });

        // An "openSlidingMenu" extra set to true opens the menu at start.
        boolean isToggle = getIntent().getBooleanExtra("openSlidingMenu", false);
        if (isToggle) {
            getSlidingMenu().toggle();
        }

    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /**
     * Parses the intent JSON once and caches the result. On a parse error it logs, returns null
     * and tries again on the next call.
     */
    public PGroup getpGroup() {
        try {
            if (pGroup == null) {
                String groupJson = getGroupJson();
                pGroup = (PGroup) DataHelper.fromData(groupJson);

            }
        } catch (DataDeserializeException e) {
            e.printStackTrace();
        }

        return pGroup;
    }

    /**
     * Reads the "group" string extra once and caches it for later calls.
     */
    public String getGroupJson() {
        if (groupJson == null) {
            groupJson = getIntent().getStringExtra("group");
        }

        return groupJson;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // no state is saved; super is deliberately not called
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 416 is forwarded, and only to the content fragment found by its tag.
        if(requestCode == 416) {
            GroupTopicNewFragment grfragment = (GroupTopicNewFragment) getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
            if(grfragment!=null){
                grfragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With a parsed group, finish with result 419 carrying its id and the content fragment's
        // joined flag; otherwise use the default back handling.
        if(pGroup!=null){
            Intent intentBack = new Intent();
            intentBack.putExtra(ConstantUtils.GROUP_ID_JOINED,pGroup.getId());
            intentBack.putExtra(ConstantUtils.IS_JOINED, mainFragment.getIsJoined());
            setResult(419, intentBack);
            finish();
        } else {
            super.onBackPressed();
        }
    }



}
