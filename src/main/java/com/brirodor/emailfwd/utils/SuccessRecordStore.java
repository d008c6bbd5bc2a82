/*
 * Keeps each monitored address's last successful check and total success count as entries in the
 * SettingsStore maps, keyed by the email. The last success is stored as "id@time": recordSuccess
 * writes it, and the getters split it back apart. Removing an address also deletes its check logs
 * and statistics logs.
 */
package com.brirodor.emailfwd.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.db.CheckLogDao;
import com.brirodor.emailfwd.db.CheckStatLogDao;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.MonitoredEmail;

public class SuccessRecordStore {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SuccessRecordStore instance = new SuccessRecordStore();

    public static SuccessRecordStore getInstance(){return instance;}


    /**
     * Reads the part before '@'; "42@5000" gives 42. A missing, blank or '@'-less entry gives 0.
     */
    public int getLastSuccessfulId(Context context, String email){
        String value = SettingsStore.getInstance(context).getMapEntry(context, "DB_LAST_SUCCESS_MAP", email);
        if(TextUtils2.isNotBlank(value) && value.contains("@")){
           return Integer.parseInt(value.split("@")[0]);
        }else{
            return 0;
        }
    }

    /**
     * Reads the part after '@'; "42@5000" gives 5000. With no valid entry it returns -1, which
     * sets "never succeeded" apart from time 0.
     */
    public long getLastSuccessfulTime(Context context, String email){
        String value = SettingsStore.getInstance(context).getMapEntry(context, "DB_LAST_SUCCESS_MAP", email);
        if(TextUtils2.isNotBlank(value) && value.contains("@")){
            return Long.parseLong(value.split("@")[1]);
        }else{
            return -1;
        }
    }

    /**
     * The counter is stored as a decimal string and incremented by recordSuccess. A missing entry
     * counts as 0.
     */
    public int getTotalSuccessCount(Context context, String email){
        String value = SettingsStore.getInstance(context).getMapEntry(context, "DB_TOTAL_SUCCESS_COUNT", email);
        if(TextUtils2.isNotBlank(value)){
            return Integer.parseInt(value);
        }else{
            return 0;
        }
    }

    /**
     * True when CheckLogDao holds at least one log row for this email.
     */
    public boolean hasRecords(Context context, String email){
        return CheckLogDao.getInstance().countByKey(context, email) > 0;
    }
    /**
     * Overwrites the "id@time" entry, then adds 1 to the total.
     */
    public void recordSuccess(Context context, String email, int lastSuccessfulSeqId, long lastSuccessfulTime){
        SettingsStore.getInstance(context).putMapEntry(context, "DB_LAST_SUCCESS_MAP", email,
                String.valueOf(lastSuccessfulSeqId)+"@"+lastSuccessfulTime);
        SettingsStore.getInstance(context).addToMapEntry(context,"DB_TOTAL_SUCCESS_COUNT",email, 1);
    }

    /**
     * Clears both log tables and both settings maps for the email, so a later re-add starts from
     * zero counts and no last success.
     */
    public void removeMonitoredEmail(Context context, MonitoredEmail emailItem){
        CheckLogDao.getInstance().deleteByEmailId(context, emailItem.getEmail());
        CheckStatLogDao.getInstance().deleteByEmailId(context, emailItem.getEmail());
        SettingsStore.getInstance(context).removeMapEntry(context, "DB_LAST_SUCCESS_MAP", emailItem.getEmail());
        SettingsStore.getInstance(context).removeMapEntry(context, "DB_TOTAL_SUCCESS_COUNT", emailItem.getEmail());
    }
}
