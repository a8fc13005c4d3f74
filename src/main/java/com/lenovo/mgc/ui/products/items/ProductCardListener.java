/*
 * Handles taps on a product card's follow button. It posts a follow or unfollow request event
 * through the shared event manager and puts the card into its waiting state. The raw data's
 * onNetwork flag works as a lock: once it is set here, later taps on this card are ignored until
 * something else clears it. ProductCardViewHolder.onClick checks the same flag.
 */
package com.lenovo.mgc.ui.products.items;

import android.view.View;

import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.products.FollowProductRequestEvent;
import com.lenovo.mgc.events.products.UnfollowProductRequestEvent;

public class ProductCardListener implements View.OnClickListener {

    private CurrEventManager currEventManager;

    private ProductCardRawData productCardRawData;

    private ProductCardViewHolder productCardViewHolder;

    public ProductCardListener(ProductCardViewHolder productCardViewHolder, ProductCardRawData rawData,
            CurrEventManager currEventManager) {
        this.currEventManager = currEventManager;
        this.productCardRawData = rawData;
        this.productCardViewHolder = productCardViewHolder;
    }

    @Override
    public void onClick(View v) {
        // A tap does nothing when there is no raw data or a request is already pending.
        if (this.productCardRawData != null && !this.productCardRawData.isOnNetwork()) {
            switch (v.getId()) {
                case R.id.btn_follow:
                    // 取消关注
                    if (this.productCardRawData.getGroup().getStatus() == 2) {
                        this.productCardRawData.setOnNetwork(true);
                        this.currEventManager.post(new UnfollowProductRequestEvent(this.productCardRawData.getGroup()
                                .getId()));

                        // Unfollow and follow each show a different one of the two progress views.
                        this.productCardViewHolder.progressFollower.setVisibility(View.VISIBLE);
                        this.productCardViewHolder.vProgress.setVisibility(View.GONE);
                    }
                    // 关注
                    else if (this.productCardRawData.getGroup().getStatus() == 1) {
                        this.productCardRawData.setOnNetwork(true);
                        this.currEventManager.post(new FollowProductRequestEvent(this.productCardRawData.getGroup()
                                .getId()));

                        this.productCardViewHolder.progressFollower.setVisibility(View.GONE);
                        this.productCardViewHolder.vProgress.setVisibility(View.VISIBLE);
                    }
                    // This runs for any status. A value other than 1 or 2 posts nothing but still
                    // hides the icon.
                    this.productCardViewHolder.vIconFollow.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }
}
