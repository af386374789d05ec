package com.garvalin.edusensenote.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.garvalin.edusensenote.fees.model.FeesModel;
import com.garvalin.edusensenote.fees.model.FeesStructure;
import com.garvalin.edusensenote.fees.model.PaymentHistory;
import com.garvalin.edusensenote.userUpdates.model.UserUpdates;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Database {
	private static SQLiteDatabase database;

	public static String  getFeesUpdateUnseenCount(String stUserId)
    {
		String getCountFees = "SELECT count(*) FROM UserUpdates WHERE toUserId = '"+stUserId+"' and type ='Fees'  and seen ='false' ";
		String count = DataFilter.getFirstColomnValue(DataFilter.query(getCountFees));
		return count;
    }
	
	public static ArrayList<CharSequence> getFeesIdNotInMyDatabase(ArrayList<CharSequence> feeIdforSearch, String stUserId){
		ArrayList<CharSequence> notFoundFeeID=new ArrayList<CharSequence>();
		
		for(int i=0;i<feeIdforSearch.size();i++){
			String feesIds = "SELECT * FROM FeesTable WHERE stUserId = '"+stUserId+"' and feeCategoryId !='' " +
					"and  feeId ='"+String.valueOf(feeIdforSearch.get(i))+"' and feeStatus = 'Pending' AND deleted != 'true'";
			Cursor feesCursor = DataFilter.query(feesIds);
			// fee id not found locally, add to list
			try {
				if(feesCursor.getCount()==0){
					notFoundFeeID.add(feeIdforSearch.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return notFoundFeeID;
	}
	
	public static String getTransactionTotal(String stUserId , String transactionId){

        String SQL_SELECT = "SELECT sum(feeAmount)+sum(CAST(\n" +
                "             CASE \n" +
                "                  WHEN overDue = 'true' \n" +
                "                     THEN lateFees \n" +
                "                  ELSE 0 \n" +
                "             END AS bit)) as totalAmount FROM FeesTable WHERE stUserId = '"+stUserId+"'  AND transactionId='"+transactionId+"'";

        String amount = DataFilter.getFirstColomnValue( DataFilter.query(SQL_SELECT));

        return amount;
    }
	
	public static ArrayList<FeesStructure> getPendingFeeStructureGroup(String stUserId, String feeStatus,String selectedIds)
    {
        String SQL_SELECT = "SELECT * FROM FeesTable WHERE stUserId = '"+stUserId+"' and feeCategoryId != ''and " +
                "feeStatus='Pending' AND deleted != 'true' AND feeId in "+selectedIds+" GROUP BY feeCategoryId";
        ArrayList<FeesStructure> feesStructures= DataFilter.getSelectedFeesDataGroupBy(DataFilter.query(SQL_SELECT), stUserId, feeStatus,selectedIds);// populating the feestructure
        return feesStructures;    
    }
	
	public static ArrayList<FeesModel> getSelectedFeesForCatagory(String stUserId, String catagoryId,String selectedIds)
    {
    	String SQL_SELECT = "SELECT * FROM FeesTable WHERE stUserId = '" + stUserId
                + "' and feeCategoryId = '" + catagoryId + "' and feeStatus = 'Pending' AND deleted != 'true' AND feeId In "+selectedIds;
        ArrayList<FeesModel> feesModels=DataFilter.getFeesData(DataFilter.query(SQL_SELECT));
        return feesModels;
    }
	
	public static String  getAllTransactionTotal(String stUserId){

		 String SQL_SELECT = "SELECT sum(feeAmount)+sum(CAST(CASE WHEN overDue = 'true'  THEN lateFees  ELSE 0  END AS bit)) as totalAmount FROM FeesTable WHERE stUserId = '"+stUserId+"'  And feeStatus = 'Paid'";
	     String amount = DataFilter.getFirstColomnValue( DataFilter.query(SQL_SELECT));         
	     return amount;
    }

    public static FeesModel getFeesModelDeleted(String stUserId,String feeId)
    {
        String SQL_SELECT = "SELECT * FROM FeesTable WHERE stUserId = '"+stUserId+"' AND feeId = '"+feeId+"' ";

        FeesModel feesModel = DataFilter.getFeesModel(DataFilter.query(SQL_SELECT));

        return feesModel;
    }

    public static ArrayList<FeesStructure> getSingleTransaction(String stUserId, String transactionId)
    {
        String SQL_SELECT =
                "SELECT * , sum(feeAmount)as totalFeeAmount,sum(CAST(CASE WHEN overDue = 'true'  THEN lateFees  " +
                        "ELSE 0  END AS bit))as totalLateFeeAmount," +
                        "sum(feeAmount)+sum(CAST(CASE WHEN overDue = 'true'  THEN lateFees  " +
                        "ELSE 0  END AS bit)) as totalAmount FROM FeesTable WHERE stUserId = '"+stUserId+"' AND transactionId = '"+transactionId+"' " +
                        " GROUP BY feeCategoryId";

        ArrayList<FeesStructure> feesStructures= DataFilter.getFeesDataGroupByForTransaction(DataFilter.query(SQL_SELECT), stUserId, "Paid",transactionId);// populating the feestructure
        return  feesStructures;
    }

	public static Boolean FeesInsert(JSONArray dynamo)
	{
		boolean insert=false;
		try {
			String userid;
			String randomno;
			for(int i=0;i<dynamo.length();i++)
			{
				userid=dynamo.getJSONObject(i).getString("userId");
				randomno = dynamo.getJSONObject(i).get("randomno").toString();
				String SQL_SELECT = "SELECT * FROM FeesTable WHERE userId = ? AND randomno = ?";
				Cursor cursor = null;
				try {
					cursor = database.rawQuery(SQL_SELECT, new String[]{userid, randomno});
					cursor.moveToFirst();
					int count = cursor.getCount();
					if (count == 0) {
						insert = insertFeesItem(dynamo.getJSONObject(i));
					} else {
						insert = updateFeesItem(dynamo.getJSONObject(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		} 
		return insert;
	}

	public static void insertFeesReminder(Map<String, AttributeValue> item, JSONObject data) {
		try {
			ContentValues cValues = new ContentValues();
			if (item != null) {
				cValues.put("reminderId", "R_" + item.get("feeId").getS());
				cValues.put("randomno", "R_" + item.get("randomno").getS());
				cValues.put("subject", "Fees");

				cValues.put("expireDate", item.get("reminderDate").getN().substring(0, 10));
				cValues.put("toUserId", item.get("stUserId").getS());
				cValues.put("type", "Student");
				cValues.put("template", "true");
				cValues.put("dueDate", item.get("dueDate").getN());
				cValues.put("feeAmount", item.get("feeAmount").getS());
				cValues.put("lateFees", item.get("lateFees").getS());
				cValues.put("deleted", "false");
				cValues.put("batchId", item.get("batchId").getS());

				try {
					cValues.put("batchName", item.get("batchName").getS());
				} catch (Exception e) {
					cValues.put("batchName", "");
				}

				JSONObject descriptionJson = new JSONObject();
				descriptionJson.put("title", "Pay Fees");
				cValues.put("description", descriptionJson.toString());
				cValues.put("schoolId", item.get("schoolId").getS());
				cValues.put("source", "auto");
			}
			String SQL_SELECT = "SELECT * FROM Reminder WHERE reminderId = ? AND " +
					"randomno = ? AND schoolId = ?";
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(SQL_SELECT, new String[]{
						String.valueOf(cValues.get("reminderId")),
						String.valueOf(cValues.get("randomno")),
						String.valueOf(cValues.get("schoolId"))});
				if (cursor != null) {
					cursor.moveToFirst();
					int count = cursor.getCount();
					if (count == 0) {
						database.insert("Reminder", null, cValues);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static boolean updateUserUpdateSeen(UserUpdates userUpdate) {
		boolean bResult = false;
		try {
			ContentValues cValues = null;
			cValues = new ContentValues();
			cValues.put("seen", "true");
			
			String whereClause = "randomno = ?";
			if (database.update("UserUpdates", cValues,whereClause,new String[]{String.valueOf(userUpdate.getRandomno())}) > 0) {
				bResult = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bResult;
	}
	
	public static void insertMagicCardAttendaceCache(List<String> settingsMS,String batchId) {
		 Boolean bResult = true;
		 try{

         Cursor cursor = database.rawQuery("select * from MagicCardAttendaceCache where batchId = ?", new String[]{String.valueOf(batchId)});
         if(cursor != null){
         if(cursor.getCount() > 0)
        	{
    		 String insertdata = "update MagicCardAttendaceCache set creationDate=(strftime('%s', 'now')),data=? where  batchId = ?";
    		 database.execSQL(insertdata, new Object[]{settingsMS.toString(), String.valueOf(batchId)});
    		 
        	}else{
    		 
        		String insertdata = "insert into MagicCardAttendaceCache(creationDate,batchId,data) values((strftime('%s', 'now')),?,?)";
        		database.execSQL(insertdata, new Object[]{String.valueOf(batchId), settingsMS.toString()});
         	}
         }else
        	{
        	 String insertdata = "insert into MagicCardAttendaceCache(creationDate,batchId,data) values((strftime('%s', 'now')),?,?)";
     		database.execSQL(insertdata, new Object[]{String.valueOf(batchId), settingsMS.toString()});
        	}
      
      }catch(Exception e){
    	  e.printStackTrace();
      }
		
	}
	public static String getMagicCardCache(String batchId) {
		 Boolean bResult = true;
		 String data ="";
		 try{
			 
         Cursor cursor = database.rawQuery("select * from MagicCardAttendaceCache where batchId = ? order by creationDate DESC limit 1", new String[]{String.valueOf(batchId)});
       if(cursor != null) {
           if (cursor.getCount() > 0) {
        	   cursor.moveToFirst();
               data = cursor.getString(cursor.getColumnIndex("data"));
           }
       }
      }catch(Exception e){
    	  e.printStackTrace();
      }
		
		return data;
		
	}
	public static void deleteHalfHrOldRecord() {
		 Boolean bResult = true;
		 try{
			 
    	 String insertdata = "delete from MagicCardAttendaceCache where creationDate < strftime('%s', datetime('now','-5 minute'))";
		database.execSQL(insertdata);
     }catch(Exception e){
   	  e.printStackTrace();
     }
		
	}

	
	public static int getFeePaymentModeTotal(String feeType ,String stUserId){
    	String SQL_SELECT = "SELECT sum(feeAmount) FROM FeesTable WHERE stUserId = '"+stUserId+"'" +
    			" AND deleted != 'true'";
    	
		int sum = 0;
		try {
			String amount = DataFilter.getFirstColomnValue(DataFilter.query(SQL_SELECT));
			sum = Integer.parseInt(amount);
		} catch (Exception e) {
		}
        return sum;
    }
    
    public static int getCashPaymentTotal(String stUserId){
     String SQL_SELECT = "SELECT sum(feeAmount) FROM FeesTable WHERE stUserId = '"+stUserId+"" +
     		"' and paymentMode = 'Cash' AND deleted != 'true'";
     
   		int sum = 0;
		try {
			String amount = DataFilter.getFirstColomnValue(DataFilter.query(SQL_SELECT));
			sum = Integer.parseInt(amount);
		} catch (Exception e) {
		}
       return sum;
   }
    
    
    public static int getDDPaymentTotal(String stUserId){
     String SQL_SELECT = "SELECT sum(feeAmount) FROM FeesTable WHERE stUserId = '"+stUserId+"" +
     		"' and paymentMode = 'DD' AND deleted != 'true'";
     
   		int sum = 0;
		try {
			String amount = DataFilter.getFirstColomnValue(DataFilter.query(SQL_SELECT));
			sum = Integer.parseInt(amount);
		} catch (Exception e) {
		}
       return sum;
   }
    
    
    public static int getChequePaymentTotal(String stUserId){
     String SQL_SELECT = "SELECT sum(feeAmount) FROM FeesTable WHERE stUserId = '"+stUserId+"" +
     		"' and paymentMode = 'Cheque' AND deleted != 'true'";
     
   		int sum = 0;
		try {
			String amount = DataFilter.getFirstColomnValue(DataFilter.query(SQL_SELECT));
			sum = Integer.parseInt(amount);
		} catch (Exception e) {
		}
		
        return sum;
   }
    
    public static int getPendingPaymentTotal(String stUserId){
     String SQL_SELECT = "SELECT sum(feeAmount) FROM FeesTable WHERE stUserId = '"+stUserId+"" +
     		"' and feeStatus = 'Pending' AND deleted != 'true'";
     
   		int sum = 0;
		try {
			String amount = DataFilter.getFirstColomnValue(DataFilter.query(SQL_SELECT));
			sum = Integer.parseInt(amount);
		} catch (Exception e) {
		}
		
        return sum;
}
    
    public static int getOnlinePaymentTotal(String stUserId){
         String SQL_SELECT = "SELECT sum(feeAmount) FROM FeesTable WHERE stUserId = '"+stUserId+"" +
         		"' and feeStatus = 'Paid' and paymentMode not in ('Cash','DD','Cheque') AND deleted != 'true'";
         
       		int sum = 0;
   		try {
   			String amount = DataFilter.getFirstColomnValue(DataFilter.query(SQL_SELECT));
   			sum = Integer.parseInt(amount);
   		} catch (Exception e) {
   		}
   			
           return sum;
   }
    
	private static Boolean insertPaymentHistoryItem( PaymentHistory item) {
		 Boolean bResult = false;
		 try{
         ContentValues cValues = new ContentValues();
         if(checkDataConditionSting(item.getSchoolId())) {
             cValues.put("schoolId", item.getSchoolId());
         }else{cValues.put("schoolId","");}
         
         if(checkDataConditionSting(item.getEdusenseMiscellaneousCharges())) {
             cValues.put("edusenseMiscellaneousCharges", item.getEdusenseMiscellaneousCharges());
         }else{cValues.put("edusenseMiscellaneousCharges","0");}

         if(checkDataConditionSting(item.getPaymentGatetwayCharges())) {
             cValues.put("paymentGatetwayCharges", item.getPaymentGatetwayCharges());
         }else{cValues.put("paymentGatetwayCharges","0");}

         if(checkDataConditionSting(item.getAccountNo())) {
             cValues.put("accountNo", item.getAccountNo());
         }else{cValues.put("accountNo", "");}

         if(checkDataConditionSting(item.getCollectedBy())) {
             cValues.put("collectedBy", item.getCollectedBy());
         }else{cValues.put("collectedBy", "");}

         if(checkDataConditionSting(item.getDDNo())) {
             cValues.put("DDNo", item.getDDNo());
         }else{cValues.put("DDNo", "");}

         if(Long.valueOf(item.getDraftDate()) != null){
             cValues.put("draftDate", Long.valueOf(item.getDraftDate()));
         }else {
             cValues.put("draftDate", "0");
         }
         
         if(item.getAccountNo() != null){
             cValues.put("accountNo", item.getAccountNo());
         }else {
             cValues.put("accountNo", "");
         }
         if(item.getFeeAmount() != null){
             cValues.put("feeAmount", item.getFeeAmount());
         }else {
             cValues.put("feeAmount", "");
         }
         if(item.getLateFees() != null){
             cValues.put("lateFees", item.getLateFees());
         }else {
             cValues.put("lateFees", "");
         }
         if(item.getMICRNo() != null){
             cValues.put("MICRNo", item.getMICRNo());
         }else {
             cValues.put("MICRNo", "");
         }
         if(item.getPaidAmount() != null){
             cValues.put("PaidAmount", item.getPaidAmount());
         }else {
             cValues.put("PaidAmount", "");
         }
         if(Long.valueOf(item.getPayedDate()) != null){
             cValues.put("payedDate", Long.valueOf(item.getPayedDate()));
         }else {
             cValues.put("payedDate", "0");
         }
         if(item.getPaymentStatus() != null){
             cValues.put("paymentStatus", item.getPaymentStatus());
         }else {
             cValues.put("paymentStatus", "");
         }

         if(item.getReceiptNo() != null){
             cValues.put("receiptNo", item.getReceiptNo());
         }else {
             cValues.put("receiptNo", "");
         }
         if(item.getStUserId() != null){
             cValues.put("stUserId", item.getStUserId());
         }else {
             cValues.put("stUserId", "");
         }

         if(item.getTotalAmount() != null){
             cValues.put("totalAmount", item.getTotalAmount());
         }else {
             cValues.put("totalAmount", "");
         }

         if(item.getTransactionId() != null){
             cValues.put("transactionId", item.getTransactionId());
         }else {
             cValues.put("transactionId", "");
         }

        String paymentMode = ""+item.getPayedDate();
         if(checkDataConditionSting(paymentMode)){
             cValues.put("paymentMode",Long.valueOf(item.getPayedDate()));
         }else {
             cValues.put("paymentMode", "");
         }

         if(checkDataConditionSting(item.getBatchId())){
             cValues.put("batchId",item.getBatchId());
         }else {
             cValues.put("batchId", "");
         }

        if(checkDataConditionSting(item.getPayeeName())){
             cValues.put("payeeName",item.getPayeeName());
         }else {
             cValues.put("payeeName", "");
         }

        if(checkDataConditionSting(item.getChequeNo())){
             cValues.put("chequeNo",item.getChequeNo());
         }else {
             cValues.put("chequeNo", "");
         }

         if(checkDataConditionSting(item.getUserId())){
             cValues.put("userId",item.getUserId());
         }else {
             cValues.put("userId", "");
         }

         try {
             cValues.put("bank", item.getBank());
         } catch (Exception e) {
             e.printStackTrace();
             cValues.put("bank", "[]");
         }

         try {
             String feeIds = item.getFeeId().toString();
             cValues.put("feeId", feeIds);
         } catch (Exception e) {
             e.printStackTrace();
         }
         cValues.put("chequeIssueDate", Long.valueOf(item.getChequeIssueDate()));

         cValues.put("creationDate", Long.valueOf(item.getCreationDate()));

         cValues.put("lastWrittenDate", Long.valueOf(item.getLastWrittenDate()));

         cValues.put("randomno", item.getRandomno());

         if (database.insert("PaymentHistory", null, cValues) > 0) {
             bResult = true;
         }
     }catch(Exception e){
   	  e.printStackTrace();
     }
		return bResult;
		
	}

	public static void clearDataBySchoolId(String schoolId){
		try{

			deleteTableData(schoolId, "Notification");
			deleteTableData(schoolId, "FeesTable");
			deleteTableData(schoolId, "PaymentHistory");
			deleteTableData(schoolId, "Attendance");
			deleteTableData(schoolId, "UserUpdates");
			deleteReminderTableData(schoolId);
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	public static void deleteTableData(String schoolId, String tableName){
		long timeCurrent = 1527811200000L;
		String deleteWhereTableData = "delete from " + tableName + " where creationDate < '"+ timeCurrent +"' " +
				"AND schoolId = ?;";
		try { 
			database.execSQL(deleteWhereTableData, new Object[]{schoolId});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteReminderTableData(String schoolId){
		long timeCurrent = 1527811200000L;
		String time = String.valueOf(timeCurrent);
		// first 10 digits of the cutoff: Reminder creationDate is compared in seconds
		String deleteWhereTableData = "delete from Reminder where creationDate < '"+ time.substring(0, 10) +"' AND schoolId = ?;";
		try {
			database.execSQL(deleteWhereTableData, new Object[]{schoolId});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
