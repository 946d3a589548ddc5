/*
 * Holds final references to the views of the find size layout: labels, radio buttons and their
 * groups, text inputs, view flippers, linear sections, a scroll container, a progress bar, a
 * submit button and a ComposeView. inflate supplies the default binding component to inflateWith,
 * which asks the data binding runtime for a binding of this layout. That binding's constructor
 * assigns every field once and does nothing else with the views.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityFindSizeBinding extends ViewDataBinding {
  public final TextView titleLabel;

  /**
   * RadioButton fields are plain references; checking one clears its siblings only when they share
   * a RadioGroup parent, which the layout decides, not this class.
   */
  public final RadioButton firstOption;

  /**
   * Exposed as LinearLayout, so a caller can change its visibility or children directly; nothing
   * in this class touches it after assignment.
   */
  public final LinearLayout firstSection;

  public final TextView firstValueLabel;

  public final RadioButton secondOption;

  public final LinearLayout secondSection;

  public final LinearLayout thirdSection;

  public final LinearLayout fourthSection;

  public final LinearLayout fifthSection;

  public final LinearLayout sixthSection;

  public final LinearLayout seventhSection;

  public final LinearLayout eighthSection;

  public final TextView secondLabel;

  public final TextView thirdLabel;

  public final RadioButton thirdOption;

  public final LinearLayout ninthSection;

  public final RadioButton fourthOption;

  public final TextView fourthLabel;

  /**
   * getCheckedRadioButtonId on a RadioGroup returns -1 when no button in it is checked, so reads
   * from this group must handle that case.
   */
  public final RadioGroup firstGroup;

  /**
   * getText on an EditText returns an Editable that is empty, not null, when nothing was typed, so
   * parsing its contents must cope with empty text.
   */
  public final EditText firstInput;

  /**
   * A ScrollView accepts only one direct child, so whatever scrolls here is wrapped in a single
   * container.
   */
  public final ScrollView scrollContainer;

  public final LinearLayout tenthSection;

  public final TextView fifthLabel;

  public final EditText secondInput;

  public final TextView sixthLabel;

  public final EditText thirdInput;

  public final TextView seventhLabel;

  public final EditText fourthInput;

  /**
   * A ViewFlipper shows one child at a time; setDisplayedChild or showNext picks which, and
   * nothing in this binding does so.
   */
  public final ViewFlipper firstFlipper;

  public final TextView eighthLabel;

  public final RadioButton fifthOption;

  public final RadioButton sixthOption;

  /**
   * check(-1) on a RadioGroup clears its selection, the same as clearCheck.
   */
  public final RadioGroup secondGroup;

  /**
   * setDisplayedChild wraps out-of-range indexes: with three children, setDisplayedChild(3) shows
   * child 0 and setDisplayedChild(-1) shows child 2.
   */
  public final ViewFlipper secondFlipper;

  public final RadioGroup thirdGroup;

  public final TextView ninthLabel;

  public final TextView tenthLabel;

  public final RadioButton seventhOption;

  public final RadioButton eighthOption;

  public final TextView eleventhLabel;

  public final RadioGroup fourthGroup;

  public final EditText fifthInput;

  public final LinearLayout eleventhSection;

  /**
   * The binding never sets this bar's visibility, so it appears as the layout declares until a
   * caller changes it.
   */
  public final ProgressBar loadingBar;

  public final TextView twelfthLabel;

  /**
   * No click listener is wired here; whoever owns the binding must set one on this button.
   */
  public final Button submitButton;

  public final LinearLayout twelfthSection;

  public final TextView thirteenthLabel;

  public final TextView fourteenthLabel;

  public final TextView fifteenthLabel;

  public final LinearLayout thirteenthSection;

  public final LinearLayout fourteenthSection;

  public final LinearLayout fifteenthSection;

  public final LinearLayout sixteenthSection;

  public final RadioButton ninthOption;

  public final RadioButton tenthOption;

  public final TextView sixteenthLabel;

  public final RadioGroup thirdGroupAlt;

  public final EditText sixthInput;

  /**
   * A ComposeView shows nothing until setContent is called on it, and this binding does not call
   * it.
   */
  public final ComposeView composeView;

  public final LinearLayout seventeenthSection;

  public final TextView seventeenthLabel;

  public final TextView eighteenthLabel;

  public final RadioButton eleventhOption;

  public final LinearLayout eighteenthSection;

  public final RadioButton twelfthOption;

  public final TextView nineteenthLabel;

  /**
   * A listener set on a RadioGroup fires whenever its checked button changes, receiving the new
   * id, or -1 after clearCheck.
   */
  public final RadioGroup fifthGroup;

  public final EditText seventhInput;

  public final TextView twentiethLabel;

  public final RadioButton thirteenthOption;

  public final TextView twentyFirstLabel;

  public final RadioButton fourteenthOption;

  public final RadioButton fifteenthOption;

  public final EditText eighthInput;

  /**
   * Parameters must arrive in exactly this order; many share a type such as TextView or
   * LinearLayout, so two swapped arguments still compile and silently put a view in the wrong
   * field.
   */
  protected ActivityFindSizeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleLabel, RadioButton firstOption, LinearLayout firstSection,
      TextView firstValueLabel, RadioButton secondOption, LinearLayout secondSection,
      LinearLayout thirdSection, LinearLayout fourthSection, LinearLayout fifthSection,
      LinearLayout sixthSection, LinearLayout seventhSection, LinearLayout eighthSection,
      TextView secondLabel, TextView thirdLabel, RadioButton thirdOption,
      LinearLayout ninthSection, RadioButton fourthOption, TextView fourthLabel,
      RadioGroup firstGroup, EditText firstInput, ScrollView scrollContainer,
      LinearLayout tenthSection, TextView fifthLabel, EditText secondInput, TextView sixthLabel,
      EditText thirdInput, TextView seventhLabel, EditText fourthInput, ViewFlipper firstFlipper,
      TextView eighthLabel, RadioButton fifthOption, RadioButton sixthOption,
      RadioGroup secondGroup, ViewFlipper secondFlipper, RadioGroup thirdGroup,
      TextView ninthLabel, TextView tenthLabel, RadioButton seventhOption, RadioButton eighthOption,
      TextView eleventhLabel, RadioGroup fourthGroup, EditText fifthInput,
      LinearLayout eleventhSection, ProgressBar loadingBar, TextView twelfthLabel,
      Button submitButton, LinearLayout twelfthSection, TextView thirteenthLabel,
      TextView fourteenthLabel, TextView fifteenthLabel, LinearLayout thirteenthSection,
      LinearLayout fourteenthSection, LinearLayout fifteenthSection,
      LinearLayout sixteenthSection, RadioButton ninthOption, RadioButton tenthOption,
      TextView sixteenthLabel, RadioGroup thirdGroupAlt, EditText sixthInput,
      ComposeView composeView, LinearLayout seventeenthSection, TextView seventeenthLabel,
      TextView eighteenthLabel, RadioButton eleventhOption, LinearLayout eighteenthSection,
      RadioButton twelfthOption, TextView nineteenthLabel, RadioGroup fifthGroup,
      EditText seventhInput, TextView twentiethLabel, RadioButton thirteenthOption,
      TextView twentyFirstLabel, RadioButton fourteenthOption, RadioButton fifteenthOption,
      EditText eighthInput) {
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment copies one argument into its same-named field; the fields are final, so they
    // stay fixed for the life of the binding.
    this.titleLabel = titleLabel;
    this.firstOption = firstOption;
    this.firstSection = firstSection;
    this.firstValueLabel = firstValueLabel;
    this.secondOption = secondOption;
    this.secondSection = secondSection;
    this.thirdSection = thirdSection;
    this.fourthSection = fourthSection;
    this.fifthSection = fifthSection;
    this.sixthSection = sixthSection;
    this.seventhSection = seventhSection;
    this.eighthSection = eighthSection;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.thirdOption = thirdOption;
    this.ninthSection = ninthSection;
    this.fourthOption = fourthOption;
    this.fourthLabel = fourthLabel;
    this.firstGroup = firstGroup;
    this.firstInput = firstInput;
    this.scrollContainer = scrollContainer;
    this.tenthSection = tenthSection;
    this.fifthLabel = fifthLabel;
    this.secondInput = secondInput;
    this.sixthLabel = sixthLabel;
    this.thirdInput = thirdInput;
    this.seventhLabel = seventhLabel;
    this.fourthInput = fourthInput;
    this.firstFlipper = firstFlipper;
    this.eighthLabel = eighthLabel;
    this.fifthOption = fifthOption;
    this.sixthOption = sixthOption;
    this.secondGroup = secondGroup;
    this.secondFlipper = secondFlipper;
    this.thirdGroup = thirdGroup;
    this.ninthLabel = ninthLabel;
    this.tenthLabel = tenthLabel;
    this.seventhOption = seventhOption;
    this.eighthOption = eighthOption;
    this.eleventhLabel = eleventhLabel;
    this.fourthGroup = fourthGroup;
    this.fifthInput = fifthInput;
    this.eleventhSection = eleventhSection;
    this.loadingBar = loadingBar;
    this.twelfthLabel = twelfthLabel;
    this.submitButton = submitButton;
    this.twelfthSection = twelfthSection;
    this.thirteenthLabel = thirteenthLabel;
    this.fourteenthLabel = fourteenthLabel;
    this.fifteenthLabel = fifteenthLabel;
    this.thirteenthSection = thirteenthSection;
    this.fourteenthSection = fourteenthSection;
    this.fifteenthSection = fifteenthSection;
    this.sixteenthSection = sixteenthSection;
    this.ninthOption = ninthOption;
    this.tenthOption = tenthOption;
    this.sixteenthLabel = sixteenthLabel;
    this.thirdGroupAlt = thirdGroupAlt;
    this.sixthInput = sixthInput;
    this.composeView = composeView;
    this.seventeenthSection = seventeenthSection;
    this.seventeenthLabel = seventeenthLabel;
    this.eighteenthLabel = eighteenthLabel;
    this.eleventhOption = eleventhOption;
    this.eighteenthSection = eighteenthSection;
    this.twelfthOption = twelfthOption;
    this.nineteenthLabel = nineteenthLabel;
    this.fifthGroup = fifthGroup;
    this.seventhInput = seventhInput;
    this.twentiethLabel = twentiethLabel;
    this.thirteenthOption = thirteenthOption;
    this.twentyFirstLabel = twentyFirstLabel;
    this.fourteenthOption = fourteenthOption;
    this.fifteenthOption = fifteenthOption;
    this.eighthInput = eighthInput;
  }

  /**
   * DataBindingUtil.getDefaultComponent returns whatever DataBindingUtil.setDefaultComponent last
   * stored, which is null if it was never set.
   */
  public static ActivityFindSizeBinding inflate(LayoutInflater inflater) {
    return inflateWith(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With a null parent the inflater creates no layout params for the root, so the root's layout_
   * attributes are dropped, and with attach false the caller must add binding.getRoot() to a
   * window or container itself.
   */
  @Deprecated
  public static ActivityFindSizeBinding inflateWith(LayoutInflater inflater,
      Object component) {
    // The layout is named through the full com.zensatix.store.R path because this file imports no
    // R class.
    return ViewDataBinding.<ActivityFindSizeBinding>inflateInternal(inflater, com.zensatix.store.R.layout.activity_find_size, null, false, component);
  }
}
