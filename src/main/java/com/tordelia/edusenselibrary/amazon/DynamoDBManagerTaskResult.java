package com.tordelia.edusenselibrary.amazon;

import com.tordelia.edusenselibrary.basic.Enum;

/**
 * What one DynamoDB task found: the table's status and which task it was.
 */
public class DynamoDBManagerTaskResult {

    private Enum.DynamoDBManagerType taskType;
    private String tableStatus;

    public void setTaskType(Enum.DynamoDBManagerType taskType) {
        this.taskType = taskType;
    }

    public void setTableStatus(String tableStatus) {
        this.tableStatus = tableStatus;
    }

    public Enum.DynamoDBManagerType getTaskType() {
        return taskType;
    }

    public String getTableStatus() {
        return tableStatus;
    }
}
