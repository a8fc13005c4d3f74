/*
 * Empty abstract RoboGuice fragment base that adds no members.
 */
package com.lenovo.mgc.ui.base.actionbar;

import roboguice.fragment.RoboFragment;

public abstract class LeActionBar extends RoboFragment {

}
