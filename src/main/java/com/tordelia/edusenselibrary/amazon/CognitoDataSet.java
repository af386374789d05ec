/*
 * Refreshes Cognito Sync dataset metadata on a background task, then starts connectivity-dependent
 * sync of the "edusenseNote" dataset and four settings datasets. Outcomes for "edusenseNote" go to
 * CognitoClient.myapp, while the settings syncs register callbacks that do nothing. It uses the
 * no-argument getSyncManager, so CognitoClient must have set its Context and callback before init
 * is called.
 */
package com.tordelia.edusenselibrary.amazon;

import android.os.AsyncTask;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;

import java.util.List;

class CognitoDataSet {


    /**
     * Holds the most recently started task; each init call replaces it.
     */
    public static AsyncTask cognito;
    private static String TAG = "CognitoDataSet";
    public static void init (){
        refreshDatasetMetadata();
    }

    private static void refreshDatasetMetadata() {
         cognito = new RefreshDatasetMetadataTask().execute();
    }


    private static class RefreshDatasetMetadataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                CognitoClient.getSyncManager().refreshDatasetMetadata();
                isCancelled();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aimage) {

            // Runs on the main thread after the refresh; openOrCreateDataset creates each dataset
            // locally if it is missing.
            refreshListData();

            refereshSettings("settingBatch");
            refereshSettings("settingChild");
            refereshSettings("settingEmployee");
            refereshSettings("multiBatchSetting");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        private void refereshSettings (String tableName){

            Dataset myData;
            myData = CognitoClient.getSyncManager().openOrCreateDataset(tableName);
            settingsSynchronize(myData);

        }



        private void refreshListData() {

            Dataset myData;
            myData = CognitoClient.getSyncManager().openOrCreateDataset("edusenseNote");

            synchronize(myData);

        }

         /**
          * The callback does not resolve conflicts; conflict and merge events just pass the
          * dataset to datasetUpdate. A remote deletion calls userIdDeletedFromDB.
          */
         static void synchronize(final Dataset data) {
            try {
                data.synchronizeOnConnectivity(new Dataset.SyncCallback() {
                    @Override
                    public void onSuccess(Dataset dataset, List<Record> list) {
                        CognitoClient.myapp.datasetUpdate(dataset);
                    }
                    @Override
                    public boolean onConflict(Dataset dataset, List<SyncConflict> list) {
                        CognitoClient.myapp.datasetUpdate(dataset);
                        return false;
                    }
                    @Override
                    public boolean onDatasetDeleted(Dataset dataset, String s) {
                        CognitoClient.myapp.userIdDeletedFromDB();
                        return false;
                    }
                    @Override
                    public boolean onDatasetsMerged(Dataset dataset, List<String> list) {
                        CognitoClient.myapp.datasetUpdate(dataset);
                        return false;
                    }

                    @Override
                    public void onFailure(DataStorageException e) {
                        // Only the fixed text "failed" is passed on; the exception itself is not
                        // forwarded.
                        CognitoClient.myapp.datasetFailed("failed");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Every outcome of the settings syncs is ignored; only an exception thrown while starting
         * the sync is printed.
         */
        static void settingsSynchronize(final Dataset data) {
            try {
                data.synchronizeOnConnectivity(new Dataset.SyncCallback() {
                    @Override
                    public void onSuccess(Dataset dataset, List<Record> list) {

                    }
                    @Override
                    public boolean onConflict(Dataset dataset, List<SyncConflict> list) {

                        return false;
                    }
                    @Override
                    public boolean onDatasetDeleted(Dataset dataset, String s) {

                        return false;
                    }
                    @Override
                    public boolean onDatasetsMerged(Dataset dataset, List<String> list) {

                        return false;
                    }

                    @Override
                    public void onFailure(DataStorageException e) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
