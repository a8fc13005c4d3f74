/*
 * Screen hosting AwardActivityInfluenceRankFragment under an action bar titled with the ranking
 * string. Unlike AwardActivity, it sets no back click listener and does not override the back key.
 */
package com.lenovo.mgc.ui.awardactivity;

import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class AwardActivityInflunceRank extends MgcFragmentActivity {

    private AwardActivityInfluenceRankFragment awardActivityRankFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseActionBar baseActionBar = new BaseActionBar();
        String actionBarTitle = getString(R.string.ranking);
        baseActionBar.setActionBarTitle(actionBarTitle);
        setMgcActionBar(baseActionBar);

        // The fragment reads "activityId" from this activity's intent, so the launch intent must
        // carry that extra or the id sent is 0.
        awardActivityRankFragment = new AwardActivityInfluenceRankFragment();
        setMgcContent(awardActivityRankFragment);

    }
}
