package com.brirodor.emailfwd.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.emailfwd.R;
import com.brirodor.emailfwd.db.SettingsStore;
import com.brirodor.emailfwd.domain.CheckLicenseResult;
import com.brirodor.emailfwd.domain.VersionInfo;
import com.syvotec.wozhuan3.common.domain.DefaultLicense;
import com.syvotec.wozhuan3.common.domain.ILicense;

import com.brirodor.emailfwd.utils.HashUtils;

public class LicenseManager {

    static Gson gson = new Gson();

    public static CheckLicenseResult checkLicense(Context context) {
        CheckLicenseResult checkLicenseResult = new CheckLicenseResult();

        //check version
        String versionJson = SettingsStore.getInstance(context).getValue(context, "SERVER_VERSION");
        if (versionJson != null) {
            VersionInfo versionInfo = gson.fromJson(versionJson, VersionInfo.class);
            if (versionInfo != null) {
                String version = AppUtils.getAppVersionName(context);
                boolean isUpdateAvailable = UpdateManager.isUpdateAvailable(context, version, versionInfo.getVersion());
                if (isUpdateAvailable) {
                    long msDiff = System.currentTimeMillis() - versionInfo.getReleaseDate();
                    long days = msDiff / (1000 * 60 * 60 * 24);
                    if (days > 30) {
                        checkLicenseResult.setValid(false);
                        String msg = String.format(context.getString(R.string.warning_new_version), versionInfo.getVersion());
                        checkLicenseResult.setMessage(msg);
                    } else if (days == 30) {
                        checkLicenseResult.setWarning(true);
                        String msg = String.format(context.getString(R.string.warning_new_version_short), versionInfo.getVersion());
                        checkLicenseResult.setMessage(msg);
                    } else if (days > 15) {
                        String msg = String.format(context.getString(R.string.warning_new_version_medium), versionInfo.getVersion(), String.valueOf(30 - days));
                        checkLicenseResult.setWarning(true);
                        checkLicenseResult.setMessage(msg);
                    }
                }
            }
        }

        if (isLicenseValid(context)) {
            checkLicenseResult.setValid(true);
            checkLicenseResult.setWarning(false);
        }
        boolean licenseOk = checkLicenseResult.isValid() && !checkLicenseResult.isWarning();
        if (licenseOk) {
            //check registerLastTime

            String registerLastTime = SettingsStore.getInstance(context).getValue(context, "REGISTER_LAST_TIME");
            if (registerLastTime != null) {
                long msDiff = System.currentTimeMillis() - Long.parseLong(registerLastTime);
                long days = msDiff / (1000 * 60 * 60 * 24);
                if (days > 12) {
                    checkLicenseResult.setValid(false);
                    checkLicenseResult.setMessage(context.getString(R.string.msg_unregister));
                } else if (days == 12) {
                    checkLicenseResult.setWarning(true);
                    String msg = String.format(context.getString(R.string.warning_unregistered_medium));
                    checkLicenseResult.setMessage(msg);
                } else if (days > 6) {
                    checkLicenseResult.setWarning(true);
                    String msg = String.format(context.getString(R.string.warning_unregistered_short), String.valueOf(30 - days));
                    checkLicenseResult.setMessage(msg);
                }

                // a permanent license tolerates a longer time since the last registration
                if (isPermanentLicense(context)) {
                    checkLicenseResult.setValid(true);
                    checkLicenseResult.setWarning(false);

                    if (days > 12 * 2) {
                        checkLicenseResult.setWarning(true);
                        checkLicenseResult.setMessage(context.getString(R.string.msg_unregister));
                    }
                    if (days > 12 * 4) {
                        checkLicenseResult.setValid(false);
                        checkLicenseResult.setMessage(context.getString(R.string.msg_unregister));
                    }
                }

            }
        }

        return checkLicenseResult;
    }

    private static void noop() {
    }

    private static void disableSwitches(Context context) {
        SettingsStore.getInstance(context).putValue(context, "autoswitch", Boolean.toString(false));
        SettingsStore.getInstance(context).putValue(context, "db_popup_switch", Boolean.toString(false));
    }

