/*
 * Wraps a single PUserProfile given to the constructor, with a getter and no way to replace it.
 */
package com.lenovo.mgc.events.personalcenter;

import com.lenovo.legc.protocolv3.user.PUserProfile;

public class UpdateUserEvent {
    private PUserProfile userProfile;

    public UpdateUserEvent(PUserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public PUserProfile getUserProfile() {
        return userProfile;
    }
}
