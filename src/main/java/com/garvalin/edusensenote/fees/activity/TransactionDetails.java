/*
 * Shows the receipt for one school-fee transaction and can save part of it as an A4 PDF. There are
 * two entry paths. After an online payment, the intent extra "payment_id" holds the gateway's JSON
 * response: initData records each fee's status locally, posts the details to the server with this
 * activity as the callback listener, and then calls setDetails. Otherwise setDetails reads a
 * stored transaction ID from the intent. setDetails reloads the receipt from the local Database,
 * fills the rows for the payment mode and computes the extra charges. The download button copies
 * the displayed values into fields and writes the PDF with iText under
 * Config.SDCARD_PATH/Documents.
 */
package com.garvalin.edusensenote.fees.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ebs.android.sdk.PaymentRequest;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.squareup.picasso.Picasso;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.fees.adapter.PaymentCatagoryStructureAdapter;
import com.garvalin.edusensenote.fees.adapter.TransactionAdapter;
import com.garvalin.edusensenote.fees.model.BankModel;
import com.garvalin.edusensenote.fees.model.FeeReciptHtmlBuilder;
import com.garvalin.edusensenote.fees.model.FeesModel;
import com.garvalin.edusensenote.fees.model.FeesStructure;
import com.garvalin.edusensenote.fees.model.PaymentHistory;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.utils.DateFormater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import garvalin.com.materialedusense.swipeview.DividerItemDecoration;

public class TransactionDetails extends SuperActivity implements AsyncTaskListener
{

    public static final String TAG = TransactionDetails.class.getSimpleName();
    /**
     * Copies of the on-screen receipt values, taken by initPdfData just before a PDF is written.
     * timestamp holds milliseconds and is appended to the PDF file name, so each save gets its own
     * file.
     */
    String payment_mode;
    String account_number_bank,transaction_no,payment_date,total_paid;
    long timestamp = 0;
    /**
     * Created on each download click and dismissed when the PDF work ends; onDestroy also
     * dismisses it if the activity goes away while it is showing.
     */
    ProgressDialog progressDialog;
    /**
     * The application context set in onCreate, used for the list layout manager, Picasso, the
     * adapters and the colour lookup in the PDF table.
     */
    Context context;
    TextView account_number,transaction_id,transaction_date,amount_payable;
    LinearLayout download_btn;
    LinearLayout layoutCollectedBy;
    LinearLayout layoutReciptNo;
    LinearLayout layout_dd_no;
    LinearLayout layout_micr_no;
    LinearLayout layout_dd_date;
    LinearLayout layout_cheque_issue_date;
    LinearLayout layout_cheque_no;
    LinearLayout layout_bank;
    LinearLayout layout_payee_name;
    LinearLayout main_layout;
    ImageView error_image;
    TextView tv_dd_no;
    TextView tv_micr_no;
    TextView tv_dd_date;
    TextView tv_bank_name;
    TextView tv_cheque_no;
    TextView tv_cheque_issue_date;
    TextView tv_payee_name;
    LinearLayout lyt_no_data;
    TextView error_message;
    RecyclerView recyclerView;
    TextView pay_mode;
    private ImageView imgSchoolLogo;
    TextView tvClass, tvSchoolName, tvStudentName, tvRollNo, tvSchoolAddress, tvReciptNo, tvCollectedBy, tvPaymentMode, tvFeesStatus;
    /**
     * tvTotalAmount is bound to tv_total_amount_in_number and tvTotalAmountInNumber to
     * tv_total_amount_in_text. setDetails writes the base total into the second and the total plus
     * charges into the first.
     */
    TextView tvTotalAmount, tvEduMislaniousCharges, tvTotalAmountInNumber;
    /**
     * Success and failure icon containers; only the payment_id path in initData toggles them,
     * based on the response's PaymentStatus.
     */
    private RelativeLayout icSuccess, icFailuer;

