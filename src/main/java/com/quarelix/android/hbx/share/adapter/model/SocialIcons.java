/*
 * Lists the share targets. Each target binds an icon drawable, a label string resource and an
 * optional intent action that the target requires. All three are fixed per constant and read
 * through final getters.
 */
package com.quarelix.android.hbx.share.adapter.model;

import androidx.annotation.StringRes;

import com.zensatix.store.R;

/**
 * Models a social icon offered for sharing
 */

public enum SocialIcons {

    COPY_LINK(R.drawable.ic_copy_link, R.string.copy_link, null),
    FACEBOOK(R.drawable.ic_facebook_03, R.string.facebook, null),
    /**
     * Only INSTAGRAM sets requiredIntentAction; every other constant passes null.
     */
    INSTAGRAM(R.drawable.ic_instagram_01, R.string.instagram_stories, "com.instagram.share.ADD_TO_STORY"),
    MESSAGES(R.drawable.ic_messages_02, R.string.messages, null),
    MORE(R.drawable.ic_more, R.string.more, null);

    private final int drawable;
    @StringRes
    private final int stringRes;
    /**
     * Returned as is by getRequiredIntentAction, so callers get null for any target that needs no
     * specific action.
     */
    private final String requiredIntentAction;

    SocialIcons(final int drawable,
                @StringRes int stringRes,
                final String requiredIntentAction) {
        this.drawable = drawable;
        this.stringRes = stringRes;
        this.requiredIntentAction = requiredIntentAction;
    }

    public final int getDrawable() {
        return drawable;
    }

    public final String getRequiredIntentAction() {
        return requiredIntentAction;
    }

    /**
     * The annotation on the getter lets lint check that the value is used where a string resource
     * is expected.
     */
    @StringRes
    public final int getStringRes() {
        return stringRes;
    }
}
