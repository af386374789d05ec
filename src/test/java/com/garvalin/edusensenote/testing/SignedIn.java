package com.garvalin.edusensenote.testing;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.data.ConstantMumbai;
import com.garvalin.edusensenote.data.DatasetUser;
import com.garvalin.edusensenote.database.Database;
import com.tordelia.edusenselibrary.amazon.CognitoClient;
import com.tordelia.edusenselibrary.basic.Constants;
import com.tordelia.edusenselibrary.model.UserPref;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Leaves the device as the sign-in (VerifyOTP, then the first sync) leaves it for a person of
 * stubs/server/school.json: the ERP's verifiedUser reply in UserPref, and the records the ERP wrote
 * into that identity's Cognito Sync datasets put into the local datasets. Then the session is set
 * as the splash sets it before it opens home. Needs {@link StubsServer#start()}. The DynamoDB tables
 * are not synced (for that, see {@link SignedInSync}).
 */
public final class SignedIn {

    private static final String[] DATASETS = {"edusenseNote", "settingChild", "multiBatchSetting", "settingBatch", "settingEmployee"};

    private SignedIn() {
    }

    /** Signs in with a phone number of school.json (+91); returns the verifiedUser reply. */
    public static JSONObject as(String contactNo) throws Exception {
        JSONObject request = new JSONObject().put("dialCode", "+91").put("contactNo", contactNo)
                .put("deviceId", "device-1").put("deviceType", "android");
        JSONObject reply = new JSONObject(StubsServer.get("/api/method/erpnext.edusense.MobileFunctions.verifiedUser?data="
                + URLEncoder.encode(request.toString(), "UTF-8")));
        String identityId = reply.getJSONObject("data").getString("identityId");
        Constants.USER_ID = reply.getString("userId");
        Constants.TOKEN = reply.getJSONObject("data").getString("token");
        Constants.IDENTITY_ID = identityId;

        UserPref pref = Database.getPref();
        pref.setUserId(reply.getString("userId"));
        pref.setMobileNo(contactNo);
        pref.setDialCode("+91");
        pref.setToken(reply.getJSONObject("data").getString("token"));
        pref.setIdentityId(identityId);
        pref.setDeviceActive(Boolean.parseBoolean(reply.getString("DeviceActive")));
        pref.setWelcomeScreen(true);
        pref.setLanguageCode("en");
        Database.setUserPref(pref);

        for (String name : DATASETS) {
            JSONArray records = new JSONObject(StubsServer.get("/identitypools/pool/identities/"
                    + URLEncoder.encode(identityId, "UTF-8") + "/datasets/" + name + "?lastSyncCount=0"))
                    .getJSONArray("records");
            Dataset dataset = CognitoClient.getSyncManager(Edusense.getInstance()).openOrCreateDataset(name);
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                dataset.put(record.getString("key"), record.optString("value", null));
            }
        }
        DatasetUser.setProfile();
        ConstantMumbai.setDefaultUser();
        return reply;
    }
}
