package otp;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Stand-in for the OTP provider's client SDK class otp.PhoneNumberUtils (an outside SDK, not
 * served): the device's country as an upper-case ISO 3166 code, for the country picker.
 */
public class PhoneNumberUtils {

    /**
     * The network's country, else the SIM's, else the default locale's; "" if none is known.
     */
    public static String getDefaultCountryIso(Context context) {
        String iso = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                iso = tm.getNetworkCountryIso();
                if (iso == null || iso.length() == 0)
                    iso = tm.getSimCountryIso();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (iso == null || iso.length() == 0)
            iso = Locale.getDefault().getCountry();
        return iso == null ? "" : iso.toUpperCase(Locale.US);
    }
}
