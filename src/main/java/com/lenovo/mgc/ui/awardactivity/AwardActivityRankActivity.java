package com.lenovo.mgc.ui.awardactivity;

/**
 * Influence ranking of one activity, started by UIHelper.startAwardActivityRank with the
 * "activityId" extra. The screen is the one AwardActivityInflunceRank already hosts.
 */
public class AwardActivityRankActivity extends AwardActivityInflunceRank {

}
