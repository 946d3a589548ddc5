/*
 * A fragment that adds nothing to BaseSupportFragment's behaviour.
 */
package com.quarelix.android.hbx;

import com.quarelix.android.common.ui.fragments.BaseSupportFragment;

public class ActivityFragment extends BaseSupportFragment {
}
