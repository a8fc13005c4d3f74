/*
 * Holds one PUserProfile reference, set only by the constructor and read back through
 * getUserProfile.
 */
package com.lenovo.mgc.events.personalcenter;

import com.lenovo.legc.protocolv3.user.PUserProfile;

public class StartEditorUserEvent {
    private PUserProfile userProfile;

    public StartEditorUserEvent(PUserProfile userProfile){
        this.userProfile = userProfile;
    }

    public PUserProfile getUserProfile() {
        return userProfile;
    }
}
