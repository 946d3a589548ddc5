/*
 * Shows one row in a list of referral apps. setReferralApp fills in the icon, name and
 * description, then shows either an open label or a get label depending on whether this device has
 * a launch intent for the app's package. A tap on the row calls tappedRow, which logs the tap and
 * then either launches the installed app or opens its store listing, trying a market URI first and
 * a web URL second. setReferralApp must run before any tap, because tappedRow uses the stored
 * referralApp.
 */
package com.tallatia.hbstore.pages.morePage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarelix.android.hbx.utils.LanguageHelper;
import com.quarelix.android.hbx.utils.UserConfigHelper;
import com.quarelix.android.logging.AccountAndMoreEventLoggingKt;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zensatix.commonlib.logger.LoggingManager;
import com.zensatix.sdk.api.model.common.ReferralApp;
import com.zensatix.store.R;

public class OurAppListItemView extends LinearLayout {

    @BindView(R.id.more_list_our_apps_menu_icon)
    ImageView iconImageView;
    @BindView(R.id.more_list_our_apps_row_title)
    TextView appTitleLabel;
    @BindView(R.id.more_list_our_apps_row_description)
    TextView appDescriptionLabel;
    @BindView(R.id.more_list_our_apps_status_get)
    TextView appStatusGetLabel;
    @BindView(R.id.more_list_our_apps_status_open)
    TextView appStatusOpenLabel;
    /**
     * Set by setReferralApp and read by tappedRow; it is null until the first setReferralApp call.
     */
    ReferralApp referralApp;

    /**
     * Set only by the constructor that takes a LoggingManager, and passed to the tap event logger
     * in openApp.
     */
    LoggingManager loggingManager;

    public OurAppListItemView(Context context, LoggingManager loggingManager) {
        super(context);
        this.loggingManager = loggingManager;
        init();
    }

    public OurAppListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OurAppListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the row layout is inflated into this view and the annotated
     * fields are bound before setReferralApp touches the labels; it then applies the saved
     * language.
     */
    protected void init() {
        View view = inflate(getContext(), R.layout.more_list_our_apps_row, this);
        ButterKnife.bind(this, view);

        UserConfigHelper.getInstance(getContext());
        LanguageHelper.create(getContext()).applySavedLanguage();
    }

    /**
     * An app counts as installed when the package manager returns a launch intent for its package
     * name; any Throwable, including one from a null app, gives false.
     */
    protected boolean isAppInstalled(ReferralApp app) {
        try {
            String referralPackageName = app.getPackageName();
            PackageManager manager = getContext().getPackageManager();
            Intent launchIntent = manager.getLaunchIntentForPackage(referralPackageName);
            if (launchIntent != null)
                return true;
        } catch (Throwable e) {
        }
        return false;
    }

    protected void openApp(ReferralApp app) {
        String referralPackageName = app.getPackageName();
        PackageManager manager = getContext().getPackageManager();
        Intent launchIntent = manager.getLaunchIntentForPackage(referralPackageName);
        // The tap is logged with the app name before a target is chosen, so it is recorded whether
        // the app or a store page opens.
        AccountAndMoreEventLoggingKt.logReferralAppTapped(loggingManager, app.getAppName());
        if (launchIntent == null) {
            try {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse("market://details?id=" + referralPackageName));
                getContext().startActivity(intent);

            } catch (ActivityNotFoundException e) {
                // No store app available, fall back to the web listing
                Intent intent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + referralPackageName));
                getContext().startActivity(intent);
            }
        } else
            getContext().startActivity(launchIntent);
    }

    /**
     * Stores the app for later taps, loads its icon through Glide with the given request options,
     * and makes exactly one status label visible.
     */
    public void setReferralApp(ReferralApp app) {
        referralApp = app;

        RequestOptions options = new RequestOptions();
        options.k();
        Glide.with(getContext())
                .load(app.getIconImage())
                .apply(options)
                .into(this.iconImageView);

        this.appTitleLabel.setText(app.getAppName());
        this.appDescriptionLabel.setText(app.getDescription());

        // GONE rather than INVISIBLE, so the hidden label takes no space in the row.
        if (isAppInstalled(app)) {
            appStatusOpenLabel.setVisibility(View.VISIBLE);
            appStatusGetLabel.setVisibility(View.GONE);
        } else {
            appStatusOpenLabel.setVisibility(View.GONE);
            appStatusGetLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs when the row container is tapped; the click hookup is made in
     * OurAppListItemView_ViewBinding.
     */
    @OnClick({
            R.id.settings_menu_our_apps_row_container,
    })
    public void tappedRow() {
        openApp(referralApp);
    }
}