    public static void showInvalidDialog(Context context) {
        disableSwitches(context);
        SettingsStore.getInstance(context).putValue(context, "INVALID", "true");
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(R.string.serial_key_invalid).setMessage(R.string.valid_serial_key);


            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    UpdateManager.lastPromptTime = 0;
                }
            });
            builder.show();
        } catch (Exception e) {
        }
    }


    private static void disableSecuritySettings(Context context) {
        //disable db lock
        SettingsStore.getInstance(context).putValue(context, "DB_LOCK_SWITCH", Boolean.toString(false));

        SettingsStore.getInstance(context).
                putMapEntry(context, "FWD_SECURITY_SETTINGS_MAP", "autoControlSwitch", String.valueOf(false));
        SettingsStore.getInstance(context).
                putMapEntry(context, "FWD_SECURITY_SETTINGS_MAP", "notifySwitch", String.valueOf(false));

        SettingsStore.getInstance(context).
                putMapEntry(context, "REMOTE_CONTROL_SETTINGS_MAP", "switchOn", String.valueOf(false));


    }

    private static void enableAutoSwitch(Context context) {
        SettingsStore.getInstance(context).putValue(context, "autoswitch", Boolean.toString(true));
    }

    public static void markValid(Context context) {
        enableAutoSwitch(context);
        SettingsStore.getInstance(context).putValue(context, "INVALID", "false");
    }

    public static String passThrough(Context context, String originalText) {
        return originalText;
    }

    public static String getLicenseMessage(Context context) {
        ILicense l = getLicense(context);
        if (l == null) return null;

        if (l.getType() == 3) {
            return context.getString(R.string.msg_trial_version);
        } else if (l.getType() == 4) {
            return context.getString(R.string.msg_registed_version);
        } else {
            return null;
        }
    }

    public static ILicense getLicense(Context context) {
        String lc = SettingsStore.getInstance(context).getValue(context, "LC");
        if (lc != null) {
            String decoded = Base64Util.decodeBase64(lc);
            ILicense l = null;
            try {
                l = gson.fromJson(decoded, DefaultLicense.class);
            } catch (Exception e) {
                AppLogger.logError("", e);
            }
            return l;
        } else {
            return null;
        }
    }

    public static int getQuota(Context context) {
        if (isLicenseValid(context)) {
            return 20;
        } else {
            return 1;
        }
    }

    public static int getRemainDays(Context context) {
        ILicense l = getLicense(context);
        int ret = 0;
        if (l != null && l.getStatus() == 6) {
            if (l.getType() == 4) {
                ret = Integer.MAX_VALUE;
            } else if (l.getType() == 3) {
                int runDays = (int) ((System.currentTimeMillis() - l.getActivateTime()) / (1000 * 60 * 60 * 24));
                ret = (int) l.getValidateDays() - runDays;
            }
        }
        try {
            String remainDaysStr = SettingsStore.getInstance(context).getValue(context, "DB_LC_REMAIN_DAYS");
            if (TextUtils2.isNotBlank(remainDaysStr)) {
                int i = Integer.parseInt(remainDaysStr);
                ret = Math.min(i, ret);
            }
        } catch (Exception e) {
        }

        return ret;
    }

    public static boolean shouldPromptUpgrade(Context context) {
        int monthCountInt = FwdCounter.getFwdCountThisMonth(context);
        if (!isLicenseValid(context) && monthCountInt > 6) {
            return true;
        } else
            return false;
    }

    public static boolean isTrialExpiringSoon(Context context) {
        return isLicenseValid(context) && !isPermanentLicense(context) && getRemainDays(context) <= 10;
    }

    public static boolean isPermanentLicense(Context context) {
        ILicense l = getLicense(context);
        return l != null && l.getStatus() == 6 && l.getType() == 4;
    }

    public static boolean isLicenseValid(Context context) {
        boolean retVal = false;
        ILicense l = getLicense(context);
        if (l != null && l.getStatus() == 6) {
            if (l.getType() == 3) {
                int runDays = (int) ((System.currentTimeMillis() - l.getActivateTime()) / (1000 * 60 * 60 * 24));
                retVal = runDays <= l.getValidateDays();
            } else if (l.getType() == 4) {
                //权限验证，返回真
                retVal = true;
            }
        }
        return retVal;
    }


    public static boolean hasFewRemainingSends(Context context) {
        return FwdCounter.getFwdCountToday(context) <= 10;
    }

    public static boolean isWozhuanInstalled(Context context) {
        boolean wozhuan3Installed = false;
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo("com.example.wozhuan3", 0);
            wozhuan3Installed = ai != null && ai.packageName.equals("com.example.wozhuan3");
        } catch (Exception e) {
            wozhuan3Installed = true;
        }
        return wozhuan3Installed;
    }

    public static boolean isInvalidFlagSet(Context context) {
        boolean invalidFlagSet = false;
        String invalid = SettingsStore.getInstance(context).getValue(context, "INVALID");
        if (invalid != null && invalid.equals("true")) {
            invalidFlagSet = true;
        } else {
            invalidFlagSet = false;
        }
        return invalidFlagSet;
    }

    public static void clearLicense(Context context) {
        SettingsStore.getInstance(context).putValue(context, "LC", "");
        SettingsStore.getInstance(context).putValue(context, "LC_HASH", "");
        noop();
        disableSecuritySettings(context);
    }

    public static void saveLicense(Context context, String lc) {

            if (lc != null && !lc.trim().equals("")) {
                try {


                    AppLogger.logInfo(context, "got lc, length=" + lc.length());

                    String decoded = Base64Util.decodeBase64(lc);
                    AppLogger.logInfo(context, "got lc bd, length=" + (decoded != null ? decoded.length() : 0));
                    ILicense l = gson.fromJson(decoded, DefaultLicense.class);
                    if (l != null) {

                        SettingsStore.getInstance(context).putValue(context, "LC", lc);
                        SettingsStore.getInstance(context).putValue(context, "DB_LC_REMAIN_DAYS", "");
                        SettingsStore.getInstance(context).putValue(context, "LC_HASH", HashUtils.digestHex(decoded));

                        AppLogger.logInfo("got lc info " + l.getStatus() + "," + l.getType());

                        boolean valid = isLicenseValid(context);
                        if (!valid) {
                            disableSecuritySettings(context);
                        } else {
                            markValid(context);
                            SettingsStore.getInstance(context).removeValue(context, "DB_LCINFO_FAILED_COUNT");
                        }

                    }

                } catch (Exception e) {
                    Log.e("EmailZhuan", "", e);
                }
            } else {
                SettingsStore.getInstance(context).putValue(context, "LC", "");
                SettingsStore.getInstance(context).putValue(context, "LC_HASH", "");
                noop();
                disableSecuritySettings(context);
            }



        }
}
