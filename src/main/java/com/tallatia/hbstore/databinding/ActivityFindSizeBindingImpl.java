/*
 * Collects the 75 id-tagged views of an inflated screen into one array, casts each slot to its
 * widget type and hands the references to the ActivityFindSizeBinding constructor, while keeping
 * the root ConstraintLayout in a field of its own. Control runs from the public constructor
 * through mapBindings into the private constructor, which then clears the root's tag, registers
 * the binding on the root and marks it dirty. dirtyFlags is the only mutable state, and
 * invalidateAll, hasPendingBindings and executeBindings all read or write it under the instance's
 * monitor. No view values are set and no variables or observed fields exist, so a pass only clears
 * the flag.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.zensatix.store.R;

public class ActivityFindSizeBindingImpl extends ActivityFindSizeBinding  {

    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is left for the root, so the 75
     * entries take slots 1 to 75. The slot numbers here must agree with the indices the private
     * constructor casts, and the highest slot plus one must equal the size passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // For example, topToolBar lands in slot 1, and the constructor reads bindings[1] back as a
        // ComposeView.
        sViewsWithIds.put(R.id.topToolBar, 1);
        sViewsWithIds.put(R.id.contentScrollView, 2);
        sViewsWithIds.put(R.id.contentView, 3);
        sViewsWithIds.put(R.id.promptLabel, 4);
        sViewsWithIds.put(R.id.inputFormRadioGroup, 5);
        sViewsWithIds.put(R.id.segmentedControlContainer, 6);
        sViewsWithIds.put(R.id.basicFormButton, 7);
        sViewsWithIds.put(R.id.advancedFormButton, 8);
        sViewsWithIds.put(R.id.inputFormFlipper, 9);
        sViewsWithIds.put(R.id.basicFormContainer, 10);
        sViewsWithIds.put(R.id.heightLabel, 11);
        sViewsWithIds.put(R.id.heightUnitRadioGroup, 12);
        sViewsWithIds.put(R.id.heightUnitCmSegmentedControl, 13);
        sViewsWithIds.put(R.id.heightUnitFtSegmentedControl, 14);
        sViewsWithIds.put(R.id.heightInputFlipper, 15);
        sViewsWithIds.put(R.id.heightCmValueTextField, 16);
        sViewsWithIds.put(R.id.heightCmUnitLabel, 17);
        sViewsWithIds.put(R.id.heightFtValueTextField, 18);
        sViewsWithIds.put(R.id.heightFtUnitLabel, 19);
        sViewsWithIds.put(R.id.heightInValueTextField, 20);
        sViewsWithIds.put(R.id.heightInUnitLabel, 21);
        sViewsWithIds.put(R.id.weightLabel, 22);
        sViewsWithIds.put(R.id.weightUnitKgSegmentedControl, 23);
        sViewsWithIds.put(R.id.weightUnitLbSegmentedControl, 24);
        sViewsWithIds.put(R.id.weightUnitStSegmentedControl, 25);
        sViewsWithIds.put(R.id.weightValueTextField, 26);
        sViewsWithIds.put(R.id.weightUnitLabel, 27);
        sViewsWithIds.put(R.id.basicDisclaimerLabel, 28);
        sViewsWithIds.put(R.id.advancedFormContainer, 29);
        sViewsWithIds.put(R.id.upperBodyAdvancedFormContainer, 30);
        sViewsWithIds.put(R.id.chestLabel, 31);
        sViewsWithIds.put(R.id.chestUnitRadioGroup, 32);
        sViewsWithIds.put(R.id.chestUnitContainer, 33);
        sViewsWithIds.put(R.id.chestUnitCmSegmentedControl, 34);
        sViewsWithIds.put(R.id.chestUnitInchSegmentedControl, 35);
        sViewsWithIds.put(R.id.chestValueTextField, 36);
        sViewsWithIds.put(R.id.chestUnitLabel, 37);
        sViewsWithIds.put(R.id.chestHowToMeasureLabel, 38);
        sViewsWithIds.put(R.id.shoulderLabel, 39);
        sViewsWithIds.put(R.id.shoulderUnitRadioGroup, 40);
        sViewsWithIds.put(R.id.shoulderUnitCmSegmentedControl, 41);
        sViewsWithIds.put(R.id.shoulderUnitInSegmentedControl, 42);
        sViewsWithIds.put(R.id.shoulderValueTextField, 43);
        sViewsWithIds.put(R.id.shoulderUnitLabel, 44);
        sViewsWithIds.put(R.id.shoulderHowToMeasureLabel, 45);
        sViewsWithIds.put(R.id.lowerBodyAdvancedFormContainer, 46);
        sViewsWithIds.put(R.id.waistLabel, 47);
        sViewsWithIds.put(R.id.waistUnitRadioGroup, 48);
        sViewsWithIds.put(R.id.waistUnitContainer, 49);
        sViewsWithIds.put(R.id.waistUnitCmSegmentedControl, 50);
        sViewsWithIds.put(R.id.waistUnitInchSegmentedControl, 51);
        sViewsWithIds.put(R.id.waistValueTextField, 52);
        sViewsWithIds.put(R.id.waistUnitLabel, 53);
        sViewsWithIds.put(R.id.waistHowToMeasureLabel, 54);
        sViewsWithIds.put(R.id.legLabel, 55);
        sViewsWithIds.put(R.id.legUnitRadioGroup, 56);
        sViewsWithIds.put(R.id.legUnitCmSegmentedControl, 57);
        sViewsWithIds.put(R.id.legUnitInSegmentedControl, 58);
        sViewsWithIds.put(R.id.legValueTextField, 59);
        sViewsWithIds.put(R.id.legUnitLabel, 60);
        sViewsWithIds.put(R.id.legHowToMeasureLabel, 61);
        sViewsWithIds.put(R.id.advanceDisclaimerLabel, 62);
        // Slots 63 to 72 hold the ids named for body and shoulder shapes, and the constructor
        // casts each of them to LinearLayout, except slot 72, which it casts to TextView. Changing
        // one of these views to another widget class needs the cast changed too.
        sViewsWithIds.put(R.id.bodyShapePicker, 63);
        sViewsWithIds.put(R.id.bellyShapesRow, 64);
        sViewsWithIds.put(R.id.bodyShapeFlatButton, 65);
        sViewsWithIds.put(R.id.bodyShapeAverageButton, 66);
        sViewsWithIds.put(R.id.bodyShapeRoundButton, 67);
        sViewsWithIds.put(R.id.shoulderShapesRow, 68);
        sViewsWithIds.put(R.id.shoulderShapeNarrowButton, 69);
        sViewsWithIds.put(R.id.shoulderShapeAverageButton, 70);
        sViewsWithIds.put(R.id.shoulderShapeBroadButton, 71);
        sViewsWithIds.put(R.id.shapeDisclaimerLabel, 72);
        sViewsWithIds.put(R.id.bottomBar, 73);
        sViewsWithIds.put(R.id.saveButton, 74);
        sViewsWithIds.put(R.id.progressBar, 75);
    }
    /**
     * Starts with every bit set so a new instance counts as pending until executeBindings() clears it.
     */
    private long dirtyFlags = -1L;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings walks the tree under root and fills a 76-slot array: slot 0 for the root and 1
     * to 75 from sViewsWithIds, with null passing no included layouts. The filled array goes
     * straight to the private constructor because this() must be the first statement.
     */
    public ActivityFindSizeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 76, null, sViewsWithIds));
    }
    /**
     * Casts the slots in the parameter order of the ActivityFindSizeBinding constructor, not in
     * slot order. The first view argument is bindings[62], the slot of advanceDisclaimerLabel,
     * cast to TextView. A view of another class at a slot fails the cast with ClassCastException
     * here, while a null slot casts to null and reaches the superclass as null. The 0 is the count
     * of local observable fields, which matches onFieldChange never reporting a change.
     */
    private ActivityFindSizeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[62]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.TextView) bindings[28]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[64]
            , (android.widget.LinearLayout) bindings[66]
            , (android.widget.LinearLayout) bindings[65]
            , (android.widget.LinearLayout) bindings[63]
            , (android.widget.LinearLayout) bindings[67]
            , (android.widget.LinearLayout) bindings[73]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[31]
            , (android.widget.RadioButton) bindings[34]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.RadioButton) bindings[35]
            , (android.widget.TextView) bindings[37]
            , (android.widget.RadioGroup) bindings[32]
            , (android.widget.EditText) bindings[36]
            , (android.widget.ScrollView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[17]
            , (android.widget.EditText) bindings[16]
            , (android.widget.TextView) bindings[19]
            , (android.widget.EditText) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (android.widget.EditText) bindings[20]
            , (android.widget.ViewFlipper) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.RadioButton) bindings[13]
            , (android.widget.RadioButton) bindings[14]
            , (android.widget.RadioGroup) bindings[12]
            , (android.widget.ViewFlipper) bindings[9]
            , (android.widget.RadioGroup) bindings[5]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[55]
            , (android.widget.RadioButton) bindings[57]
            , (android.widget.RadioButton) bindings[58]
            , (android.widget.TextView) bindings[60]
            , (android.widget.RadioGroup) bindings[56]
            , (android.widget.EditText) bindings[59]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.ProgressBar) bindings[75]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[74]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[72]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[39]
            , (android.widget.LinearLayout) bindings[70]
            , (android.widget.LinearLayout) bindings[71]
            , (android.widget.LinearLayout) bindings[69]
            , (android.widget.LinearLayout) bindings[68]
            , (android.widget.RadioButton) bindings[41]
            , (android.widget.RadioButton) bindings[42]
            , (android.widget.TextView) bindings[44]
            , (android.widget.RadioGroup) bindings[40]
            , (android.widget.EditText) bindings[43]
            , (androidx.compose.ui.platform.ComposeView) bindings[1]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[47]
            , (android.widget.RadioButton) bindings[50]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.RadioButton) bindings[51]
            , (android.widget.TextView) bindings[53]
            , (android.widget.RadioGroup) bindings[48]
            , (android.widget.EditText) bindings[52]
            , (android.widget.TextView) bindings[22]
            , (android.widget.RadioButton) bindings[23]
            , (android.widget.TextView) bindings[27]
            , (android.widget.RadioButton) bindings[24]
            , (android.widget.RadioButton) bindings[25]
            , (android.widget.EditText) bindings[26]
            );
        // Slot 0 is the root; it is cast and kept in this class rather than handed to the
        // superclass.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root view's tag after mapBindings has used the tree.
        this.mboundView0.setTag(null);
        // Attaches this binding to root, which is what DataBindingUtil.getBinding(root) reads
        // back.
        setRootTag(root);
        // Sets one dirty bit and calls requestRebind(), so the first pass runs once after construction.
        invalidateAll();
    }

    /**
     * Sets no view properties, because with no variables and no observed fields there is nothing
     * to copy. Trace: after construction dirtyFlags is 0x1L and hasPendingBindings returns true;
     * this method then leaves 0x0L, and hasPendingBindings returns false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Written under the same lock as hasPendingBindings() and invalidateAll() so a check never sees a
                // half-done update.
                dirtyFlags = 0x0L;
        }
    }
    /**
     * Returns true when any bit of dirtyFlags is set. The read happens under the monitor, and the
     * final return false sits outside the block because only the read needs the lock.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites the flags with 0x1L rather than OR-ing a bit in, since this layout has a single
     * dirty bit. Calling it twice before executeBindings leaves 0x1L, the same as calling it once.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        // Called outside the lock so requestRebind() does not hold this monitor while it runs.
        requestRebind();
    }

    /**
     * Both arguments are ignored and nothing is stored.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }

    /**
     * Returns false, so a field change never marks this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
