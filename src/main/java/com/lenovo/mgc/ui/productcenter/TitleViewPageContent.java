/*
 * Header page showing a product's name, logo and a follow button, driven by a ProductCenterRawData
 * passed to setProductRawData before the page resumes. init runs on each resume, reads the group's
 * follow status and styles the button. A click posts a follow or unfollow request on this
 * fragment's own event manager, and the matching subscriber here hands it to
 * ProductFollowController. Success events write the new status to both the field and the group,
 * then restyle the button and hide the spinners.
 */
package com.lenovo.mgc.ui.productcenter;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.mgc.R;
import com.lenovo.mgc.controller.products.ProductFollowController;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.productcenter.FollowProductCenterRequestEvent;
import com.lenovo.mgc.events.productcenter.UnfollowProductCenterRequestEvent;
import com.lenovo.mgc.events.products.FollowProductSuccessEvent;
import com.lenovo.mgc.events.products.UnfollowProductSuccessEvent;
import com.lenovo.mgc.ui.productcenter.items.ProductCenterRawData;
import com.lenovo.mgc.utils.ImageLoaderUriHelper;
import com.squareup.otto.Subscribe;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class TitleViewPageContent extends RoboFragment implements View.OnClickListener{

    /**
     * Created once in onActivityCreated; productFollowController is given the same manager.
     */
    private CurrEventManager currEventManager;
    @InjectView(R.id.followStatusLayout)
    private LinearLayout followStatusLayout;
    @InjectView(R.id.followStatusText)
    private TextView followStatusText;
    @InjectView(R.id.followStatusImage)
    private ImageView followStatusImage;
    @InjectView(R.id.productName)
    private TextView productName;
    @InjectView(R.id.productAvatar)
    private ImageView productAvatar;
    @Inject
    private ProductFollowController productFollowController;
    @InjectView(R.id.progressFollow)
    private View progressFollow;
    @InjectView(R.id.progress_follower)
    private View progressFollower;

    /**
     * Taken from productRawData in init; the click and success handlers read and update it.
     */
    private PGroup pGroup =null;
    /**
     * Set in onActivityCreated and read by fillStyle, so no styling may run before that.
     */
    private Resources resource=null;

    // 2 = followed, 1 = not followed
    private int followerStatus = 0;

    /**
     * Null until setProductRawData is called, and init draws nothing while it is null.
     */
    private ProductCenterRawData productRawData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.card_product_title,null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (currEventManager != null) {
            currEventManager.unregister(this);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        init();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Only the first call creates and registers the manager, so the fragment is never
        // registered twice.
        if (currEventManager == null) {

            currEventManager = new CurrEventManager(getActivity());
            currEventManager.register(this);

            productFollowController.setCurrEventManager(currEventManager);

        }

        resource = getActivity().getResources();

        followStatusLayout.setOnClickListener(this);

    }

    private void init() {

        // Needs the fragment attached and the data set; otherwise the inflated layout is left as
        // it is.
        if (isAdded() && productRawData!=null) {

            pGroup = productRawData.getpGroup();
            PImage pImage=pGroup.getLogo();

            // Read again on each resume, so it reflects what the success handlers wrote back to
            // the group.
            followerStatus = pGroup.getStatus();
            productName.setText(pGroup.getName());

            progressFollow.setVisibility(View.GONE);
            progressFollower.setVisibility(View.GONE);

            if (pImage != null) {

                ImageLoaderUriHelper.imageLoad(getActivity(), pImage.getFileName(),false,
                        productAvatar);

            }

            // The follow style is applied first and replaced only when the status is 2, so any
            // other value, including 0, shows the follow button.
            fillStyle(R.drawable.btn_blue, R.color.white, R.string.follow);
            followStatusImage.setVisibility(View.VISIBLE);
            followStatusImage.setImageResource(R.drawable.icon_personal_follow);

            if (followerStatus == 2){
                followStatusImage.setImageResource(R.drawable.icon_personal_following);
                fillStyle(R.drawable.btn_white_with_blue_stroke, R.color.nickname_male, R.string.unfollow);
            }
        }

    }

    private void fillStyle(int drawable, int color, int text) {

        followStatusLayout.setBackgroundResource(drawable);

        ColorStateList csl=resource.getColorStateList(color);

        // A null color list leaves the current text color in place, but the text is still set.
        if (csl != null) {

            followStatusText.setTextColor(csl);

        }
        followStatusText.setText(text);
    }

    @Override
    public void onClick(View v) {

        int vId=v.getId();

        switch (vId){

            case R.id.followStatusLayout:

            // Any other status, such as the initial 0 before init runs, makes the click do
            // nothing.
            if (followerStatus == 2
                    || followerStatus == 1){

            followStatusImage.setVisibility(View.GONE);

            // Unfollowing shows progressFollower and following shows progressFollow, so each
            // spinner belongs to one direction.
            if (followerStatus == 2) {

                // The request is not sent to the controller directly; it is posted, and the
                // onUnfollowRequest subscriber here passes it on.
                currEventManager.post(new UnfollowProductCenterRequestEvent(pGroup.getId()));

                progressFollower.setVisibility(View.VISIBLE);
                progressFollow.setVisibility(View.GONE);
            } else if (followerStatus == 1) {

                currEventManager.post(new FollowProductCenterRequestEvent(pGroup.getId()));

                progressFollow.setVisibility(View.VISIBLE);
                progressFollower.setVisibility(View.GONE);
           }
          }
            break;
            default:
        }

    }

    public void setProductRawData(ProductCenterRawData productRawData){

        this.productRawData=productRawData;

    }

    public ProductCenterRawData getProductRawData() {

        return productRawData;

    }

    @Subscribe
    public void onFollowRequest(FollowProductCenterRequestEvent event){

        // Handles the request event that onClick posts.
        productFollowController.followProduct(event.getGroupId());

    }


    @Subscribe
    public void onUnfollowRequest(UnfollowProductCenterRequestEvent event){

        productFollowController.unfollowProduct(event.getGroupId());

    }


    @Subscribe
    public void onFollowSuccessEvent(FollowProductSuccessEvent event){

        followerStatus = 2;
        // Written back to the group so the next init, on resume, draws the followed style again.
        pGroup.setStatus(followerStatus);
        updateFollowStatus(true);

    }

    @Subscribe
    public void onUnfollowSuccessEvent(UnfollowProductSuccessEvent event){

        followerStatus = 1;
        // Same write-back for the unfollowed state.
        pGroup.setStatus(followerStatus);
        updateFollowStatus(false);

    }


    /**
     * Mirrors the styling in init: both spinners are hidden and the follow style is applied, then
     * true switches to the unfollow style with the following icon.
     */
    private void updateFollowStatus(boolean flag) {

        progressFollow.setVisibility(View.GONE);
        progressFollower.setVisibility(View.GONE);

        fillStyle(R.drawable.btn_blue,R.color.white, R.string.follow);
        followStatusImage.setVisibility(View.VISIBLE);
        followStatusImage.setImageResource(R.drawable.icon_personal_follow);

        if(flag) {

            followStatusImage.setImageResource(R.drawable.icon_personal_following);
            fillStyle(R.drawable.btn_white_with_blue_stroke,R.color.nickname_male, R.string.unfollow);

        }

    }

}
