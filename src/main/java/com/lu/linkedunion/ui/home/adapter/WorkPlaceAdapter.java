/*
 * Renders a list of FormModel rows as a form inside a RecyclerView and writes each edit straight
 * back into the row it came from. getItemViewType hands each row's rowType to onCreateViewHolder,
 * which inflates a layout for types 1 to 15 and picks a theme-2 variant for several of them from
 * SharedPreferenceHandler.getTheme(). onBindViewHolder then fills that holder and attaches
 * listeners that change the shared list in place. Some rows act on others: a dropdown clears and
 * narrows the first row that depends on its apiKey, and a single checkbox sets the isLocked flag
 * of the row at index 2, which enables or disables the text fields. The button row passes the
 * whole edited list to the SubmitMemberInfoListener set through setSubmitButtonListener.
 */
package com.lu.linkedunion.ui.home.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lu.linkedunion.R;
import com.lu.linkedunion.custom_views.CustomEditText;
import com.lu.linkedunion.listeners.SubmitMemberInfoListener;
import com.lu.linkedunion.ui.member_profile.model.FormModel;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.SharedPreferenceHandler;
import com.lu.linkedunion.utils.Utility;
import com.thomashaertel.widget.MultiSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The adapter keeps no copy of the rows: every listener writes into the list given to the
 * constructor, so the caller sees edits as they happen and gets that same list on submit.
 */
public class WorkPlaceAdapter extends RecyclerView.Adapter<WorkPlaceAdapter.ViewHolder> {

    /**
     * Used for resources, the spinner adapters and the date dialogs; TitleViewHolder also reads
     * the display density through it.
     */
    public final Context context;
    /**
     * Indexed by adapter position; binds read from it and listeners write back into it. The
     * text-field bind and the single-checkbox listener read the row at index 2, so the list needs
     * at least three rows whenever a type 3 row is bound or a type 11 box is toggled.
     */
    private final List<FormModel> formData;
    /**
     * Both listeners belong to this adapter, so each screen's form calls back its own screen.
     */
    private OnItemClickListener listener;
    /**
     * Null until setSubmitButtonListener is called; the button row checks for null, so a tap
     * before that does nothing.
     */
    private SubmitMemberInfoListener submitListener;
    /**
     * Read only inside the dropdown selection listener. It is set when the picked value differs
     * from the row's value and cleared once the dependent row is reset, so a pick equal to the
     * stored value changes nothing.
     */
    private boolean valueChanged = false;


