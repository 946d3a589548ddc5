/*
 * Maps this module's layout resource ids to binding classes for Android data binding, checking
 * each root view's tag before building a binding. Two static tables drive it: layoutIdLookup turns
 * a layout id into a local number 1–18 that getDataBinder switches on, and tagToLayoutId turns a
 * root tag string back into a layout id for getLayoutId. Layouts missing from these tables yield
 * null or 0, so this mapper reports it has no binding for them. Both tables and the switch list
 * the same 18 layouts and must be changed together.
 */
package com.tallatia.hbstore;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tallatia.hbstore.databinding.ActivityCheckoutAddressBindingImpl;
import com.tallatia.hbstore.databinding.ActivityCheckoutAddressBookBindingImpl;
import com.tallatia.hbstore.databinding.ActivityCheckoutBindingImpl;
import com.tallatia.hbstore.databinding.ActivityCheckoutNicepayWebviewBindingImpl;
import com.tallatia.hbstore.databinding.ActivityComposeContainerBindingImpl;
import com.tallatia.hbstore.databinding.ActivityFindSizeBindingImpl;
import com.tallatia.hbstore.databinding.ActivityHowToMeasureBindingImpl;
import com.tallatia.hbstore.databinding.ActivityInstorePickerBindingImpl;
import com.tallatia.hbstore.databinding.ActivityOnBoardingBindingImpl;
import com.tallatia.hbstore.databinding.ActivitySplashBindingImpl;
import com.tallatia.hbstore.databinding.BagFragmentBindingImpl;
import com.tallatia.hbstore.databinding.CellOnboardingItemBindingImpl;
import com.tallatia.hbstore.databinding.FragmentAddressBookBindingImpl;
import com.tallatia.hbstore.databinding.FragmentGiftcardInputBindingImpl;
import com.tallatia.hbstore.databinding.FragmentHomeBindingImpl;
import com.tallatia.hbstore.databinding.FragmentLoginWebviewBindingImpl;
import com.tallatia.hbstore.databinding.FragmentOnBoardingContainerBindingImpl;
import com.tallatia.hbstore.databinding.FragmentProductSummaryBindingImpl;
import com.zensatix.store.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keyed by R.layout id; values start at 1, so the SparseIntArray default of 0 for a missing
     * key marks a layout this mapper does not own. Capacity 18 matches the number of entries.
     */
    private static final SparseIntArray layoutIdLookup = new SparseIntArray(18);

    static {
        // The numbers assigned here are the case labels in getDataBinder. If activity_splash were
        // mapped to 11 instead of 10, case 11 would compare its tag with layout/bag_fragment_0,
        // fail, and throw IllegalArgumentException.
        layoutIdLookup.put(R.layout.activity_checkout, 1);
        layoutIdLookup.put(R.layout.activity_checkout_address, 2);
        layoutIdLookup.put(R.layout.activity_checkout_address_book, 3);
        layoutIdLookup.put(R.layout.activity_checkout_nicepay_webview, 4);
        layoutIdLookup.put(R.layout.activity_compose_container, 5);
        layoutIdLookup.put(R.layout.activity_find_size, 6);
        layoutIdLookup.put(R.layout.activity_how_to_measure, 7);
        layoutIdLookup.put(R.layout.activity_instore_picker, 8);
        layoutIdLookup.put(R.layout.activity_on_boarding, 9);
        layoutIdLookup.put(R.layout.activity_splash, 10);
        layoutIdLookup.put(R.layout.bag_fragment, 11);
        layoutIdLookup.put(R.layout.cell_onboarding_item, 12);
        layoutIdLookup.put(R.layout.fragment_address_book, 13);
        layoutIdLookup.put(R.layout.fragment_giftcard_input, 14);
        layoutIdLookup.put(R.layout.fragment_home, 15);
        layoutIdLookup.put(R.layout.fragment_login_webview, 16);
        layoutIdLookup.put(R.layout.fragment_on_boarding_container, 17);
        layoutIdLookup.put(R.layout.fragment_product_summary, 18);
    }

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        // Lists the data binding library's base-adapters mapper as the one dependency of this
        // mapper.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Translates the resource id into the local case number; any id not put in the static
        // block comes back as 0.
        int localizedLayoutId = layoutIdLookup.get(layoutId);
        // Checked before the tag, so an unknown layout returns null even when its view has no tag.
        if (localizedLayoutId > 0) {
            // For these layouts the root view's tag has the form layout/<name>_0, as the
            // comparisons below expect.
            Object tag = view.getTag();
            if (tag != null) {
                // Every value layoutIdLookup can return here lies in 1–18 and has a case, so there
                // is no default; a new table entry without a case would leave the switch and reach
                // return null.
                switch (localizedLayoutId) {
                    case 1:
                        // Example: getDataBinder(c, v, R.layout.activity_checkout) finds 1, and
                        // v's tag must equal this string exactly; equals on the literal returns
                        // false for a tag that is not a String.
                        if ("layout/activity_checkout_0".equals(tag)) {
                            return new ActivityCheckoutBindingImpl(bindingComponent, view);
                        }
                        // Any other tag means the view did not come from this layout, so it throws
                        // rather than bind the wrong view hierarchy; the message includes the tag
                        // received.
                        throw new IllegalArgumentException("The tag for activity_checkout is invalid. Received: " + tag);
                    case 2:
                        if ("layout/activity_checkout_address_0".equals(tag)) {
                            return new ActivityCheckoutAddressBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_checkout_address is invalid. Received: " + tag);
                    case 3:
                        if ("layout/activity_checkout_address_book_0".equals(tag)) {
                            return new ActivityCheckoutAddressBookBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_checkout_address_book is invalid. Received: " + tag);
                    case 4:
                        if ("layout/activity_checkout_nicepay_webview_0".equals(tag)) {
                            return new ActivityCheckoutNicepayWebviewBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_checkout_nicepay_webview is invalid. Received: " + tag);
                    case 5:
                        if ("layout/activity_compose_container_0".equals(tag)) {
                            return new ActivityComposeContainerBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_compose_container is invalid. Received: " + tag);
                    case 6:
                        if ("layout/activity_find_size_0".equals(tag)) {
                            return new ActivityFindSizeBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_find_size is invalid. Received: " + tag);
                    case 7:
                        if ("layout/activity_how_to_measure_0".equals(tag)) {
                            return new ActivityHowToMeasureBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_how_to_measure is invalid. Received: " + tag);
                    case 8:
                        if ("layout/activity_instore_picker_0".equals(tag)) {
                            return new ActivityInstorePickerBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_instore_picker is invalid. Received: " + tag);
                    case 9:
                        if ("layout/activity_on_boarding_0".equals(tag)) {
                            return new ActivityOnBoardingBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_on_boarding is invalid. Received: " + tag);
                    case 10:
                        if ("layout/activity_splash_0".equals(tag)) {
                            return new ActivitySplashBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
                    case 11:
                        if ("layout/bag_fragment_0".equals(tag)) {
                            return new BagFragmentBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for bag_fragment is invalid. Received: " + tag);
                    case 12:
                        if ("layout/cell_onboarding_item_0".equals(tag)) {
                            return new CellOnboardingItemBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for cell_onboarding_item is invalid. Received: " + tag);
                    case 13:
                        if ("layout/fragment_address_book_0".equals(tag)) {
                            return new FragmentAddressBookBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_address_book is invalid. Received: " + tag);
                    case 14:
                        if ("layout/fragment_giftcard_input_0".equals(tag)) {
                            return new FragmentGiftcardInputBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_giftcard_input is invalid. Received: " + tag);
                    case 15:
                        // A root tagged layout/fragment_home_1, for instance, fails here and
                        // reaches the throw below, since only the _0 form is accepted.
                        if ("layout/fragment_home_0".equals(tag)) {
                            return new FragmentHomeBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                    case 16:
                        if ("layout/fragment_login_webview_0".equals(tag)) {
                            return new FragmentLoginWebviewBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_login_webview is invalid. Received: " + tag);
                    case 17:
                        if ("layout/fragment_on_boarding_container_0".equals(tag)) {
                            return new FragmentOnBoardingContainerBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_on_boarding_container is invalid. Received: " + tag);
                    case 18:
                        if ("layout/fragment_product_summary_0".equals(tag)) {
                            return new FragmentProductSummaryBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_product_summary is invalid. Received: " + tag);
                }
            } else {
                // Reached only for a layout this mapper owns whose root view has no tag; an
                // unknown layout with no tag returns null instead.
                throw new RuntimeException("view must have a tag");
            }
        }
        // null tells the caller this mapper has no binding for the id.
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Handles layouts with several root views. No layout here has a binding for that case, so
        // the only check is that the first view of a known layout carries a tag; null or empty
        // arrays and unknown ids skip it.
        if (views != null && views.length != 0 && layoutIdLookup.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Returns null even for a known layout whose first view is tagged.
        return null;
    }

    /**
     * Any id other than 0, negative ones included, yields null.
     */
    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int localId) {
        // No layout listed here declares a variable, so BR._all (0) is the only id with a name.
        return localId == 0 ? "_all" : null;
    }

    /** The root tag of each layout listed above, as getLayoutId looks it up. */
    private static final java.util.HashMap<String, Integer> tagToLayoutId = new java.util.HashMap<>(18);

    static {
        // Holds the same 18 tag strings getDataBinder compares against, each mapped to its layout
        // id; a layout added to layoutIdLookup and the switch needs an entry here too, or
        // getLayoutId returns 0 for it. HashMap(18) rounds its table up to 32 slots, so 18 entries
        // fit without a resize.
        tagToLayoutId.put("layout/activity_checkout_0", R.layout.activity_checkout);
        tagToLayoutId.put("layout/activity_checkout_address_0", R.layout.activity_checkout_address);
        tagToLayoutId.put("layout/activity_checkout_address_book_0", R.layout.activity_checkout_address_book);
        tagToLayoutId.put("layout/activity_checkout_nicepay_webview_0", R.layout.activity_checkout_nicepay_webview);
        tagToLayoutId.put("layout/activity_compose_container_0", R.layout.activity_compose_container);
        tagToLayoutId.put("layout/activity_find_size_0", R.layout.activity_find_size);
        tagToLayoutId.put("layout/activity_how_to_measure_0", R.layout.activity_how_to_measure);
        tagToLayoutId.put("layout/activity_instore_picker_0", R.layout.activity_instore_picker);
        tagToLayoutId.put("layout/activity_on_boarding_0", R.layout.activity_on_boarding);
        tagToLayoutId.put("layout/activity_splash_0", R.layout.activity_splash);
        tagToLayoutId.put("layout/bag_fragment_0", R.layout.bag_fragment);
        tagToLayoutId.put("layout/cell_onboarding_item_0", R.layout.cell_onboarding_item);
        tagToLayoutId.put("layout/fragment_address_book_0", R.layout.fragment_address_book);
        tagToLayoutId.put("layout/fragment_giftcard_input_0", R.layout.fragment_giftcard_input);
        tagToLayoutId.put("layout/fragment_home_0", R.layout.fragment_home);
        tagToLayoutId.put("layout/fragment_login_webview_0", R.layout.fragment_login_webview);
        tagToLayoutId.put("layout/fragment_on_boarding_container_0", R.layout.fragment_on_boarding_container);
        tagToLayoutId.put("layout/fragment_product_summary_0", R.layout.fragment_product_summary);
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        // A null tag returns 0 straight away, the same result as an unknown tag.
        if (tag == null) {
            return 0;
        }
        // Example: layout/bag_fragment_0 gives R.layout.bag_fragment, while layout/bag_fragment_1
        // or any unlisted string is absent and gives 0.
        Integer id = tagToLayoutId.get(tag);
        // The null check comes before unboxing, since unboxing a missing entry would throw
        // NullPointerException.
        return id == null ? 0 : id;
    }
}
