/*
 * Lets the user build a list of number strings that arrives in the "numberList" extra and goes
 * back under "numbers" with RESULT_OK. Entries come from the text field, from a contact chooser
 * started for result, or from editing a row. Every addition passes through NumberListAdapter,
 * which stores spaces as "__", drops duplicates and puts new entries first. Row buttons open
 * delete and edit dialogs that call back into the adapter with the stored string. Intent extras
 * decide whether edited values are checked as global phone numbers and whether the format hint is
 * shown.
 */
package com.brirodor.emailfwd.ui.rule;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.ui.ChooseContactsActivity;
import com.brirodor.base.utils.ContactUtils;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.utils.LicenseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditNumbersActivity extends BaseSubActivity {


    @BindView(R.id.lv_rule_numbers)
    ListView lvRuleNumbers;
    @BindView(R.id.et_input_new_number)
    EditText etInputNewNumber;
    @BindView(R.id.btn_insert_new_number)
    TextView btnInsertNewNumber;
    @BindView(R.id.btn_choose_contacts)
    TextView btnChooseContacts;
    @BindView(R.id.tv_save_rule_numbers)
    TextView tvSaveRuleNumbers;
    @BindView(R.id.rl_top_users)
    RelativeLayout rlTopUsers;
    @BindView(R.id.rl_last_users)
    RelativeLayout rlLastUsers;

    @BindView(R.id.tv_number_format_desc)
    TextView tvNumberFormatDesc;

    @BindView(R.id.tv_auto_empty_rule_numbers)
    TextView tvAutoEmptyRuleNumbers;

    /**
     * Set only from the "supportWildcard" string extra; here it just decides whether the
     * number-format description is visible.
     */
    private boolean supportWildcard;

    NumberListAdapter adapter;
    /**
     * Request code for the contact chooser, taken from the "requestCode" extra with 3 as fallback;
     * it stays 0 when the activity starts with no extras.
     */
    private int requestCode;
    /**
     * Chooses the check in replaceNumber: true means PhoneNumberUtils.isGlobalPhoneNumber, false
     * means numberPattern.
     */
    private boolean checkNumberFormat = false;

    /**
     * matches() needs the whole text to fall inside the character class, so "138-0000*" passes
     * while "+86 138" fails on the plus sign and the space.
     */
    private static final Pattern numberPattern = Pattern.compile("[\\d|\\*|\\-]+");
    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_edit_rule_numbers);
        // ButterKnife looks the fields up in the content view, so binding has to follow
        // setContentView or the lookups find nothing.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_activity_edit_rule_numbers));
        adapter = new NumberListAdapter();
        lvRuleNumbers.setAdapter(adapter);
        // The empty text takes the list's place whenever the adapter count is 0.
        lvRuleNumbers.setEmptyView(tvAutoEmptyRuleNumbers);
        initData();
    }


    private void initData() {
        readIntentExtras();
        setupListeners();
    }



    /**
     * Does nothing unless extras exist and are non-empty. The two flags arrive as strings:
     * Boolean.parseBoolean gives true only for "true" in any letter case, and a blank or missing
     * value leaves the current setting. Any exception in that block is swallowed, leaving the
     * flags and hint visibility where they stood.
     */
    private void readIntentExtras() {
        if( getIntent()!=null
                && getIntent().getExtras() != null
                &&getIntent().getExtras().size()>0)
        {
            List<String> numbers = getIntent().getExtras().getStringArrayList("numberList");
            if(numbers!=null)
            {
                // Goes through addNumbers, so incoming entries are space-encoded, de-duplicated
                // and reversed: ["a","b"] ends up as ["b","a"].
                adapter.setNumbers(numbers);
            }
            try{
                String check = getIntent().getStringExtra("checkNumberFormat");
                if(TextUtils2.isNotBlank(check))
                    checkNumberFormat = Boolean.parseBoolean(check);

                check = getIntent().getStringExtra("supportWildcard");
                if(TextUtils2.isNotBlank(check))
                    supportWildcard = Boolean.parseBoolean(check);

                if(supportWildcard)
                    tvNumberFormatDesc.setVisibility(View.VISIBLE);
                else
                    tvNumberFormatDesc.setVisibility(View.GONE);
            }catch (Exception e){}

            requestCode = getIntent().getIntExtra("requestCode", 3);
        }

    }

    private void setupListeners() {
        btnInsertNewNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog only informs; its listener ignores the choice and the typed text
                // stays in the field.
                if (shouldBlockInsert()) {
                    DialogUtils.showConfirmDialogByResId(EditNumbersActivity.this,
                                2131755449, R.string.msg_no_more_number, new DialogUtils.OnChoiceListener() {
                            @Override
                            public void onChoice(int result) {
                            }
                        });
                    return;
                }

                String number = etInputNewNumber.getText().toString();
                // Blank or whitespace-only input is rejected with a toast; otherwise the trimmed
                // text is added.
                if (number == null || number.trim().length() == 0) {
                    Toast.makeText(getBaseContext(), R.string.tip_input_something, Toast.LENGTH_LONG).show();
                    return;
                }
                number = number.trim();
                adapter.addNumber(number);
                // The field is cleared even when addNumber skipped the entry as a duplicate.
                etInputNewNumber.setText("");
            }
        });


        btnChooseContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //start activity for choose
                Intent intent = new Intent(getBaseContext(), ChooseContactsActivity.class);
                // The selection comes back through onActivityResult.
                startActivityForResult(intent, requestCode);
            }
        });


        tvSaveRuleNumbers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text still in the input field means a number was typed but not inserted, so the
                // user is asked first; only choice 0 returns, and the typed text is left out of
                // the result.
                if(isNewNumberInputValid())
                    DialogUtils.showConfirmDialogByResId(EditNumbersActivity.this,
                                2131755449, R.string.msg_ask_save_when_exist_new_number,
                            new DialogUtils.OnChoiceListener() {
                        @Override
                        public void onChoice(int result) {
                            if (result == 0) {
                                returnNumbers();
                            }
                        }
                    });
                else {
                    returnNumbers();
                }
            }
        });

    }

    /**
     * True when the input field holds non-blank text; a null field counts as no input.
     */
    private boolean isNewNumberInputValid()
    {
        return etInputNewNumber!=null
                    &&TextUtils2.isNotBlank(etInputNewNumber.getText().toString());
    }


    /**
     * The number is the stored, space-encoded string from the row, so removal matches it exactly
     * by equals.
     */
    private void confirmDeleteNumber(final String number)
    {
        DialogUtils.showConfirmDialog(this, null, getString(R.string.confirm_delete_number) + ":" + number, new DialogUtils.OnChoiceListener() {
                    @Override
                    public void onChoice(int result) {
                        if (result == 0) {
                            adapter.removeNumber(number);
                            Toast.makeText(getBaseContext(), R.string.tip_delete_success, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    /**
     * The dialog message shows the decoded form, but replaceNumber receives the original stored
     * string so the old entry can still be found and removed. Trimmed empty input leaves the list
     * unchanged.
     */
    private void showEditNumberDialog(final String number)
    {
        final String decodeNumber = decodeSpaces(number);
        final EditText editText = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_edit_dialog)
                .setMessage(getString(R.string.hit_edit_number) + ":" + decodeNumber)
                .setView(editText)
                .setPositiveButton(R.string.label_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                        String inputText = editText.getText().toString().trim();
                        if (inputText.length() > 0) {

                            adapter.replaceNumber(number, inputText);
                            Toast.makeText(getBaseContext(), R.string.tip_save_success, Toast.LENGTH_LONG);
                        }
                    }
                })
                .setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    private void returnNumbers()
    {
        //返回设置的数据
        Intent data = new Intent();
        // Hands back the adapter's own list, newest first and still in stored form with "__" in
        // place of spaces.
        data.putStringArrayListExtra("numbers", adapter.getNumberList());
        setResult(RESULT_OK, data);
        finish();
    }



    /**
     * False whenever the licence is valid; without one, true as soon as the list holds one entry,
     * so typed inserts stop at a single number. Contact picks do not go through this check.
     */
    private boolean shouldBlockInsert() {

        return !LicenseManager.isLicenseValid(this) && adapter != null && adapter.getNumbers() != null && adapter.getNumbers().size() >= 1;
    }



    /**
     * Inverse of encodeSpaces: "John__Doe" becomes "John Doe". Any "__" the user typed is also
     * turned into a space.
     */
    private String decodeSpaces(String input)
    {
        if(input!=null &&  input.indexOf("__")!=-1 )
        {
            return input.replace("__"," ");
        }
        return input;
    }

    /**
     * Holds the entries in stored form; every insert goes to index 0, so the newest entry is shown
     * first.
     */
    private class NumberListAdapter extends BaseAdapter {

        private List<String> numbers = new ArrayList<String>();


        /**
         * Stores spaces as double underscores, e.g. "123 456" becomes "123__456"; input without a
         * space is returned as is.
         */
        private String encodeSpaces(String input)
        {
            if(input!=null &&  input.indexOf(" ")!=-1 )
            {
                return input.replace(" ","__");
            }
            return input;
        }


        public void addNumber(String number) {
            number = encodeSpaces(number);
            // The duplicate check runs after encoding, so "1 2" and "1__2" count as the same
            // entry.
            if (numbers.indexOf(number) == -1)
                numbers.add(0, number);
            this.notifyDataSetChanged();
        }


        /**
         * Applies addNumber's rules to each element with one refresh at the end; because each goes
         * to index 0, the batch ends up in reverse order. Null or empty lists are ignored.
         */
        public void addNumbers(List<String> numbers) {
            if (numbers != null && numbers.size() > 0) {

                for (String number : numbers) {
                    number = encodeSpaces(number);
                    if (this.numbers.indexOf(number) == -1)
                        this.numbers.add(0, number);
                }

                this.notifyDataSetChanged();
            }
        }

        public void removeNumber(String number) {
            numbers.remove(number);
            this.notifyDataSetChanged();
        }


        public ArrayList getNumberList() {
            // The cast holds because the field is created as an ArrayList and never reassigned;
            // callers get the live list, not a copy.
            return (ArrayList) numbers;
        }

        /**
         * The old entry is removed before the new one is added, so the edited value moves to the
         * top. If the new value already exists, the old one just disappears: with [a, b, c],
         * replacing b by a gives [a, c]. When checkNumberFormat is set and the value is not a
         * global phone number, a toast is shown and nothing changes.
         */
        public void replaceNumber(String oldNumber, String newNumber) {
            if (checkNumberFormat) {
                if (!PhoneNumberUtils.isGlobalPhoneNumber(newNumber)) {
                    Toast.makeText(EditNumbersActivity.this, R.string.tip_invalid_number, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Matcher matcher = numberPattern.matcher(newNumber);
                if (!matcher.matches()) {
                    Toast.makeText(EditNumbersActivity.this, R.string.tip_invalid_number, Toast.LENGTH_SHORT).show();
                }
            }
            numbers.remove(oldNumber);
            addNumber(newNumber);
        }

        @Override
        public int getCount() {
            return numbers == null ? 0 : numbers.size();
        }

        @Override
        public Object getItem(int position) {

            return numbers == null ? null : numbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated on every call instead of reusing the recycled view, and the
         * contact name is looked up with the stored string each time.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_item_of_numbers, null);
            // Captured as final so the delete and edit listeners act on this row's value.
            final String number = (String) getItem(position);
            if (number != null) {
                TextView numberText = (TextView) view.findViewById(R.id.tv_rule_number);
                TextView nameText = (TextView)view.findViewById(R.id.tv_number_name);
                TextView deleteBtn = (TextView)view.findViewById(R.id.tv_delete_rule);
                TextView editBtn = (TextView)view.findViewById(R.id.tv_edit_rule);
                if(numberText!=null) {

                    numberText.setText(number);

                    String name = ContactUtils.lookupName(EditNumbersActivity.this, number);
                    // The name line is hidden when no contact matches.
                    if(name!=null)
                    {
                        nameText.setText(name);
                        nameText.setVisibility(View.VISIBLE);
                    }
                    else
                        nameText.setVisibility(View.GONE);
                }

                if(deleteBtn!=null)
                {
                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDeleteNumber(number);
                        }
                    });
                }

                if(editBtn!=null) {
                    editBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showEditNumberDialog(number);
                        }
                    });
                }
            }
            return view;
        }

        public List getNumbers() {
            return numbers;
        }

        /**
         * Null or empty input is ignored; otherwise entries merge into what is already listed
         * rather than replacing it.
         */
        public void setNumbers(List numbers) {
            if (numbers != null && numbers.size() > 0) {
                addNumbers(numbers);
                this.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The requestCode argument is not compared, so any OK result merges its "selected" list
        // through addNumbers with the usual encoding and de-duplication.
        if (resultCode == RESULT_OK) {
            List selectedNumbers = data.getStringArrayListExtra("selected");
            adapter.addNumbers(selectedNumbers);
        }
    }

    @Override
    protected int getToolbarId() {
        return 2131232170;
    }

}