    Toolbar toolbar;
    ActionBar mActionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_detail_fees);
        context = getApplicationContext();
        // The order matters: the init methods after this one use views bound here, and initData
        // runs last because it sets adapters on the recycler prepared by initRecycler.
        initView();
        initRecycler();
        initToolbar();
        initData();
    }

    @Override
    protected void onDestroy()
    {
        // A dialog still attached when the activity window is torn down would leak that window, so
        // it is dismissed before super.onDestroy.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initView()
    {
        // Binds every view used later except tv_fees_status, which initData binds only in the
        // payment_id path.
        imgSchoolLogo=(ImageView)findViewById(R.id.img_school_logo);
        toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        account_number = (TextView) findViewById(R.id.account_number);
        tvSchoolName = (TextView) findViewById(R.id.tv_school_name);
        tvSchoolAddress = (TextView) findViewById(R.id.tv_school_address);
        tvStudentName = (TextView) findViewById(R.id.tv_student_name);
        tvClass = (TextView) findViewById(R.id.tv_class);
        tvRollNo = (TextView) findViewById(R.id.tv_roll_no);
        tvReciptNo = (TextView) findViewById(R.id.tv_recipt_no);
        tvCollectedBy = (TextView) findViewById(R.id.tv_collected_by);
        tvPaymentMode = (TextView) findViewById(R.id.tv_payment_mode);
        tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount_in_number);
        tvTotalAmountInNumber = (TextView) findViewById(R.id.tv_total_amount_in_text);
        tvEduMislaniousCharges = (TextView) findViewById(R.id.tv_edu_mislanious_charges);
        icFailuer = (RelativeLayout) findViewById(R.id.ic_failuer);
        icSuccess = (RelativeLayout) findViewById(R.id.ic_success);
        tv_dd_no=(TextView)findViewById(R.id.tv_dd_no);
        tv_micr_no=(TextView)findViewById(R.id.tv_micr_no);
        tv_dd_date=(TextView)findViewById(R.id.tv_dd_date);
        tv_cheque_no=(TextView)findViewById(R.id.tv_cheque_no);
        tv_bank_name=(TextView)findViewById(R.id.tv_bank_name);
        tv_payee_name=(TextView)findViewById(R.id.tv_payee_name);
        tv_cheque_issue_date=(TextView)findViewById(R.id.tv_cheque_issue_date);



        transaction_id = (TextView) findViewById(R.id.transaction_id);
        transaction_date = (TextView) findViewById(R.id.transaction_date);

        amount_payable = (TextView) findViewById(R.id.amount_payable);
        download_btn = (LinearLayout) findViewById(R.id.download);

        layoutCollectedBy = (LinearLayout) findViewById(R.id.layout_collected_by);
        layoutReciptNo = (LinearLayout) findViewById(R.id.layout_recipt_no);

         layout_dd_no = (LinearLayout) findViewById(R.id.layout_dd_no);
         layout_micr_no = (LinearLayout) findViewById(R.id.layout_micr_no);
         layout_dd_date = (LinearLayout) findViewById(R.id.layout_dd_date);
         layout_cheque_no = (LinearLayout) findViewById(R.id.layout_cheque_no);
         layout_bank = (LinearLayout) findViewById(R.id.layout_bank);
         layout_cheque_issue_date = (LinearLayout) findViewById(R.id.layout_cheque_issue_date);
         layout_payee_name = (LinearLayout) findViewById(R.id.layout_payee_name);
         layout_cheque_no = (LinearLayout) findViewById(R.id.layout_cheque_no);
        lyt_no_data=(LinearLayout)findViewById(R.id.lyt_no_data);
        error_image=(ImageView)findViewById(R.id.error_image);
        error_message=(TextView)findViewById(R.id.error_message);
        main_layout=(LinearLayout)findViewById(R.id.main_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                progressDialog = new ProgressDialog(TransactionDetails.this);
                progressDialog.setMessage(getResources().getString(R.string.saving_pdf));
                progressDialog.show();

                // The Handler is created on the main thread inside the click callback, so the
                // Runnable also runs on the main thread, 2000 ms later. The PDF is therefore
                // written on the UI thread, and the dialog stays up for at least two seconds.
                final Handler handler  = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Must run before createPdf, because createPdf builds the file name from
                        // the timestamp set here and the table from the on-screen values.
                        initPdfData();
                        try
                        {
                            createPdf();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // Reached whether or not createPdf threw an Exception, since the catch
                        // above swallows it, so the dialog does not stay on screen after a
                        // failure.
                        progressDialog.dismiss();
                    }
                }, 2000);
            }
        });


    }

    private void initRecycler()
    {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Fixed size tells RecyclerView that adapter changes do not resize the view itself.
        // Disabling nested scrolling leaves scrolling to any scrolling parent in the layout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Draws the divider drawable between rows of both adapters set later.
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));

    }

    private void initToolbar()
    {

        setSupportActionBar(toolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call
        mActionbar = getSupportActionBar();
        assert mActionbar != null;
        mActionbar.setTitle(getResources().getString(R.string
                .transaction_dtls));

        // Shows the up arrow; its android.R.id.home click is handled in onOptionsItemSelected.
        mActionbar.setDisplayHomeAsUpEnabled(true);

    }

    private void initData()
    {

        try
        {

            // Looks up the school settings by the current child's school ID. The logo is loaded by
            // URL with a placeholder, and is hidden when there are no settings or the picture
            // string is null or empty.
            SettingsM settingsM=Database.getSchoolSettings(Edusense.childData.getSchoolId());
            if(settingsM!=null)
            {
                if(settingsM.getSchoolPicture()!=null && !settingsM.getSchoolPicture().equalsIgnoreCase(""))
                {
                    Picasso.with(context).load(settingsM.getSchoolPicture()).placeholder(R.drawable.shape_draw).into(imgSchoolLogo);
                }
                else
                {
                    imgSchoolLogo.setVisibility(View.GONE);
                }

            }

            else
            {
                imgSchoolLogo.setVisibility(View.GONE);
            }

            // The header fields come from Edusense.childData. Any exception in this block is
            // caught and ignored, so the fields after the failing call stay unset but the method
            // continues.
            tvSchoolAddress.setText(Edusense.childData.getschoolAddress());
            tvStudentName.setText(Edusense.childData.getChildFirstName());
            tvClass.setText(Edusense.childData.getbatchName());
            tvRollNo.setText(Edusense.childData.getRollNo());
            tvSchoolName.setText(Edusense.childData.getschoolName());



        }
        catch (Exception ex)
        {

        }

        // The payment_id extra carries the gateway's JSON response string after an online payment.
        // In this path the collected-by and receipt-number rows are hidden.
        if (getIntent().hasExtra("payment_id"))
        {
            layoutCollectedBy.setVisibility(View.GONE);
            layoutReciptNo.setVisibility(View.GONE);
            // Kept in a field so it can be passed to sendFessPaymentDetailsToserver below.
            serverTransactionResponce = getIntent().getStringExtra("payment_id");

            try
            {
                main_layout.setVisibility(View.VISIBLE);
                lyt_no_data.setVisibility(View.GONE);
                ArrayList<FeesModel> feesModels = new ArrayList<>();
                // Reads the keys TransactionId, ResponseMessage, DateCreated, PaymentMode and
                // Amount, plus the optional PaymentStatus. If any required key is missing,
                // getString throws JSONException, control jumps to the catch, and the views after
                // that point keep their layout values.
                JSONObject jobjServerResp = new JSONObject(serverTransactionResponce);

                String transactionId=jobjServerResp.getString("TransactionId");

                // The fee breakdown is not in the gateway response. It is read from the payment
                // SDK's PaymentRequest singleton: the first custom post value is a HashMap whose
                // "data" entry is a JSON string with a FeesDetails array and stUserId.
                // sendFessPaymentDetailsToserver and setDetails read it the same way.
                JSONObject feesDeatilsJsonObject = new JSONObject((String) ((HashMap) PaymentRequest.getInstance().getCustomPostValues().get(0)).get("data"));
                String transactionStatus="Pending";

                // Status becomes "Paid" only when ResponseMessage equals "Transaction Successful"
                // exactly, including case. Every other message leaves it "Pending".
                if(jobjServerResp.getString("ResponseMessage").equals("Transaction Successful"))
                {

                    transactionStatus="Paid";

                }

                // DateFormat.parse(String) reads from the start of the text and does not need to
                // consume all of it, so any time part after the yyyy-MM-dd date is ignored. The
                // stored millisecond value is midnight in the device's time zone.
                Date date=new  SimpleDateFormat("yyyy-MM-dd").parse(jobjServerResp.getString("DateCreated"));

                // For each fee, one row model is added for the list, and the local record is
                // updated. The record is keyed by transaction ID, feeId and stUserId and gets the
                // status, payment mode and paid time in milliseconds as a string.
                for (int i=0;i<feesDeatilsJsonObject.getJSONArray("FeesDetails").length();i++)
                {

                    FeesModel feesModel= new FeesModel();
                    feesModel.setFeeCategory(feesDeatilsJsonObject.getJSONArray("FeesDetails").getJSONObject(i).getString("feeCategory"));
                    feesModel.setFeeAmount(feesDeatilsJsonObject.getJSONArray("FeesDetails").getJSONObject(i).getString("feeAmount"));
                    feesModels.add(feesModel);

                    Database.updateFeesTransactionStatus(transactionId,feesDeatilsJsonObject.getJSONArray("FeesDetails").getJSONObject(i).getString("feeId"),
                            feesDeatilsJsonObject.getString("stUserId"), transactionStatus,jobjServerResp.getString("PaymentMode"),date.getTime()+"");

                }

                // Runs after every fee is updated locally. The outcome arrives in onTaskComplete
                // or onTaskFailed.
                sendFessPaymentDetailsToserver(serverTransactionResponce.toString());

                tvFeesStatus = (TextView) findViewById(R.id.tv_fees_status);
                tvFeesStatus.setVisibility(View.VISIBLE);
                // When PaymentStatus is absent, neither icon is toggled and the status text keeps
                // its layout default. Any value other than "Authorized" shows "Payment Failed" in
                // red with the failure icon.
                if (jobjServerResp.has("PaymentStatus")) {
                    if (!jobjServerResp.getString("PaymentStatus").equals("Authorized")) {
                        tvFeesStatus.setText("Payment Failed");
                        tvFeesStatus.setTextColor(getResources().getColor(R.color.colorRed));
                        icFailuer.setVisibility(View.VISIBLE);
                        icSuccess.setVisibility(View.GONE);
                    } else {
                        icSuccess.setVisibility(View.VISIBLE);
                        icFailuer.setVisibility(View.GONE);
                    }
                }

                // These come from the gateway response. setDetails, called below, overwrites them
                // with stored values when the Database returns fee rows for this transaction.
                amount_payable.setText(jobjServerResp.getString("Amount"));
                transaction_id.setText(transactionId);
                transaction_date.setText(jobjServerResp.getString("DateCreated"));
                tvPaymentMode.setText(jobjServerResp.getString("PaymentMode"));

                // A first list of category and amount rows. setDetails replaces this adapter with
                // a PaymentCatagoryStructureAdapter when stored fees are found.
                TransactionAdapter transactionAdapter = new TransactionAdapter(feesModels, context);
                recyclerView.setAdapter(transactionAdapter);
                setDetails(transactionId);


            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        else
        {
            // Without payment_id, any extras at all lead to setDetails(null), which reads the
            // "transactionId" extra. With no extras, only the header is filled.
            if (getIntent().getExtras()!=null)
            {
                setDetails(null);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
           // Closes the screen and applies the slide animations in place of the default
           // transition. The event is still passed to super.
           finish();
            overridePendingTransition(R.anim.slide_out_right,R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }



    private void initPdfData()
    {
        // Reads the text currently on screen, so the PDF reflects whatever initData and setDetails
        // displayed.
        payment_mode=tvPaymentMode.getText().toString();
        account_number_bank=account_number.getText().toString();
        transaction_no=transaction_id.getText().toString();
        payment_date=transaction_date.getText().toString();
        total_paid=amount_payable.getText().toString();
        Date date = new Date();
        timestamp = date.getTime();
    }

    private void createPdf()
    {

        // Deletes any existing file with the same name and makes sure the Documents directory
        // exists. It then writes the metadata, the school name and address paragraphs, and the
        // payment table. Errors are caught here and shown as a toast; this works because the
        // caller runs on the UI thread.
        Document document = new Document(PageSize.A4);
        // File name is the transaction_file string plus the timestamp plus ".pdf"; a timestamp of
        // 12345 gives the resource text followed by "12345.pdf".
        String NAME_FILE = getResources().getString(R.string.transaction_file)+String.valueOf(timestamp)+".pdf";
        String NameFull = Config.SDCARD_PATH+ File.separator+"Documents"+File.separator+NAME_FILE;
        File outPutFile = new File(NameFull);
        if(outPutFile.exists())
            outPutFile.delete();

        try
        {
            // Done before the FileOutputStream is opened, since opening a stream whose parent
            // directory does not exist throws FileNotFoundException.
            Edusense.getInstance().checkDirectory("Documents");
            PdfWriter.getInstance(document, new FileOutputStream(NameFull));
            document.open();
            document.addAuthor(getResources().getString(R.string.garvalin));
            document.addCreator(getResources().getString(R.string.edusense_note));
            document.addSubject(getResources().getString(R.string.thanku));
            document.addCreationDate();
            document.addTitle(getResources().getString(R.string.transaction_dtls));
            Paragraph pSchollName=new Paragraph(Edusense.childData.getschoolName());
            Paragraph pSchoollAddresss=new Paragraph(Edusense.childData.getschoolAddress());
            document.add(pSchollName);
            document.add(pSchoollAddresss);
            FeeReciptHtmlBuilder feeReciptHtmlBuilder = new FeeReciptHtmlBuilder();
            paymentinfoLayout(document);
            document.close();


        }

        catch (Exception ex)
        {
            ex.printStackTrace();
            Toast.makeText(TransactionDetails.this, "Unable to save PDF", Toast.LENGTH_LONG).show();
        }
        finally
        {
            // Covers an exception thrown after document.open(), so the writer is closed and
            // flushes what it has.
            if (document.isOpen())
                document.close();
        }

    }

    /**
     * The response string set in initData. requestJson is a field so that onTaskFailed can store
     * the last request body built.
     */
    String serverTransactionResponce;
    JSONObject requestJson=new JSONObject();
    /**
     * Builds the request body from the gateway response JSON. It adds "feesDeatils" (the payment
     * request data with paymentGatetwayCharges set to "0") and a top-level "stUserId".
     */
    private void sendFessPaymentDetailsToserver(String json)
    {
        com.tordelia.edusenselibrary.basic.Enum serverTask = new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);

        try
        {
            requestJson = new JSONObject(json);
            JSONObject feesDeatilsJsonObject = new JSONObject((String) ((HashMap) PaymentRequest.getInstance().getCustomPostValues().get(0)).get("data"));
            feesDeatilsJsonObject.put("paymentGatetwayCharges", "0");
            requestJson.put("feesDeatils", feesDeatilsJsonObject);
            requestJson.put("stUserId",feesDeatilsJsonObject.getString("stUserId"));
            // Passes the body to CommonFunc.getServerData under the "PaymentDetails" name, with
            // this activity as the AsyncTaskListener.
            CommonFunc.getServerData("PaymentDetails", requestJson.toString(), this);

        }
        catch (JSONException jsonEx)
        {
            jsonEx.printStackTrace();
        }

    }


    @Override
    public void onTaskComplete(String result) {

    }

    @Override
    public void onTaskFailed(Exception paramException) {

        // On failure, the same body is stored in the pending-request table under the same
        // "PaymentDetails" name used for the request.
        Database.insertIntoPendingRequest(requestJson.toString(),"PaymentDetails");
    }

    /**
     * Takes the transaction ID as an argument, or from the "transactionId" intent extra when the
     * argument is null. With no stored fees for the current child and that ID, it shows the
     * no-data view; otherwise it fills the receipt from the first fee row.
     */
    private void setDetails(String trnsactionId)
    {
        tvStudentName.setText(Edusense.childData.getChildFirstName());

        String transactionId;
        if (trnsactionId==null)
        {
            transactionId=getIntent().getStringExtra("transactionId");
        }

        else
        {
            transactionId=trnsactionId;
        }

        ArrayList<FeesModel> feesModels = Database.getSingleFees(Edusense.childData.getId(),transactionId);
        if(feesModels.size()>0)
        {

            main_layout.setVisibility(View.VISIBLE);
            lyt_no_data.setVisibility(View.GONE);


            FeesModel feesModel = feesModels.get(0);
            // getPayedDate is used as epoch milliseconds. It is shown with the pattern "dd MMM,
            // yyyy" in the English locale, so month names do not follow the device language.
            Date date=new Date(feesModel.getPayedDate());
            String date_dd= DateFormater.getDD(date);
            String suffix=DateFormater.getDayOfMonthSuffix(date_dd);
            String date_mm=DateFormater.getMMM(date);
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
            final String dateString = sdf.format(date);
            transaction_date.setText(dateString);

            tvReciptNo.setText(feesModel.getReciptNo());
            tvPaymentMode.setText(feesModel.getPaymentMode());
            amount_payable.setText(feesModel.getFeeAmount());
            transaction_id.setText(feesModel.getTransactionId());

            // The collected-by row stays visible only for the modes "Cash", "Cheque" and "DD";
            // every other mode hides it.
            if (!feesModel.getPaymentMode().equals("Cash") && !feesModel.getPaymentMode().equals("Cheque") && !feesModel.getPaymentMode().equals("DD") )
            {
                layoutCollectedBy.setVisibility(View.GONE);
            }

            else
            {
                tvCollectedBy.setText(feesModel.getCollectedBy());
            }

            try
            {
                // Reads the account number from the first bank entry. If the list is empty or
                // null, the exception is ignored and the field keeps its previous text. The Cheque
                // and DD branches below overwrite it.
                account_number.setText(feesModel.getBankList().get(0).getAccountNo());

            }

            catch (Exception ex)
            {

            }

            feesModels.clear();

            // Per-category rows for this transaction, shown by the structure adapter in its
            // "TRANSACTION_DETAILS" mode.
            ArrayList<FeesStructure> feesstructureModels =  Database.getSingleTransaction(Edusense.childData.getId(),transactionId);

            PaymentCatagoryStructureAdapter transactionAdapter = new PaymentCatagoryStructureAdapter(feesstructureModels,getApplicationContext(),null,"TRANSACTION_DETAILS");
            recyclerView.setAdapter(transactionAdapter);
            // The stored total must be an integer string. parseInt throws NumberFormatException
            // for text such as "150.50", and nothing in this method catches it.
            int totalAmount=Integer.parseInt(Database.getTransactionTotal(Edusense.childData.getId(),transactionId));
            tvTotalAmountInNumber.setText(totalAmount+"");
            try
            {


                // Uses the stored payment history when it has a transaction ID. It chooses the
                // mode-specific rows and takes the charge percentage from it; otherwise the
                // percentage comes from the payment request data.
                PaymentHistory paymentHistoryModel=Database.getPaymentHistoryTransaction(Edusense.childData.getId(),transactionId);
                if(paymentHistoryModel.getTransactionId()!=null)
                {

                    if (paymentHistoryModel.getPaymentMode().equals("Cash"))
                    {
                        layout_payee_name.setVisibility(View.VISIBLE);
                        tv_payee_name.setText(paymentHistoryModel.getPayeeName());
                    }

                    else if(paymentHistoryModel.getPaymentMode().equals("Cheque"))
                    {
                        layout_bank.setVisibility(View.VISIBLE);
                        layout_cheque_issue_date.setVisibility(View.VISIBLE);
                        layout_cheque_no.setVisibility(View.VISIBLE);
                        layout_payee_name.setVisibility(View.VISIBLE);
                        // The stored bank value can be wrapped in brackets, which are stripped:
                        // "[ABC]" becomes "ABC".
                        tv_bank_name.setText(paymentHistoryModel.getBank().replace("[","").replace("]",""));
                        tv_cheque_no.setText(paymentHistoryModel.getChequeNo());
                        account_number.setText(paymentHistoryModel.getAccountNo());

                        // The cheque issue date is epoch milliseconds, formatted with the same
                        // pattern as the transaction date.
                        Date cdate=new Date(paymentHistoryModel.getChequeIssueDate());
                        tv_cheque_issue_date.setText(sdf.format(cdate));
                        tv_cheque_no.setText(paymentHistoryModel.getChequeNo());
                        tv_payee_name.setText(paymentHistoryModel.getPayeeName());

                    }

                    else if(paymentHistoryModel.getPaymentMode().equals("DD"))
                    {
                        layout_bank.setVisibility(View.VISIBLE);
                        layout_dd_no.setVisibility(View.VISIBLE);
                        layout_dd_date.setVisibility(View.VISIBLE);
                        layout_payee_name.setVisibility(View.VISIBLE);
                        layout_micr_no.setVisibility(View.VISIBLE);
                        tv_bank_name.setText(paymentHistoryModel.getBank().replace("[","").replace("]",""));
                        tv_dd_no.setText(paymentHistoryModel.getDDNo());
                        account_number.setText(paymentHistoryModel.getAccountNo());

                        Date cdate=new Date(paymentHistoryModel.getDraftDate());
                        tv_dd_date.setText(sdf.format(cdate));
                        tv_dd_no.setText(paymentHistoryModel.getDDNo());
                        tv_micr_no.setText(paymentHistoryModel.getmICRNo());
                        tv_payee_name.setText(paymentHistoryModel.getPayeeName());

                    }

                    // The charge is a percentage of the integer total. For "2" and 500: 2/100*500
                    // gives 10.0, and the total is 510.0. Float string conversion keeps the ".0".
                    // A non-numeric value throws NumberFormatException, which the catch below
                    // handles.
                    Float transactionCharges=Float.valueOf(paymentHistoryModel.getEdusenseMiscellaneousCharges())/100*totalAmount;
                    Float totalTransactionAmount=totalAmount+transactionCharges;
                    tvEduMislaniousCharges.setText(transactionCharges+"");
                    tvTotalAmount.setText(totalTransactionAmount+"");
                }

                else
                {

                    // Fallback when no payment history is stored. It reads
                    // edusenseMiscellaneousCharges from the payment SDK's request data, which
                    // exists only after a payment in this app session.
                    JSONObject feesDeatilsJsonObject = new JSONObject((String) ((HashMap) PaymentRequest.getInstance().getCustomPostValues().get(0)).get("data"));
                    Float transactionCharges=Float.valueOf(feesDeatilsJsonObject.getString("edusenseMiscellaneousCharges"))/100*totalAmount;
                    Float totalTransactionAmount=totalAmount+transactionCharges;
                    tvEduMislaniousCharges.setText(transactionCharges+"");
                    tvTotalAmount.setText(totalTransactionAmount+"");

                }


            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }

        else
        {
            // No fee rows for this transaction: the receipt is hidden and a message is shown
            // asking the user to contact the school admin.
            main_layout.setVisibility(View.GONE);
            lyt_no_data.setVisibility(View.VISIBLE);
            error_message.setText(getResources().getString(R.string.no_fee_assign)+"\n"+getResources().getString(R.string.contact_school_admin));
            error_image.setImageResource(R.drawable.fees_notactivatd);

        }

    }

    /**
     * Writes an A4 document with margins of 5 (left), 30 (right), 30 (top) and 5 (bottom) points.
     * A 595 by 842 point box, which is A4 size, is drawn on the direct content with a 2-point
     * border and a blue fill, followed by one paragraph. It uses the same file name scheme as
     * createPdf.
     */
    public void createPdf1() throws IOException, DocumentException
    {
        String NAME_FILE = getResources().getString(R.string.transaction_file)+String.valueOf(timestamp)+".pdf";
        String NameFull = Config.SDCARD_PATH+ File.separator+"Documents"+File.separator+NAME_FILE;
        File outPutFile = new File(NameFull);
        if(outPutFile.exists())
            outPutFile.delete();
        float left = 5;
        float right = 30;
        float top = 30;
        float bottom = 5;
        Document document = new Document(PageSize.A4,left,right,top,bottom);
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(NameFull));
        PdfContentByte canvas = writer.getDirectContent();

        // page border
        Rectangle rect = new Rectangle(0, 0, 595, 842);
        rect.setBorder(Rectangle.BOX);
        rect.setBorderWidth(2);
        rect.setBackgroundColor(BaseColor.BLUE);
        canvas.rectangle(rect);

        Paragraph p = new Paragraph("Hi");
        document.add(p);

        document.close();

    }

   /**
    * Builds a cell from an image file path or URL; the true argument scales the image to fit the
    * cell.
    */
   public PdfPCell createImageCell(String path) throws DocumentException, IOException
    {
        Image img = Image.getInstance(path);
        return new PdfPCell(img, true);
    }

    /**
     * Same as the path version but from image bytes, with the cell height fixed at 30 points.
     */
    public PdfPCell createImageCell(byte[] path) throws DocumentException, IOException
    {
        Image img = Image.getInstance(path);
        PdfPCell cell = new PdfPCell(img, true);
        cell.setFixedHeight(30f);
        return cell;
    }

    /**
     * Builds a full-width 5-column table. Each row is label, value, spacer, label, value: student
     * name with payment mode, class with bank, and roll number with receipt number. A last row
     * holds three spacers and then the transaction ID. That is 20 cells, so every row is complete.
     */
    private void paymentinfoLayout(Document document) throws DocumentException
    {
        float fntSize = 12;

        PdfPTable table = new PdfPTable(5);
        table.setWidthPercentage(100f);
        Phrase phSep1;
        phSep1=new Phrase("");
        PdfPCell cell= new PdfPCell(new Phrase("hi"));

        // Turns the grey_light colour resource into an ARGB int for iText's BaseColor. It is used
        // as the background of the label cells and the spacer cells.
        BaseColor color = new BaseColor(ContextCompat.getColor(context,R.color.grey_light));
        cell.setBackgroundColor(color);
        cell.setBorder(0);
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);

        PdfPCell cellSep1= new PdfPCell(new Phrase("",FontFactory.getFont(FontFactory.COURIER, fntSize)));
        cellSep1.setBackgroundColor(color);
        cellSep1.setBorder(0);
        cellSep1.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellSep1.setHorizontalAlignment(Element.ALIGN_CENTER);

        // The same grey borderless cell is reused: setPhrase changes its text before each addCell.
        // Cells added with addCell(Phrase) use the table's default cell style instead.
        cell.setPhrase(new Phrase(getResources().getString(R.string.student_name),FontFactory.getFont(FontFactory.COURIER, fntSize)));
        table.addCell(cell);
        table.addCell(new Phrase(Edusense.childData.getFullName(),FontFactory.getFont(FontFactory.COURIER, fntSize)));
        table.addCell(cellSep1);
        cell.setPhrase(new Phrase(getResources().getString(R.string.payment_mode),FontFactory.getFont(FontFactory.COURIER, fntSize)));
        table.addCell(cell);
        cell.setPhrase(new Phrase(""+tvPaymentMode.getText(),FontFactory.getFont(FontFactory.COURIER, fntSize)));
        table.addCell(cell);


        cell.setPhrase(new Phrase(getResources().getString(R.string.class_name),FontFactory.getFont(FontFactory.COURIER, fntSize)));
        table.addCell(cell);
        table.addCell(new Phrase(Edusense.childData.getbatchName(),FontFactory.getFont(FontFactory.COURIER, fntSize)));
        table.addCell(cellSep1);
        cell.setPhrase(new Phrase(getResources().getString(R.string.bank),FontFactory.getFont(FontFactory.COURIER, fntSize)));
        table.addCell(cell);
        cell.setPhrase(new Phrase(""+tv_bank_name.getText(),FontFactory.getFont(FontFactory.COURIER, fntSize)));
        table.addCell(cell);

        cell.setPhrase(new Phrase(getResources().getString(R.string.roll_no),FontFactory.getFont(FontFactory.COURIER, fntSize)));
        table.addCell(cell);
        table.addCell(new Phrase(Edusense.childData.getRollNo(),FontFactory.getFont(FontFactory.COURIER, fntSize)));
        table.addCell(cellSep1);
        cell.setPhrase(new Phrase(getResources().getString(R.string.recipt_no),FontFactory.getFont(FontFactory.COURIER, fntSize)));
        table.addCell(cell);
        cell.setPhrase(new Phrase(""+tvReciptNo.getText(),FontFactory.getFont(FontFactory.COURIER, fntSize)));
        table.addCell(cell);


        table.addCell(cellSep1);
        table.addCell(cellSep1);
        table.addCell(cellSep1);

        cell.setPhrase(new Phrase(getResources().getString(R.string.transaction_id),FontFactory.getFont(FontFactory.COURIER, fntSize)));
        table.addCell(cell);
        cell.setPhrase(new Phrase(""+transaction_id.getText(),FontFactory.getFont(FontFactory.COURIER, fntSize)));
        table.addCell(cell);


        document.add(table);
    }

    /**
     * A page event that draws every row of the given table (rows 0 to -1) at x 80, y 75 on the
     * direct content each time a page ends.
     */
    public class FooterTable extends PdfPageEventHelper
    {
        protected PdfPTable footer;

        public FooterTable(PdfPTable footer)
        {
            this.footer=footer;
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document)
        {
            footer.writeSelectedRows(0,-1,80,75,writer.getDirectContent());
        }

}

}
