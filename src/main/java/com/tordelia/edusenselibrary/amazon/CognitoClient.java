/*
 * Builds the AWS objects the library uses and caches them in static fields: a developer identity
 * provider, a Cognito caching credentials provider built on it, a Cognito Sync manager, an S3
 * client and a DynamoDB client. Each getter creates its object on first call and reuses it
 * afterwards. Every client shares the one credentials provider and takes a ClientConfiguration
 * from clientConfiguration(). The constructors write the Context and the callback into statics, so
 * the most recently built instance decides what the static getters and CognitoDataSet see.
 * mContext must be set before the first provider is built.
 */
package com.tordelia.edusenselibrary.amazon;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.AWSAbstractCognitoIdentityProvider;
import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.tordelia.edusenselibrary.basic.Constants;
import com.tordelia.edusenselibrary.ilminterface.CognitoInterface;
import com.tordelia.edusenselibrary.model.UserPref;

import java.net.URI;

public class CognitoClient {

     /**
      * Last credentials fetched by checkToken, written from its background thread.
      */
     static AWSSessionCredentials mCredit;
    /**
     * Receives session and dataset events. CognitoDataSet's sync callbacks call it directly, so it
     * must be set before initCognito is used.
     */
    static CognitoInterface myapp = null;
    static CognitoClient m_theClient;
    private static String TAG = "CognitoClient";
    // Cognito Apis ///////

    private static CognitoCachingCredentialsProvider credentialsProvider = null;

    protected static AWSAbstractCognitoIdentityProvider developerIdentityProvider = null;

    public static AmazonDynamoDBClient ddb = null;

    private static CognitoSyncManager syncManager;
    public static Context mContext = null;
    public static AmazonS3Client s3Client = null;
    AsyncTask<Void, Void, String> mIdentityId;

    /**
     * Overwrites the shared statics, so a new instance changes the context and callback for all
     * users of this class.
     */
    public CognitoClient(Context mCon, CognitoInterface app) {
        mContext = mCon;
        myapp = app;
        init();
    }

    /**
     * Leaves myapp as it was, so an earlier callback stays active.
     */
    public CognitoClient(Context mCon) {
        mContext = mCon;
        init();
    }

    /**
     * Only the first instance creates the identity provider; later instances keep it even when
     * given a different Context.
     */
    private void init() {


        if (developerIdentityProvider == null) {
            developerIdentityProvider = new DeveloperAuthenticationProvider(null, "YOUR_IDENTITY_POOL_ID", mContext,
                    Regions.US_EAST_1);
        }

    }

    /**
     * Builds a new instance on every call and replaces m_theClient, which also resets mContext and
     * myapp.
     */
    public static CognitoClient getInstance(Context c, CognitoInterface app) {
        m_theClient = new CognitoClient(c, app);
        return m_theClient;
    }


    /**
     * Relies on mContext having been set already by a constructor or by getSyncManager(Context).
     */
    public static CognitoSyncManager getSyncManager() {
        if (syncManager == null)
            syncManager = new CognitoSyncManager(mContext, Regions.US_EAST_1, getCredentialsProvider(), clientConfiguration());

        return syncManager;
    }

    /**
     * mContext is set only when still null, so the first Context passed in wins.
     */
    public static CognitoSyncManager getSyncManager(Context c) {
        if (mContext == null)
            mContext = c;
        if (syncManager == null)
            syncManager = new CognitoSyncManager(c, Regions.US_EAST_1, getCredentialsProvider(), clientConfiguration());

        return syncManager;
    }

    /**
     * Fetches credentials on an AsyncTask thread. Non-null credentials report kSession(false) and
     * any exception reports kSession(true). Null credentials without an exception report nothing,
     * and so does the case where myapp is null.
     */
    public void checkToken() {
        mIdentityId = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                try {
                    mCredit = getCredentialsProvider().getCredentials();
                    if (mCredit != null) {

                        if (myapp != null)
                            myapp.kSession(false);
                    }
                } catch (Exception e) {
                    if (myapp != null)
                        myapp.kSession(true);
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String homeAddr) {
                super.onPostExecute(homeAddr);
            }
        };
        // The three null parameters are ignored by doInBackground.
        mIdentityId.execute(null, null, null);
    }

    private static AWSAbstractCognitoIdentityProvider getDeveloperIdentityProvider() {
        if (developerIdentityProvider == null)
            developerIdentityProvider = new DeveloperAuthenticationProvider(null, "YOUR_IDENTITY_POOL_ID", mContext,
                    Regions.US_EAST_1);

        return developerIdentityProvider;
    }

    /**
     * If construction throws, the exception is printed and the field stays null, so callers get
     * null and the next call tries again.
     */
    private static CognitoCachingCredentialsProvider getCredentialsProvider() {
        if (credentialsProvider == null)
            try {
                credentialsProvider = new CognitoCachingCredentialsProvider(mContext, getDeveloperIdentityProvider(), Regions.US_EAST_1, clientConfiguration());
            } catch (Exception e) {
                e.printStackTrace();
            }
        return credentialsProvider;
    }

    /**
     * The configuration every AWS client is built with. With a local stand-in for the servers
     * (Constants.stubsServer) they speak plain HTTP through it as their proxy; the SDK's HTTP
     * client follows the JVM's proxy settings, so those point at it too.
     */
    static ClientConfiguration clientConfiguration() {
        ClientConfiguration configuration = new ClientConfiguration();
        // Builds a fresh configuration on every call, so only clients created after stubsServer is
        // set use the proxy. A URI without an explicit port makes getPort() return -1, and that
        // value is passed on unchanged. The system properties are JVM-wide and persist after this
        // call.
        if (Constants.stubsServer != null) {
            URI stubs = URI.create(Constants.stubsServer);
            configuration.setProtocol(Protocol.HTTP);
            configuration.setProxyHost(stubs.getHost());
            configuration.setProxyPort(stubs.getPort());
            System.setProperty("http.proxyHost", stubs.getHost());
            System.setProperty("http.proxyPort", String.valueOf(stubs.getPort()));
        }
        return configuration;
    }

    /**
     * Created once, so the proxy and region settings in force at that moment stay with the cached
     * client.
     */
    public static AmazonS3Client getS3Client() {


        // Obtains the credentials provider through getCredentialsProvider(), creating it if needed.
        if (s3Client == null) {

            s3Client = new AmazonS3Client(getCredentialsProvider(), clientConfiguration());
            // With the stand-in, the bucket's region is given, so the client asks none of S3 over HTTPS.
            if (Constants.stubsServer != null)
                s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));

        }

        return s3Client;
    }

    /**
     * Creates a new TransferUtility on every call but shares the cached S3 client; it takes the
     * application context, so no Activity is held.
     */
    public static TransferUtility getTransferUtility(Context context) {
        return new TransferUtility(getS3Client(), context.getApplicationContext());
    }


    /**
     * Created once, using the shared credentials provider and the configuration in force at that
     * moment.
     */
    AmazonDynamoDB getDynamoDb() {
        if (ddb == null)
            ddb = new AmazonDynamoDBClient(getCredentialsProvider(), clientConfiguration());
        return ddb;
    }

    /**
     * Starts the background metadata refresh, after which CognitoDataSet begins the dataset syncs.
     */
    public void initCognito() {
        CognitoDataSet.init();
    }

    /**
     * Reads the syncManager field directly rather than through getSyncManager, so the manager must
     * have been created before this call; the method always returns true.
     */
    public static boolean clearCognito(){

        syncManager.wipeData();

        return true;
    }

    public void initDynamo(UserPref usr) {
        DynamoDB.init(usr);
    }


}
