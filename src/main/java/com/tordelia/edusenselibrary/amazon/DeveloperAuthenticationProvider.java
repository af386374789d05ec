/*
 * A Cognito developer identity provider that makes no backend call: refresh takes the identity id
 * and token from Constants and hands them to the base class. The constructor calls refresh, so a
 * new provider already holds both values.
 */
package com.tordelia.edusenselibrary.amazon;

import android.content.Context;

import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.regions.Regions;
import com.tordelia.edusenselibrary.basic.Constants;

public class DeveloperAuthenticationProvider extends AWSAbstractCognitoDeveloperIdentityProvider {
    private static final String TAG = "AWSAbstract";

    public DeveloperAuthenticationProvider(String accountId, String identityPoolId, Context context,  Regions region) {
        super(accountId, identityPoolId, region);

        // Called after super so the base class is fully set up before the token and id are stored.
        refresh();
    }

    // Developer provider name registered for the identity pool

    @Override
    public String getProviderName() {
        return "garvalin.edusense.note";
    }

    // Uses the stored identity id and token; no backend call is made.

    @Override
    public String refresh() {

        setToken(Constants.TOKEN);
        setIdentityId(Constants.IDENTITY_ID);

        // update receives the same pair just stored, and the override below only delegates to the
        // base.
        update(Constants.IDENTITY_ID, Constants.TOKEN);
        return Constants.TOKEN;
    }

    @Override
    protected void update(String identityId, String token) {
        super.update(identityId, token);
    }

    @Override
    public String getToken() {

        return super.getToken();
    }

    @Override
    public String getIdentityId() {
        return super.getIdentityId();
    }
}
