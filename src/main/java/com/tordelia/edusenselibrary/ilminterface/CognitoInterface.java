/*
 * Callbacks an implementer receives: a string pair, a DynamoDB QueryResult with a status, a
 * Boolean session result, an error message, a synced Cognito Dataset, and a no-argument notice.
 */
package com.tordelia.edusenselibrary.ilminterface;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.services.dynamodbv2.model.QueryResult;

public interface CognitoInterface {

    void LocalRequest(String free, String paid);

    void kDynamodb(QueryResult queryResult, String status);

    void kSession(Boolean result);

    void datasetFailed(String error);

    void datasetUpdate(Dataset mDatasetSync);

    void userIdDeletedFromDB();

}
