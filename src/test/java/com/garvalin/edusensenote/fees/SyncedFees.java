package com.garvalin.edusensenote.fees;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.garvalin.edusensenote.database.Database;
import com.tordelia.edusenselibrary.basic.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in parent's fee tables as a sync leaves them: the items the stubs server's ERP keeps
 * in FeesTableLiveV2, AFPaymentHistoryTableLive and AFUserUpdatesTableLive, queried as the app's
 * DynamoDB sync queries them (userId, lastWrittenDate-index) and stored through the Database
 * methods the sync calls. Needs StubsServer and a sign-in (which has the ERP write them).
 */
public final class SyncedFees {

    private SyncedFees() {
    }

    public static void load(String userId) {
        Database.FeesInsert(items("FeesTableLiveV2", userId));
        Database.insertPaymentHistory(items("AFPaymentHistoryTableLive", userId));
        Database.insertUserUpdates(items("AFUserUpdatesTableLive", userId));
    }

    /** The user's items of one table, as the sync's query returns them. */
    public static QueryResult items(String table, String userId) {
        AmazonDynamoDBClient client = new AmazonDynamoDBClient(new BasicAWSCredentials("test", "test"), new ClientConfiguration());
        client.setEndpoint(Constants.stubsServer);
        Map<String, Condition> keys = new HashMap<>();
        keys.put("userId", new Condition().withComparisonOperator(ComparisonOperator.EQ)
                .withAttributeValueList(new AttributeValue().withS(userId)));
        keys.put("lastWrittenDate", new Condition().withComparisonOperator(ComparisonOperator.GT)
                .withAttributeValueList(new AttributeValue().withN("0")));
        return client.query(new QueryRequest().withTableName(table).withIndexName("lastWrittenDate-index").withKeyConditions(keys));
    }
}
