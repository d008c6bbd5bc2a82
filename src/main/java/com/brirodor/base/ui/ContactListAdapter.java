/*
 * Feeds a ListView with phone rows from the Android contacts provider, showing each as a name, a
 * number and a checkbox. It also implements SectionIndexer, supplying the "#" and A to Z sections
 * that FastScrollIndexer reads. loadContacts fills the full list in sort_key order, while search
 * swaps in a filtered list with the most contacted first. Checked state lives on the ContactItem
 * objects: clicks set it, clearSelection resets it, and getSelectedNames reads back the checked
 * phone numbers.
 */
package com.brirodor.base.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brirodor.base.R;
import com.brirodor.base.domain.ContactItem;
import com.brirodor.base.utils.PermissionUtils;
import com.brirodor.base.utils.TextUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactListAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Holds ContactItem objects. It stays null when READ_CONTACTS is missing at construction, and
     * every reader treats null as empty.
     */
    private List contacts;

    private LayoutInflater inflater;
    private int itemLayoutRes = R.layout.list_contact_item;
    private boolean selectAll;
    /**
     * Section 0, "#", is for names that start with a digit. Sections 1 to 26 are the letters A to
     * Z.
     */
    private String sectionLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Trims the string and joins its space-separated pieces, so "138 0000 1111" becomes
     * "13800001111". A null string or one without spaces comes back unchanged.
     */
    private String removeSpaces(String str) {
        if (str != null && str.indexOf(" ") != -1) {
            StringBuffer buffer = new StringBuffer();
            // Remove the spaces in the str
            String[] phones = str.trim().split(" ");
            for (String phone : phones) {
                buffer.append(phone);
            }
            str = buffer.toString();
        }
        return str;
    }

    /**
     * Collects the phone number of every checked contact, with spaces removed, in list order. It
     * returns null when no list is loaded.
     */
    public ArrayList getSelectedNames() {
        if (contacts == null) {
            return null;
        }

        ArrayList result = new ArrayList();
        Iterator iter = contacts.iterator();
        while (iter.hasNext()) {
            ContactItem item = (ContactItem) iter.next();

            if (item.isChecked()) {
                result.add(removeSpaces(item.getPhone()));
            }
        }
        return result;
    }

    /**
     * A null or blank keyword leaves the current list untouched. Otherwise the list is replaced by
     * rows whose display name or data1 column contains the keyword, ordered by times_contacted
     * descending; for phone rows data1 is the number.
     */
    public void search(Context ctx, String keyword) {
        if (keyword == null || keyword.trim().length() == 0) {
            return;
        }

        if (keyword.contains("'")) {
            keyword = keyword.replace("'", "");    // sqlite has the String based on '
        }


        // The old list is dropped before the query runs. A failed query therefore leaves the
        // adapter empty, or holding only the rows read before the failure.
        this.contacts = new ArrayList();

        Cursor phones = null;

        try {
            phones = ctx.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI,
                                                    null, "display_name like '%" + keyword + "%'" + " or " + "data1" + " like '%" + keyword +
                "%'", null, "times_contacted DESC");

            while (phones.moveToNext()) {
                String name = phones.getString(phones.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
                String contactPhone = phones.getString(phones.getColumnIndex("data1"));

                ContactItem item = new ContactItem(name, contactPhone);
                this.contacts.add(item);
            }

        } catch (Exception e) {
            Log.e("brirodor_base", "search for " + keyword + " failed", e);
        } finally {
            // Any failure while closing is swallowed, including a cursor that was never created,
            // so notifyDataSetChanged below still runs.
            try {
                phones.close();
            } catch (Exception e1) {
                ;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Loads contacts at once. Without the permission the list stays null and the adapter shows no
     * rows.
     */
    public ContactListAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        loadContacts(activity.getBaseContext());

        if (contacts != null) {
            notifyDataSetChanged();
        }
    }

    public void setSelectAll(boolean all) {
        this.selectAll = all;
    }
    /**
     * Unchecks every contact and refreshes the rows. It does nothing before contacts are loaded.
     */
    public void clearSelection() {
        if (this.contacts == null) {
            return;
        }
        Iterator iter = contacts.iterator();
        while (iter.hasNext()) {
            ContactItem item = (ContactItem) iter.next();
            if (item.isChecked()) {
                item.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * get the latest data, update the contactList
     */
    public void loadContacts(Context ctx) {
        // Without READ_CONTACTS this returns before touching the list, so any earlier contents
        // stay in place.
        if (!PermissionUtils.hasAllPermissions(ctx, new String[] {android.Manifest.permission.READ_CONTACTS})) {
            Log.d("Base", "read contacts permissions not granted, load contact data failed");
            return;
        }

        contacts = new ArrayList();

        try {
            // Only name and number are fetched, ordered by the provider's sort_key column.
            String[] projections = new String[]{CommonDataKinds.Phone.DISPLAY_NAME,
                         CommonDataKinds.Phone.NUMBER};

            Cursor phones = ctx.getContentResolver()
                               .query(CommonDataKinds.Phone.CONTENT_URI,
                                      projections, null, null, "sort_key ASC");

            while (phones.moveToNext()) {
                String name = phones.getString(phones.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
                String contactPhone = phones.getString(phones.getColumnIndex(CommonDataKinds.Phone.NUMBER));

                ContactItem item = new ContactItem(name, contactPhone);
                contacts.add(item);
            }

            phones.close();

        } catch (Exception e) {
            // A failure partway through keeps the rows read so far, and the notifyDataSetChanged
            // below runs either way.
            Log.e("brirodor_base", "updateData error", e);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (contacts == null) ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return (contacts == null) ? null : contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Finds the first contact whose initial belongs to the section, stepping back one section at a
     * time when none does. Section 0 matches a leading digit. A Chinese initial matches when the
     * string TextUtils2.toPinyin gives for it equals the section letter. Any other initial is
     * compared with the letter, ignoring case. For section 3 ("C") with no C names but a "Bob", it
     * returns Bob's position. If nothing matches down to "#", it returns 0.
     */
    @Override
    public int getPositionForSection(int section) {
        for (; section >= 0; section--) {
            for (int position = 0; position < getCount(); position++) {
                ContactItem item = (ContactItem) getItem(position);
                char nameChar = item.getName().charAt(
                        0);    // name starts with a Chinese character, a digit or a letter
                if (section == 0) {
                    if (Character.isDigit(nameChar)) {
                        for (int i = 0; i <= 9; i++) {
                            if (Integer.parseInt(nameChar + "") == i) {
                                return position;
                            }
                        }
                    }
                } else if (TextUtils2.isChineseChar(nameChar)) {
                    String letter = TextUtils2.toPinyin(nameChar + "");

                    if (letter.equalsIgnoreCase(String.valueOf(sectionLetters.charAt(
                            section)))) {
                        return position;
                    }
                } else if ((nameChar + "").equalsIgnoreCase(
                        String.valueOf(sectionLetters.charAt(section)))) {
                    return position;
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Builds one single-character string for each entry of sectionLetters, 27 in all. The result
     * is a String[], which the cast in FastScrollIndexer needs.
     */
    @Override
    public Object[] getSections() {
        String[] sections = new String[sectionLetters.length()];
        for (int i = 0; i < sectionLetters.length(); i++) {
            sections[i] = String.valueOf(sectionLetters.charAt(i));
        }
        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row;

        // Recycled rows are reused, and only a new row inflates the contact layout.
        if (convertView == null) {
            row = inflater.inflate(this.itemLayoutRes, null);
        } else {
            row = convertView;
        }

        final ContactItem item = (ContactItem) getItem(position);

        TextView nameText = row.findViewById(R.id.contact_name_item);
        TextView phoneText = row.findViewById(R.id.contact_phone_item);
        CheckBox chk = row.findViewById(R.id.item_checkbox);
        row.setTag(new ContactViewHolder(nameText, phoneText, chk));

        // The listener finds its contact through the checkbox tag, so a recycled row always
        // updates the contact it currently shows. In select-all mode it first unchecks everyone,
        // so this contact ends up as the only one that can be checked.
        chk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (selectAll) {
                    clearSelection();
                }

                CheckBox cb = (CheckBox) view;
                ContactItem item = (ContactItem) cb.getTag();

                item.setChecked(cb.isChecked());
            }
        });

        // Tag and state are reset on every bind. setChecked does not trigger the click listener,
        // so restoring the box never writes back to the model.
        chk.setTag(item);
        chk.setChecked(item.isChecked());

        nameText.setText(item.getName());
        phoneText.setText(item.getPhone());

        return row;
    }
}
