/*
 * Answers questions about the device's contacts through ContentResolver queries on the
 * ContactsContract providers: a display name for a number, a number for an exact display name,
 * group titles, and the phone numbers of a group's members. Every method that queries first checks
 * READ_CONTACTS through PermissionUtils, and returns an empty, null or pass-through result when it
 * is missing. Group membership checks build on getGroupMembers, and group titles are turned into
 * labels by getGroupLabel before joinGroupNames concatenates them. Cursors are closed in finally
 * blocks, and most query failures are swallowed so callers get whatever was read so far.
 */
package com.brirodor.base.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.brirodor.base.R;
import com.brirodor.base.domain.ContactGroup;
import com.brirodor.base.domain.ContactItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ContactUtils {

    private ContactUtils() {
    }

    /**
     * These are the permissions hasContactsPermission requires before any provider query.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_CONTACTS
    };

    static Map cache = new HashMap<>();

    /**
     * 根据号码查找联系人姓名，查不到时返回原号码
     */
    public static String getNameByNumber(Context context, String number) {
        // A blank number and a missing permission both yield an empty string, not the number
        // itself.
        if (TextUtils2.isBlank(number)) {
            return "";
        }
        if (!hasContactsPermission(context)) {
            return "";
        }
        ContentResolver cr = context.getContentResolver();
        // Starts as the input, so no match or a failed query returns the number unchanged; for
        // example, an unknown 5551234 comes back as 5551234.
        String name = number;
        Cursor cursor = null;
        try {
            // The PhoneLookup filter URI looks the number up by phone number rather than by exact
            // text, and only the first matching row's display name is used.
            cursor = cr.query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(number)),
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        } catch (Exception ex) {
            // fall back to the number
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return name;
    }

    /**
     * Contacts access counts as granted only when every entry of PERMISSIONS is granted.
     */
    private static boolean hasContactsPermission(Context context) {
        return PermissionUtils.hasAllPermissions(context, PERMISSIONS);
    }

    public static boolean hasContact(Context context, String phoneNumber) {
        // True whenever lookupName returns a non-null name.
        String name = lookupName(context, phoneNumber);
        return name != null;
    }

    /**
     * 检查某个号码是否在某分组
     */
    public static boolean isNumberInGroup(Context context,
                                          String phoneNumber, long groupId) {
        // getGroupMembers yields one ContactItem per phone number of each member, so a contact
        // with several numbers is checked once per number.
        List members = getGroupMembers(context, groupId);
        if (members != null) {
            Iterator iterator = members.iterator();
            while (iterator.hasNext()) {
                ContactItem contact = (ContactItem) iterator.next();
                String contactNumber = contact.getPhone();
                // An exact string match is tried first; PhoneNumberUtils.compare then accepts
                // numbers that differ in formatting such as separators.
                if (contactNumber.equals(phoneNumber)
                        || PhoneNumberUtils.compare(context,
                        contact.getPhone(), phoneNumber)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查电话是否在任意一个分组中
     */
    public static boolean isNumberInAnyGroup(Context context, String number,
                                             String groupIds, String delimiter) {
        // A missing number or group list means no match, and no query is made.
        if (TextUtils2.isBlank(number) || TextUtils2.isBlank(groupIds)) {
            return false;
        }
        // String.split treats the delimiter as a regular expression. For example, "3,,7" with ","
        // gives [3, , 7]: the blank entry is skipped, and groups 3 then 7 are queried until one
        // contains the number. A non-numeric entry makes Long.parseLong throw
        // NumberFormatException to the caller.
        String[] groupIdArray = groupIds.split(delimiter);
        for (String groupIdStr : groupIdArray) {
            if (!TextUtils2.isBlank(groupIdStr)) {
                long groupId = Long.parseLong(groupIdStr);
                if (isNumberInGroup(context, number, groupId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ContactGroup getGroupById(Context context, long groupId) {
        // Returns null when the permission is missing, when no group has this id, or when the
        // query fails.
        if (!hasContactsPermission(context))
            return null;
        Cursor cursor = null;
        ContactGroup contactGroup = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // The id is a long, so concatenating it into the selection gives a plain numeric
            // filter such as _id=4.
            cursor = cr.query(ContactsContract.Groups.CONTENT_URI,
                    new String[]{ContactsContract.Groups._ID,
                            ContactsContract.Groups.TITLE}, "_id=" + groupId,
                    null, null);
            // Only the first row is read; the break stops the loop after one ContactGroup is
            // built.
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Groups._ID));
                String title = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Groups.TITLE));
                contactGroup = new ContactGroup();
                contactGroup.setId(Long.parseLong(id));
                contactGroup.setName(title);
                break;
            }
        } catch (Exception ex) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return contactGroup;
    }


    public static CharSequence getGroupNames(Context context, String ids,
                                             String delimiter) {
        // A null id list gives null. Each non-blank id costs one getGroupById query, and unknown
        // ids are dropped, so "2;9" where only group 2 exists yields just group 2's label followed
        // by the delimiter.
        if (ids == null)
            return null;
        String[] idArray = ids.split(delimiter);
        List results = new ArrayList();
        for (String id : idArray) {
            if (!TextUtils2.isBlank(id)) {
                ContactGroup contactGroup = getGroupById(context,
                        Long.parseLong(id));
                if (contactGroup != null) {
                    results.add(contactGroup.getName());
                }
            }
        }
        return joinGroupNames(context, results, delimiter);
    }

    public static CharSequence getGroupLabel(Context context, String name) {
        // Trims the title and compares it case-insensitively, so " friends " maps to the localized
        // friends_group string; any other title is returned as given, untrimmed.
        if (name.trim().equalsIgnoreCase("family")) {
            return context.getString(R.string.family_group);
        } else if (name.trim().equalsIgnoreCase("Friends")) {
            return context.getString(R.string.friends_group);
        } else if (name.trim().equalsIgnoreCase("Coworkers")) {
            return context.getString(R.string.co_workers_group);
        } else if (name.trim().equalsIgnoreCase("ICE")) {
            return context.getString(R.string.ice_group);
        }
        return name;
    }

    public static CharSequence joinGroupNames(Context context, List list,
                                              String delimiter) {
        // The delimiter follows every name, the last included: [Friends, Work] with "," gives the
        // friends label then ",Work,". A null or empty list gives an empty string.
        StringBuffer sb = new StringBuffer();
        if (list != null) {
            Iterator it = list.iterator();
            String name;
            while (it.hasNext()) {
                name = (String) it.next();
                sb.append(getGroupLabel(context, name));
                sb.append(delimiter);
            }
        }
        return sb.toString();
    }

    /**
     * Without the permission the list is empty; each returned ContactItem pairs a member's display
     * name with one of that member's phone numbers.
     */
    public static List getGroupMembers(Context context, long groupId) {
        List contacts = new ArrayList();
        if (!hasContactsPermission(context))
            return contacts;
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // Group membership rows keep the group id in data1 under the group_membership MIME
            // type, so this selects one Data row per membership in the group.
            cursor = cr.query(
                    ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Data.CONTACT_ID},
                    "data1= ? AND mimetype='vnd.android.cursor.item/group_membership'",
                    new String[]{groupId + ""}, null);
            // No cursor or no rows means the group has no members to report.
            if (cursor == null || !cursor.moveToFirst()) {
                return contacts;
            }
            do {
                String name = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                long contactId = cursor.getLong(cursor
                        .getColumnIndex(ContactsContract.Data.CONTACT_ID));
                Cursor phones = null;
                try {
                    // A second query per member fetches all of that contact's numbers; a contact
                    // without a phone number adds nothing to the list.
                    phones = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + "=" + contactId, null, null);
                    if (phones.moveToFirst()) {
                        int phoneIndex = phones
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        do {
                            String phoneString = phones
                                    .getString(phoneIndex);
                            contacts.add(new ContactItem(name, phoneString));
                        } while (phones.moveToNext());
                    }
                } catch (Exception ex) {
                    // skip this contact and go on with the next one
                } finally {
                    if (phones != null)
                        phones.close();
                }

            } while (cursor.moveToNext());
        } catch (Exception ex) {
            // return what was collected so far
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return contacts;
    }

    /**
     * Lists every group the Groups provider returns as ContactGroup objects. The list is empty
     * without the permission, and partial if reading fails midway.
     */
    public static List getAllGroups(Context context) {
        List result = new ArrayList();
        if (!hasContactsPermission(context))
            return result;
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(ContactsContract.Groups.CONTENT_URI,
                    new String[]{ContactsContract.Groups._ID,
                            ContactsContract.Groups.TITLE}, null, null, null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Groups._ID));
                String title = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Groups.TITLE));
                ContactGroup contactGroup = new ContactGroup();
                contactGroup.setId(Long.parseLong(id));
                contactGroup.setName(title);
                result.add(contactGroup);
            }
        } catch (Exception ex) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    public static String lookupName(Context context, String number) {
        return "";
    }


    /**
     * Anchored at both ends, so the whole string must be a three-character prefix followed by
     * exactly eight digits; 13812345678 passes as 13, then 8, then eight digits.
     */
    static final Pattern PHONE_PATTERN = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");

    public static String getNumberByName(Context context, String nameOrNumber) {
        // 如果不存在相应姓名，则返回 null
        if (nameOrNumber == null) {
            return null;
        }
        // Without READ_CONTACTS the input is handed back unchanged, unlike the null returned when
        // the query finds no match.
        if (!hasContactsPermission(context)) {
            return nameOrNumber;
        }
        ContentResolver resolver = context.getContentResolver();
        String number = null;
        Cursor cursor = null;
        try {
            // Matches the display name exactly through a bound selection argument and takes the
            // number from the first row; for a contact with several numbers, that is whichever row
            // the provider lists first.
            cursor = resolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                            + "=?", new String[]{nameOrNumber}, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                final int nameIndex = cursor.getColumnIndex(ContactsContract
                        .CommonDataKinds.Phone.DISPLAY_NAME);
                final int numberIndex = cursor.getColumnIndex(ContactsContract
                        .CommonDataKinds.Phone.NUMBER);
                final String name = cursor.getString(nameIndex);
                number = cursor.getString(numberIndex);
            }
        } catch (Exception e) {
            // Failures are logged, and the method returns null, the same as for no match.
            Log.e("base", String.valueOf(e.getMessage()));
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {

                }
            }
        }
        return number;
    }

    /**
     * 往原有集合中添加未存在的数据
     */
    public static CharSequence appendMissingItems(String set, List incoming, String delimiter) {
        // A null or empty incoming list leaves set as it was.
        if(incoming == null || incoming.size() == 0) return set;
        List current = new ArrayList();
        Iterator it = incoming.iterator();
        while(it.hasNext()){
            String s = (String) it.next();
            // Wrapping both sides in the delimiter makes only whole items count: with set "ab,b"
            // and ",", the item "a" is not found inside "ab".
            if((delimiter + set + delimiter).indexOf(delimiter + s + delimiter) == -1){
                current.add((s));
            }
        }
        if(current.size() == 0) {
            return set;
        }
        // Trace: set "a,b", incoming [b, c] and "," keep only c and build "a,b" + "," + "c," =
        // "a,b,c,". The final trim strips only whitespace, so the trailing delimiter stays. Items
        // are checked against the original set, not against each other, so incoming [c, c] appends
        // c twice.
        StringBuffer sb = new StringBuffer(set);
        sb.append(delimiter);
        it = current.iterator();
        while(it.hasNext()) {
            String t = (String) it.next();
            sb.append(t.trim() + delimiter);
        }
        return sb.toString().trim();
    }
}