    /**
     * Chooses layout and holder from the view type, which getItemViewType takes from the row's
     * rowType, so these numbers must match the cases in onBindViewHolder. Types 3 and 4 share
     * TextFieldViewHolder, and type 6 uses the plain ViewHolder, which only looks up the divider.
     */
    @Override
    public WorkPlaceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View v01 = LayoutInflater.from(parent.getContext()).inflate(R.layout.title, parent, false);
                return new TitleViewHolder(v01);
            case 2:
                View v02 = LayoutInflater.from(parent.getContext()).inflate(R.layout.subtitle, parent, false);
                return new SubtitleViewHolder(v02);
            case 3:
                // Theme "2" gets its own text field layout; any other theme value uses the theme 1
                // layout.
                View v03 = SharedPreferenceHandler.getTheme().equals("2") ? LayoutInflater.from(parent.getContext()).inflate(R.layout.textfield_cell_theme2, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.textfield_cell_theme1, parent, false);
                return new TextFieldViewHolder(v03);
            case 4:
                View v04 = SharedPreferenceHandler.getTheme().equals("2") ? LayoutInflater.from(parent.getContext()).inflate(R.layout.textview_cell_theme2, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.textview_cell_theme1, parent, false);
                return new TextFieldViewHolder(v04);
            case 5:
                View v05 = SharedPreferenceHandler.getTheme().equals("2") ? LayoutInflater.from(parent.getContext()).inflate(R.layout.dropdown_cell_theme2, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.dropdown_cell_theme1, parent, false);
                return new DropDownViewHolder(v05);
            case 6:
                View v06 = LayoutInflater.from(parent.getContext()).inflate(R.layout.separator, parent, false);
                return new ViewHolder(v06);
            case 7:
                View v07 = SharedPreferenceHandler.getTheme().equals("2") ? LayoutInflater.from(parent.getContext()).inflate(R.layout.buttons_cell_theme2, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.buttons_cell_theme1, parent, false);
                return new ButtonsViewHolder(v07);
            case 8:
                View v08 = LayoutInflater.from(parent.getContext()).inflate(R.layout.switch_cell, parent, false);
                return new SwitchViewHolder(v08);
            case 9:
                View v09 = SharedPreferenceHandler.getTheme().equals("2") ? LayoutInflater.from(parent.getContext()).inflate(R.layout.multiselectdropdown_cell_theme2, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.multiselectdropdown_cell_theme1, parent, false);
                return new MultipleDropDownViewHolder(v09);
            case 10:
                View v10 = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_cell, parent, false);
                return new DateViewHolder(v10);
            case 11:
                View v11 = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_checkbox_textview_cell, parent, false);
                return new SingleCheckboxViewHolder(v11);
            case 12:
                View v12 = LayoutInflater.from(parent.getContext()).inflate(R.layout.multiple_checkbox_textview_cell, parent, false);
                return new MultipleCheckboxViewHolder(v12);
            case 13:
                View v13 = LayoutInflater.from(parent.getContext()).inflate(R.layout.terms_checkbox_cell, parent, false);
                return new TermsCheckboxViewHolder(v13);
            case 14:
                View v14 = LayoutInflater.from(parent.getContext()).inflate(R.layout.req_noti_checkbox_cell, parent, false);
                return new ReqNotiCheckboxViewHolder(v14);
            case 15:
                // Here the theme-2 layout is the one without a suffix and the theme-1 layout
                // carries the suffix, the reverse of the naming used for the other rows.
                View v15 = SharedPreferenceHandler.getTheme().equals("2") ? LayoutInflater.from(parent.getContext()).inflate(R.layout.production_cell, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.production_cell_theme1, parent, false);
                return new ProductionViewHolder(v15);
        }
        // Reached only for a view type outside 1 to 15.
        return null;

    }

    /**
     * Hide keyboard if open
     */
    public void hideKeyboard() {
        // Uses the Activity given to the constructor rather than the context, and the window token
        // of whichever view currently has focus; it is called from the Done action of type 3 and
        // type 15 fields.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Each case casts the holder to the class onCreateViewHolder made for that row type, then
     * fills it. Listeners capture the bound position and write to that index of the list. Each
     * rebind replaces or removes them, so a recycled holder stops writing to its old row. A null
     * row leaves the holder as it was.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Shadows the field of the same name; inside the listeners the list is reached as
        // WorkPlaceAdapter.this.formData and the plain name means this one row.
        FormModel formData = this.formData.get(position);

        if (formData != null) {
            final int rowType = formData.getRowType();
            switch (rowType) {
                case 1:
                    TitleViewHolder title = ((TitleViewHolder) holder);
                    title.titleLabel.setText(formData.title);
                    break;

                case 2:
                    SubtitleViewHolder subtitle = ((SubtitleViewHolder) holder);
                    subtitle.titleLabel.setText(formData.title);
                    break;

                case 3:
                    TextFieldViewHolder textFieldViewHolder = ((TextFieldViewHolder) holder);
                    // The asterisk is hidden on every bind of this row type, whatever the row's
                    // other settings.
                    textFieldViewHolder.asterisk.setVisibility(View.GONE);
                    textFieldViewHolder.titleLabel.setText(formData.title);
                    textFieldViewHolder.textField.setHint(formData.placeHolder);
                    // The watcher of the row this holder showed before goes first, or setText
                    // would write this row's text into that row.
                    textFieldViewHolder.textField.removeTextChangedListener(textFieldViewHolder.watcher);
                    textFieldViewHolder.textField.setText(formData.value);
                    // Every text field row takes its enabled state from the isLocked flag of the
                    // row at index 2, compared case-insensitively with "true". The single-checkbox
                    // listener sets that flag and rebinds everything, which is how ticking that
                    // box locks these fields and greys their titles with tintColor.
                    if (this.formData.get(2).isLocked.toLowerCase().equals("true")) {
                        textFieldViewHolder.textField.setEnabled(false);
                        textFieldViewHolder.titleLabel.setTextColor(context.getResources().getColor(R.color.tintColor));
                    } else {
                        textFieldViewHolder.textField.setEnabled(true);
                        textFieldViewHolder.titleLabel.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
                    }
                    // Only the row whose apiKey is reporterPhoneNumber gets the phone keypad. The
                    // input type is set on every bind because a recycled holder may have shown
                    // that row before.
                    if (formData.apiKey.equals("reporterPhoneNumber")) {
                        textFieldViewHolder.textField.setInputType(InputType.TYPE_CLASS_PHONE);
                    } else {
                        textFieldViewHolder.textField.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    // The new watcher is kept on the holder so the next bind can remove it.
                    // afterTextChanged copies the full text into the row at the bound position on
                    // each keystroke, so no separate save step is needed before submit.
                    textFieldViewHolder.textField.addTextChangedListener(textFieldViewHolder.watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Reads the field rather than the Editable argument; both hold the
                            // same text at this point.
                            WorkPlaceAdapter.this.formData.get(position).value = ((TextFieldViewHolder) holder).textField.getText().toString();
                        }
                    });

                    // Done on the keyboard hides it and reports the action as handled; any other
                    // action returns false, so the default handling still runs.
                    textFieldViewHolder.textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            boolean handled = false;
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                hideKeyboard();
                                handled = true;
                            }
                            return handled;
                        }
                    });
                    break;

                case 4:
                    // Same holder class as type 3 but with the textview layout. Unlike type 3 it
                    // ignores the lock flag and never sets an input type, and holders are pooled
                    // per view type, so it keeps whatever the layout defines.
                    TextFieldViewHolder textViewCellHolder = ((TextFieldViewHolder) holder);
                    textViewCellHolder.titleLabel.setText(formData.title);
                    textViewCellHolder.textField.setHint(formData.placeHolder);
                    // Same watcher swap as type 3, for the same reason.
                    textViewCellHolder.textField.removeTextChangedListener(textViewCellHolder.watcher);
                    textViewCellHolder.textField.setText(formData.value);
                    textViewCellHolder.textField.addTextChangedListener(textViewCellHolder.watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            WorkPlaceAdapter.this.formData.get(position).value = ((TextFieldViewHolder) holder).textField.getText().toString();
                        }
                    });
                    break;

                case 5:
                    // Single-choice dropdown: it shows a prompt plus the row's options, and it can
                    // narrow a dependent row when the choice changes.
                    DropDownViewHolder dropdownViewHolder = ((DropDownViewHolder) holder);
                    dropdownViewHolder.titleLabel.setText(formData.title);
                    List<String> data = new ArrayList<>();
                    // The prompt is added first and stays first: only the options after it are
                    // sorted, so a row with no stored value shows the prompt, not an option.
                    data.add("Select Studio/Company");
                    // Each option string is split on five asterisks and only the last piece is
                    // shown, upper-cased; for example "ALPHA*****BETA" shows as "BETA", and an
                    // entry with no separator is shown whole.
                    for(int i = 0; i < formData.dropDownData.size(); i++) {
                        String[] tempString = formData.dropDownData.get(i).split("\\*\\*\\*\\*\\*");
                        data.add(tempString[tempString.length - 1].toUpperCase());
                    }
                    // subList is a view, so this sorts the entries inside data itself, and the
                    // indexes used for setSelection below already follow the sorted order.
                    Collections.sort(data.subList(1, data.size()));

                    // A new ArrayAdapter is made on each bind, so the spinner always mirrors the
                    // row's current dropDownData, including a list narrowed by a parent dropdown.
                    final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, data);
                    dropdownViewHolder.dropDown.setAdapter(spinnerAdapter);

                    // The stored value is matched against the displayed options ignoring case, so
                    // a lower-case value still finds its upper-cased option; passing false skips
                    // the animation. With no match, or an empty value, the spinner stays on its
                    // first item, the prompt.
                    if (formData.value != null && !formData.value.isEmpty()) {
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).toLowerCase().equals(formData.value.toLowerCase())) {
                                dropdownViewHolder.dropDown.setSelection(i, false);
                                break;
                            }
                        }
                    }

                    // The listener is set after setSelection, but a Spinner can still report its
                    // current selection once laid out; the comparison with the stored value below
                    // turns that call into no change.
                    dropdownViewHolder.dropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            // Reads the holder's spinner instead of the position argument, which
                            // here shadows the bound row position.
                            String selectedValue = ((DropDownViewHolder) holder).dropDown.getSelectedItem().toString();
                            // A pick equal to the string resource select_one_option is stored as
                            // an empty value.
                            if (selectedValue.equals(context.getResources().getString(R.string.select_one_option))) {
                                selectedValue = "";
                            }
                            // Compares ignoring case, so re-selecting the stored option, or the
                            // first callback after binding, leaves the row and its dependents
                            // untouched.
                            if (!selectedValue.toLowerCase().equals(formData.value.toLowerCase())) {
                                valueChanged = true;
                            }
                            if (valueChanged) {
                                // The row is updated before the dependent search, so the rebind
                                // triggered below already shows the new choice.
                                formData.value = selectedValue;

                                // Reset the first row depending on this dropdown and narrow its options to the selection
                                for (int i = 0; i < WorkPlaceAdapter.this.formData.size(); i++) {
                                    // A row counts as dependent when its dependentOn equals this
                                    // row's apiKey; a row with a null or empty apiKey never resets
                                    // anything.
                                    if ((formData.apiKey != null && !formData.apiKey.isEmpty()) && (WorkPlaceAdapter.this.formData.get(i).dependentOn != null && WorkPlaceAdapter.this.formData.get(i).dependentOn.equals(formData.apiKey))) {
                                        // The dependent row's old choice is cleared because it may
                                        // not be among the narrowed options.
                                        WorkPlaceAdapter.this.formData.get(i).value = "";
                                        List<String> data = new ArrayList<>();
                                        
                                        // dependentDropDownData is preferred, and dropDownData is
                                        // used only when it is null. An entry is kept when its
                                        // first piece, before the five asterisks, equals the
                                        // picked text ignoring case, and its last piece becomes
                                        // the option: picking "ALPHA" keeps "ALPHA*****ONE" as
                                        // "ONE" and drops "BETA*****TWO".
                                        if (WorkPlaceAdapter.this.formData.get(i).dependentDropDownData != null) {
                                            for(int j = 0; j < WorkPlaceAdapter.this.formData.get(i).dependentDropDownData.size(); j++) {
                                                String[] tempString = WorkPlaceAdapter.this.formData.get(i).dependentDropDownData.get(j).split("\\*\\*\\*\\*\\*");
                                                if (tempString[0].equalsIgnoreCase(selectedValue)) {
                                                    data.add(tempString[tempString.length - 1].toUpperCase());
                                                }
                                            }
                                        } else if (WorkPlaceAdapter.this.formData.get(i).dropDownData != null) {
                                            for(int j = 0; j < WorkPlaceAdapter.this.formData.get(i).dropDownData.size(); j++) {
                                                String[] tempString = WorkPlaceAdapter.this.formData.get(i).dropDownData.get(j).split("\\*\\*\\*\\*\\*");
                                                if (tempString[0].equalsIgnoreCase(selectedValue)) {
                                                    data.add(tempString[tempString.length - 1].toUpperCase());
                                                }
                                            }
                                        }

                                        // notifyDataSetChanged rebinds every row, so the cleared
                                        // value and the new options show at once; the break stops
                                        // at the first dependent row found, leaving any later
                                        // dependents as they were.
                                        WorkPlaceAdapter.this.formData.get(i).setDropDownData(data);
                                        notifyDataSetChanged();
                                        break;
                                    }
                                }
                                // Cleared here so the next selection is judged afresh against the
                                // stored value.
                                valueChanged = false;
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }
                    });
                    break;

                case 6:
                    // Separator rows are coloured with the primary text colour on every bind; the
                    // base ViewHolder found this view by R.id.div.
                    holder.div.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
                    break;

                case 7:
                    ButtonsViewHolder buttonsViewHolder = ((ButtonsViewHolder) holder);
                    // The left button shows the row's placeHolder as hint text, and the right
                    // button gets rightButtonTitle but is then hidden, so only the left button
                    // appears.
                    buttonsViewHolder.leftButton.setHint(formData.placeHolder);
                    buttonsViewHolder.rightButton.setText(formData.rightButtonTitle);
                    buttonsViewHolder.rightButton.setVisibility(View.GONE);
                    buttonsViewHolder.leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the whole list, with every edit the listeners have already
                            // written, to the submit callback.
                            if (submitListener != null) {
                                submitListener.callback(WorkPlaceAdapter.this.formData);
                            }
                        }
                    });
                    break;

                case 8:
                    SwitchViewHolder switchViewHolder = ((SwitchViewHolder) holder);
                    switchViewHolder.titleLabel.setText(formData.title);
                    // "yes" or "true" in any case switches on; any other value, including empty,
                    // shows off. The listener writes back "YES" or "NO", so a row stored as "true"
                    // becomes "YES" once toggled.
                    boolean isOn = formData.value.toLowerCase().equals("yes") || formData.value.toLowerCase().equals("true");
                    // The listener of the row this holder showed before goes first, or setChecked
                    // would write into that row.
                    switchViewHolder.switchToggle.setOnCheckedChangeListener(null);
                    switchViewHolder.switchToggle.setChecked(isOn);
                    switchViewHolder.switchToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            formData.value = isChecked ? "YES" : "NO";
                        }
                    });
                    break;

                case 9:
                    final MultipleDropDownViewHolder multipleDropDownViewHolder = ((MultipleDropDownViewHolder) holder);
                    multipleDropDownViewHolder.titleLabel.setText(formData.title);
                    multipleDropDownViewHolder.dropDown.setDefaultText(formData.placeHolder);
                    final List<String> multipleDropDownData = new ArrayList<>();
                    // Options are built like the single dropdown's, from the last piece after five
                    // asterisks, but the whole list is sorted since there is no prompt entry.
                    for(int i = 0; i < formData.dropDownData.size(); i++) {
                        String[] tempString = formData.dropDownData.get(i).split("\\*\\*\\*\\*\\*");
                        multipleDropDownData.add(tempString[tempString.length - 1].toUpperCase());
                    }
                    Collections.sort(multipleDropDownData);

                    ArrayAdapter<String> multiSpinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, multipleDropDownData);
                    // The MultiSpinner listener rebuilds the row value from scratch each time,
                    // joining the checked options with three asterisks in list order; for example,
                    // checking the first and third of "A", "B", "C" gives "A***C", shown as "A,
                    // C".
                    multipleDropDownViewHolder.dropDown.setAdapter(multiSpinnerAdapter, false, new MultiSpinner.MultiSpinnerListener() {
                        @Override
                        public void onItemsSelected(boolean[] selected) {
                            formData.value = "";
                            for (int i = 0; i < multipleDropDownData.size(); i++) {
                                if (selected[i]) {
                                    if (formData.value.isEmpty()) {
                                        formData.value = multipleDropDownData.get(i);
                                    } else {
                                        formData.value = formData.value + "***" + multipleDropDownData.get(i);
                                    }
                                }
                            }
                            // With nothing checked the value is empty and the shown text is left
                            // as it was.
                            if (!formData.value.equals("")) {
                                ((MultipleDropDownViewHolder)holder).dropDown.setText(formData.value.replace("***", ", "));
                            }
                        }
                    });

                    // Restores the checks from the stored value: it is split on three asterisks
                    // and each option whose text appears exactly, case included, is ticked. An
                    // empty value splits into one empty string, which matches no non-empty option.
                    List<String> selectedData = new ArrayList<>();
                    selectedData.addAll(Arrays.asList(formData.value.split("\\*\\*\\*")));
                    boolean[] checkedIndex = new boolean[multipleDropDownData.size()];
                    for (int i = 0; i < multipleDropDownData.size(); i++) {
                        if (selectedData.contains(multipleDropDownData.get(i))) {
                            checkedIndex[i] = true;
                        }
                    }
                    // One flag per option, in the same sorted order the adapter uses.
                    multipleDropDownViewHolder.dropDown.setSelected(checkedIndex);
                    // A value made only of spaces counts as empty and leaves the default text in
                    // place.
                    if (!formData.value.replace(" ", "").isEmpty()) {
                        multipleDropDownViewHolder.dropDown.setText(formData.value.replace("***", ", "));
                    }
                    break;

                case 10:
                    DateViewHolder dateViewHolder = ((DateViewHolder)holder);
                    dateViewHolder.titleLabel.setText(formData.title);
                    dateViewHolder.textField.setHint(formData.placeHolder);
                    dateViewHolder.textField.setText(formData.value);

                    // A fresh dialog with the custom_date_picker layout is built on each bind and
                    // stored on the holder, so the buttons wired below act on the row bound now.
                    dateViewHolder.calendarDialog = new Dialog(context);
                    dateViewHolder.calendarDialog.setContentView(R.layout.custom_date_picker);
                    dateViewHolder.setDate = dateViewHolder.calendarDialog.findViewById(R.id.setDate);
                    dateViewHolder.datePicker = dateViewHolder.calendarDialog.findViewById(R.id.datePicker);

                    dateViewHolder.textField.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dateViewHolder.calendarDialog.show();
                        }
                    });

                    // DatePicker months count from 0, hence the +1. The text is day/month/year
                    // without zero padding, so day 7 with getMonth() 0 becomes "7/1/" followed by
                    // the year; the row value is then copied from the field, so both hold the same
                    // string.
                    dateViewHolder.setDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int year = dateViewHolder.datePicker.getYear();
                            int month = dateViewHolder.datePicker.getMonth() + 1;
                            int day = dateViewHolder.datePicker.getDayOfMonth();

                            String dateString = day + "/" + month + "/" + year;
                            dateViewHolder.textField.setText(dateString);
                            WorkPlaceAdapter.this.formData.get(position).value = ((DateViewHolder) holder).textField.getText().toString();
                            dateViewHolder.calendarDialog.dismiss();
                        }
                    });

                    break;

                case 11:
                    SingleCheckboxViewHolder singleCheckboxViewHolder = ((SingleCheckboxViewHolder) holder);
                    singleCheckboxViewHolder.titleLabel.setText(formData.title);
                    singleCheckboxViewHolder.checkboxValue.setText(formData.placeHolder);
                    // The tick is shown from the row's value, with the previous listener off so
                    // that it writes into no row.
                    singleCheckboxViewHolder.checkbox01.setOnCheckedChangeListener(null);
                    singleCheckboxViewHolder.checkbox01.setChecked(formData.value.equalsIgnoreCase("true"));
                    singleCheckboxViewHolder.checkbox01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                WorkPlaceAdapter.this.formData.get(position).value = "true";
                            } else {
                                WorkPlaceAdapter.this.formData.get(position).value = "false";
                            }
                            // Whichever single-checkbox row was tapped, the row at index 2 then
                            // gets an isLocked flag mirroring its own value, with "true" in any
                            // case locking. notifyDataSetChanged rebinds the text fields so they
                            // read the new flag.
                            if (WorkPlaceAdapter.this.formData.get(2).value.toLowerCase().equals("true")) {
                                WorkPlaceAdapter.this.formData.get(2).isLocked = "true";
                            } else {
                                WorkPlaceAdapter.this.formData.get(2).isLocked = "false";
                            }
                            notifyDataSetChanged();
                        }
                    });
                    break;

                case 12:
                    final MultipleCheckboxViewHolder multipleCheckboxViewHolder = ((MultipleCheckboxViewHolder)holder);
                    multipleCheckboxViewHolder.titleLabel.setText(formData.title);
                    multipleCheckboxViewHolder.checkboxValue01.setText(formData.checkboxValue01);
                    multipleCheckboxViewHolder.checkboxValue02.setText(formData.checkboxValue02);
                    multipleCheckboxViewHolder.checkbox01.setOnCheckedChangeListener(null);
                    multipleCheckboxViewHolder.checkbox02.setOnCheckedChangeListener(null);
                    // checkbox01 is ticked by a value of "true" ignoring case, and checkbox02 only
                    // by a value exactly equal to the row's checkboxValue02 label; any other
                    // value, such as "false" or empty, leaves both unticked.
                    multipleCheckboxViewHolder.checkbox01.setChecked(formData.value.equalsIgnoreCase("true"));
                    multipleCheckboxViewHolder.checkbox02.setChecked(!formData.value.isEmpty() && formData.value.equals(formData.checkboxValue02));
                    multipleCheckboxViewHolder.checkbox01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Logs every change of the first box through AppLog, whether it comes
                            // from a tap or from the second box's listener unticking it.
                            AppLog.e("checkBox01", "Clicked");
                            // Unchecking the other box comes first because its listener then
                            // writes "false", and the "true" assigned next is what the row keeps.
                            // The second box writes its own label instead, so the answers differ
                            // and neither reads as unanswered.
                            if (isChecked) {
                                ((MultipleCheckboxViewHolder)holder).checkbox02.setChecked(false);
                                WorkPlaceAdapter.this.formData.get(position).value = "true";
                            } else {
                                // Unticking the box by hand leaves "false", which ticks neither
                                // box on the next bind.
                                WorkPlaceAdapter.this.formData.get(position).value = "false";
                            }
                        }
                    });
                    multipleCheckboxViewHolder.checkbox02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Logs every change of the second box, including when the first box's
                            // listener unticks it.
                            AppLog.e("checkBox02", "Clicked");
                            // Same order as the first box: clearing checkbox01 first lets this
                            // box's label ("No") overwrite the "false" its listener writes.
                            if (isChecked) {
                                ((MultipleCheckboxViewHolder)holder).checkbox01.setChecked(false);
                                WorkPlaceAdapter.this.formData.get(position).value = WorkPlaceAdapter.this.formData.get(position).checkboxValue02;
                            } else {
                                WorkPlaceAdapter.this.formData.get(position).value = "false";
                            }
                        }
                    });
                    break;

                case 13:
                    TermsCheckboxViewHolder termsCheckboxViewHolder = ((TermsCheckboxViewHolder)holder);
                    termsCheckboxViewHolder.checkboxValue.setText(formData.placeHolder);
                    termsCheckboxViewHolder.checkbox01.setOnCheckedChangeListener(null);
                    termsCheckboxViewHolder.checkbox01.setChecked(formData.value.equalsIgnoreCase("true"));
                    // Same true/false pattern as the single checkbox, but no other row is touched
                    // and nothing is rebound.
                    termsCheckboxViewHolder.checkbox01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                WorkPlaceAdapter.this.formData.get(position).value = "true";
                            } else {
                                WorkPlaceAdapter.this.formData.get(position).value = "false";
                            }
                        }
                    });
                    break;

                case 14:
                    ReqNotiCheckboxViewHolder reqNotiCheckboxViewHolder = ((ReqNotiCheckboxViewHolder)holder);
                    reqNotiCheckboxViewHolder.checkboxValue.setText(formData.placeHolder);
                    reqNotiCheckboxViewHolder.checkbox01.setOnCheckedChangeListener(null);
                    reqNotiCheckboxViewHolder.checkbox01.setChecked(formData.value.equalsIgnoreCase("true"));
                    // Stores "true" or "false" for this checkbox row only; nothing else is
                    // rebound.
                    reqNotiCheckboxViewHolder.checkbox01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                WorkPlaceAdapter.this.formData.get(position).value = "true";
                            } else {
                                WorkPlaceAdapter.this.formData.get(position).value = "false";
                            }
                        }
                    });
                    break;

                case 15:
                    // Production rows behave like type 4 text rows, with their own holder and
                    // field ids, plus the keyboard's Done action hiding it.
                    ProductionViewHolder productionViewHolder = ((ProductionViewHolder) holder);
                    productionViewHolder.productionTitleLabel.setText(formData.title);
                    productionViewHolder.productionTextField.setHint(formData.placeHolder);
                    productionViewHolder.productionTextField.removeTextChangedListener(productionViewHolder.watcher);
                    productionViewHolder.productionTextField.setText(formData.value);
                    productionViewHolder.productionTextField.addTextChangedListener(productionViewHolder.watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            WorkPlaceAdapter.this.formData.get(position).value = ((ProductionViewHolder) holder).productionTextField.getText().toString();
                        }
                    });
                    productionViewHolder.productionTextField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            boolean handled = false;
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                hideKeyboard();
                                handled = true;
                            }
                            return handled;
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Stored on this adapter only.
     */
    public void setSubmitButtonListener(SubmitMemberInfoListener cbListener) {
        // The button's click handler reads this field at tap time, so a listener set or replaced
        // after binding is still the one called.
        submitListener = cbListener;
    }

    @Override
    public int getItemCount() {
        return formData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row type doubles as view type, so RecyclerView keeps a separate pool of holders per row
        // type, and a holder is only rebound with rows of its own type, which is what lets
        // onBindViewHolder cast safely by rowType.
        return formData.get(position).getRowType();
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    /**
     * Stores the listener on this adapter, replacing any earlier one.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Base holder for all row types. It looks up R.id.div in every layout; where the layout has no
     * such view, div stays null, and only the separator case reads it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View div;
        public ViewHolder(View itemView) {
            super(itemView);
            div = itemView.findViewById(R.id.div);
        }
    }

    /**
     * Not static because its constructor reads the adapter's context to turn 20 and 10 dp of start
     * and end padding into pixels using the display density.
     */
    public class TitleViewHolder extends ViewHolder {
        TextView titleLabel;
        public TitleViewHolder(View itemView) {
            super(itemView);
            titleLabel = itemView.findViewById(R.id.titleLabel);
            titleLabel.setGravity(Gravity.START);
            titleLabel.setPadding(Utility.convertToPX(20, WorkPlaceAdapter.this.context.getResources().getDisplayMetrics().density), 0, Utility.convertToPX(10, WorkPlaceAdapter.this.context.getResources().getDisplayMetrics().density), 0);
            titleLabel.setTextSize(15);
            titleLabel.setAllCaps(false);
            // Styling in holder constructors runs once per created view, so a later change of the
            // stored text colour shows only on newly inflated rows.
            titleLabel.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        }
    }

    public class SubtitleViewHolder extends ViewHolder {
        TextView titleLabel;
        public SubtitleViewHolder(View itemView) {
            super(itemView);
            titleLabel = itemView.findViewById(R.id.titleLabel);
            titleLabel.setTextSize(12);
            titleLabel.setAllCaps(false);
            titleLabel.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        }
    }

    /**
     * Shared by row types 3 and 4; only type 3 touches the asterisk view, and only types 3 and 4
     * read the watcher.
     */
    public static class TextFieldViewHolder extends ViewHolder {
        TextView asterisk;
        TextView titleLabel;
        CustomEditText textField;
        /** The watcher added at the last bind, removed at the next. */
        TextWatcher watcher;
        public TextFieldViewHolder(View itemView) {
            super(itemView);
            asterisk = itemView.findViewById(R.id.asterisk);
            titleLabel = itemView.findViewById(R.id.titleLabel);
            textField = itemView.findViewById(R.id.textField);
            titleLabel.setTextSize(14);
            titleLabel.setAllCaps(false);
            titleLabel.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        }
    }

    /**
     * Holder for type 15; its watcher field is swapped at each bind like the text field holder's.
     */
    public static class ProductionViewHolder extends ViewHolder {
        TextView productionTitleLabel;
        CustomEditText productionTextField;
        /** The watcher added at the last bind, removed at the next. */
        TextWatcher watcher;
        public ProductionViewHolder(View itemView) {
            super(itemView);
            productionTitleLabel = itemView.findViewById(R.id.productionTitleLabel);
            productionTextField = itemView.findViewById(R.id.productionTextField);
            productionTitleLabel.setTextSize(14);
            productionTitleLabel.setAllCaps(false);
            productionTitleLabel.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        }
    }

    /**
     * Holder for type 5; its spinner gets a new adapter on each bind.
     */
    public static class DropDownViewHolder extends ViewHolder {
        TextView titleLabel;
        Spinner dropDown;
        public DropDownViewHolder(View itemView) {
            super(itemView);
            titleLabel = itemView.findViewById(R.id.titleLabel);
            dropDown = itemView.findViewById(R.id.dropdownSpinner);
            titleLabel.setTextSize(14);
            titleLabel.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        }
    }

    public static class MultipleDropDownViewHolder extends ViewHolder {
        TextView titleLabel;
        MultiSpinner dropDown;
        public MultipleDropDownViewHolder(View itemView) {
            super(itemView);
            titleLabel = itemView.findViewById(R.id.titleLabel);
            dropDown = itemView.findViewById(R.id.spinnerMulti);
            titleLabel.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        }
    }

    /**
     * Holder for type 10; setDate, datePicker and calendarDialog are filled at bind time from the
     * dialog, not from the row layout.
     */
    public static class DateViewHolder extends ViewHolder {
        TextView titleLabel;
        TextView textField, setDate;
        DatePicker datePicker;
        Dialog calendarDialog;
        /**
         * Shadows the base class div and looks up the same R.id.div; this constructor colours it.
         */
        View div;
        public DateViewHolder(View itemView) {
            super(itemView);
            this.div = itemView.findViewById(R.id.div);
            titleLabel = itemView.findViewById(R.id.titleLabel);
            textField = itemView.findViewById(R.id.textField);
            titleLabel.setTextSize(14);
            titleLabel.setAllCaps(false);
            titleLabel.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            div.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        }
    }

    public static class SwitchViewHolder extends ViewHolder {
        TextView titleLabel;
        Switch switchToggle;
        public SwitchViewHolder(View itemView) {
            super(itemView);
            titleLabel = itemView.findViewById(R.id.titleLabel);
            switchToggle = itemView.findViewById(R.id.switchToggle);
        }
    }

    /**
     * Theme 2 tints the existing background drawable with SRC_ATOP, so its shape stays, and gives
     * the text the same colour; other themes use white text on a solid fill. The left button takes
     * the local button colour and the right one the state button colour.
     */
    public static class ButtonsViewHolder extends ViewHolder {
        TextView leftButton, rightButton;
        public ButtonsViewHolder(View itemView) {
            super(itemView);
            rightButton = itemView.findViewById(R.id.right_button);
            leftButton = itemView.findViewById(R.id.left_button);
            if (SharedPreferenceHandler.getTheme().equals("2")) {
                leftButton.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getLocalButtonColour()));
                leftButton.getBackground().setColorFilter(Utility.hexToColour(SharedPreferenceHandler.getLocalButtonColour()), PorterDuff.Mode.SRC_ATOP);
                rightButton.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getStateButtonColor()));
                rightButton.getBackground().setColorFilter(Utility.hexToColour(SharedPreferenceHandler.getStateButtonColor()), PorterDuff.Mode.SRC_ATOP);
            } else {
                leftButton.setTextColor(Utility.hexToColour("#ffffff"));
                leftButton.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getLocalButtonColour()));
                rightButton.setTextColor(Utility.hexToColour("#ffffff"));
                rightButton.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getStateButtonColor()));
            }
        }
    }

    /**
     * Holder for type 11; its title is found by R.id.title, not R.id.titleLabel as in the other
     * holders.
     */
    public static class SingleCheckboxViewHolder extends ViewHolder {
        TextView titleLabel;
        CheckBox checkbox01;
        TextView checkboxValue;
        public SingleCheckboxViewHolder(View itemView) {
            super(itemView);
            titleLabel = itemView.findViewById(R.id.title);
            checkbox01 = itemView.findViewById(R.id.checkBox);
            checkboxValue = itemView.findViewById(R.id.checkboxValue);
            titleLabel.setTextSize(14);
            titleLabel.setAllCaps(false);
            titleLabel.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            checkboxValue.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        }
    }

    /**
     * Holder for type 12; note and div are styled here but not changed at bind time, and div
     * shadows the base class field.
     */
    public static class MultipleCheckboxViewHolder extends ViewHolder {
        TextView titleLabel, note;
        CheckBox checkbox01, checkbox02;
        TextView checkboxValue01, checkboxValue02;
        View div;
        public MultipleCheckboxViewHolder(View itemView) {
            super(itemView);
            titleLabel = itemView.findViewById(R.id.titleLabel);
            note = itemView.findViewById(R.id.notee);
            checkbox01 = itemView.findViewById(R.id.checkBox01);
            checkbox02 = itemView.findViewById(R.id.checkBox02);
            checkboxValue01 = itemView.findViewById(R.id.checkBoxValue01);
            checkboxValue02 = itemView.findViewById(R.id.checkBoxValue02);
            div = itemView.findViewById(R.id.div);
            titleLabel.setTextSize(14);
            titleLabel.setAllCaps(false);
            titleLabel.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            div.setBackgroundColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
            note.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        }
    }

    /**
     * Holder for type 13; it has no title, only the checkbox and its text.
     */
    public static class TermsCheckboxViewHolder extends ViewHolder {
        CheckBox checkbox01;
        TextView checkboxValue;
        public TermsCheckboxViewHolder(View itemView) {
            super(itemView);
            checkbox01 = itemView.findViewById(R.id.termsCheckBox);
            checkboxValue = itemView.findViewById(R.id.termsCheckboxValue);
            checkboxValue.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        }
    }

    /**
     * Holder for type 14, laid out like the terms checkbox holder but with its own view ids.
     */
    public static class ReqNotiCheckboxViewHolder extends ViewHolder {
        CheckBox checkbox01;
        TextView checkboxValue;
        public ReqNotiCheckboxViewHolder(View itemView) {
            super(itemView);
            checkbox01 = itemView.findViewById(R.id.reqNotiCheckBoxx);
            checkboxValue = itemView.findViewById(R.id.reqNotiCheckboxValue);
            checkboxValue.setTextColor(Utility.hexToColour(SharedPreferenceHandler.getPrimaryTextColour()));
        }
    }

    /**
     * Read only by hideKeyboard, to reach the input method service and the focused view.
     */
    Activity activity;
    /**
     * Keeps references to the given list and activity, so the caller's list is the one the form
     * edits.
     */
    public WorkPlaceAdapter(Context context, Activity activity, List<FormModel> formData) {
        this.context = context;
        this.formData = formData;
        this.activity = activity;
    }
}
