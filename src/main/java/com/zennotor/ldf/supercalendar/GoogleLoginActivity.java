/*
 * Lets the user sign in with a Google account and then back up or restore the local games table in
 * games.db through a remote HTTP endpoint keyed by the account email. onStart and the sign-in
 * result both end in updateUI, which enables the upload and download buttons and binds their
 * listeners only when an account exists. Upload turns the games table into a JSON array with
 * cur2Json, asks for confirmation, then BackupTask posts the email and content off the main
 * thread. Download posts the email with DownloadTask, parses the returned JSON and, once the user
 * confirms, replaces every games row in one transaction, tells three widget providers to update,
 * and closes the activity.
 */
package com.zennotor.ldf.supercalendar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginActivity extends AppCompatActivity {

    TextView tv_email;
    Button bt_upload, bt_download;

    /**
     * Built once in onCreate from the sign-in options; signIn depends on it, so it must exist
     * before the sign-in button can be clicked.
     */
    GoogleSignInClient mGoogleSignInClient;
    SignInButton signInButton;
    /**
     * Passed to startActivityForResult and checked again in onActivityResult, so results from
     * other launched activities are ignored.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * The same file name MonthGameActivity opens, so backups and restores work on the games the
     * rest of the app shows.
     */
    private static final String DATABASE_NAME = "games.db";
    /**
     * Opened by the upload handler and the restore handler and closed at the end of each, so no
     * handle stays open between operations.
     */
    private SQLiteDatabase mSQLiteDatabase = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_login);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle(getString(R.string.app_name));
        actionbar.setSubtitle(getString(R.string.app_cloud));
        actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));

        tv_email = (TextView) findViewById(R.id.tv_email);
        bt_upload = (Button) findViewById(R.id.bt_upload);
        bt_download = (Button) findViewById(R.id.bt_download);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);

        signInButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only the sign-in button has this listener, so the switch has a single case.
                switch (v.getId()) {
                    case R.id.sign_in_button:
                        signIn();
                        break;
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listening if already a user logged
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // Runs on every start, so coming back to this screen checks the buttons again; a null
        // account means nobody has signed in, and upload and download are disabled.
        updateUI(account);
    }

    /**
     * Switches the screen between signed-in and signed-out states. Each call binds new click
     * listeners, which replace the earlier ones. The listeners capture the email in gmail, so
     * later clicks post the address that was current when they were bound.
     */
    public void updateUI(final GoogleSignInAccount account){
        if (account != null) {
            signInButton.setEnabled(false);
            tv_email.setText(account.getEmail());
            final String gmail=account.getEmail();
            bt_download.setEnabled(true);
            bt_upload.setEnabled(true);
            bt_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //SQLite 資料轉換為JSON格式存放
                    mSQLiteDatabase = openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
                    // The condition 1 is always true, so every game is selected; sorting by date
                    // and then time uploads the games in date and time order.
                    String command = "Select * from games where 1 order by game_date ASC, game_time ASC";
                    Cursor c  = mSQLiteDatabase.rawQuery(command, null);
                    // cur2Json closes the cursor itself, so only the database is closed here.
                    JSONArray resultSet = cur2Json(c);
                    mSQLiteDatabase.close();
                    // The data is read when the button is clicked, before the dialog appears, so
                    // the confirm button uploads that copy even if the table changes while the
                    // dialog is open.
                    final String contentString=resultSet.toString();
                    AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(GoogleLoginActivity.this);
                    alertdialogbuilder.setTitle(getString(R.string.upload));
                    alertdialogbuilder.setMessage(getString(R.string.privacy)+"\n"+getString(R.string.backupwarning));
                    alertdialogbuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Argument order matters: doInBackground reads the email from
                                // index 0 and the JSON content from index 1.
                                new BackupTask().execute(gmail,contentString);
                            }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
                }
            });
            bt_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // DownloadTask reads only index 0, the account email.
                    new DownloadTask().execute(gmail);
                }
            });
        } else {
            // Signed out: only signing in is possible until an account arrives through onStart or
            // handleSignInResult.
            signInButton.setEnabled(true);
            tv_email.setText(getString(R.string.notlogin));
            bt_download.setEnabled(false);
            bt_upload.setEnabled(false);
        }
    }

    // Mathod to convert Cursor to JSONArray
    public JSONArray cur2Json(Cursor cursor) {

        // Walks the rows from first to last and builds one JSON object per row, keyed by column
        // name. Each value has double quotes replaced by QUOTE and single quotes by SQUOTE, so a
        // note He said "hi" is stored as He said QUOTEhiQUOTE.
        JSONArray resultSet = new JSONArray();
        // On an empty cursor isAfterLast is already true, so the loop is skipped and an empty
        // array [] is returned.
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();

            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try{
                        // getString gives null for an SQL NULL value, so replace throws; the catch
                        // logs it and that column is simply missing from the row object.
                        rowObject.put(cursor.getColumnName(i), cursor.getString(i).replace("\"","QUOTE").replace("'","SQUOTE"));
                    } catch (Exception e) {
                        Log.d("JSON", e.getMessage());
                    }
                }
            }
            // The row is added even when some of its columns failed, so the array always has one
            // entry per cursor row.
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        // The cursor is closed here, so callers must not use it after this call.
        cursor.close();
        return resultSet;
    }

    private void signIn() {
        // The result comes back through onActivityResult with RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // The task has already finished, so handleSignInResult can read its result at once.
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult turns a failed sign-in into an ApiException; both paths end in updateUI,
            // so the buttons always match the outcome.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Signed in successfully, show authenticated UI.
            updateUI(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("Exception Google", "signInResult:failed code=" + e.getStatusCode());
            // A failed sign-in is shown as signed out, which disables backup and restore.
            updateUI(null);
        }
    }

    private String ivString = "1030041509140621";
    /**
     * AES encryption
     *
     * @param cleartext plain text
     * @return encrypted string
     */
    private static String EncryptAES(String iv, String key,
                                     String cleartext) throws UnsupportedEncodingException {
        // The IV and key are the UTF-8 bytes of the given strings, so the IV must be 16 bytes and
        // the key a length AES accepts (16, 24 or 32 bytes); otherwise init throws and null is
        // returned.
        byte[] ivBytes = iv.getBytes("UTF-8");
        byte[] keyBytes = key.getBytes("UTF-8");
        byte[] enc = cleartext.getBytes("UTF-8");
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
            byte[] encrypt = cipher.doFinal(enc);

            // Base64.DEFAULT breaks the output into lines and adds newlines, so the returned text
            // can contain line breaks.
            return Base64.encodeToString(encrypt, Base64.DEFAULT);
        } catch (Exception e) {
            // Any cipher error gives null instead of an exception; callers must check for null.
            return null;
        }
    }


    /**
     * Posts the email to the restore endpoint and keeps the raw reply in resultString. On the UI
     * thread it then reports that no backup exists or offers to overwrite the local games.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Starts empty so onPostExecute can still compare it when the request fails; an empty
         * string then fails JSON parsing and the restore-failed message is shown.
         */
        String resultString = "";
        ProgressDialog dialog;

        /**
         * Runs on the UI thread before doInBackground; onPostExecute dismisses this dialog.
         */
        protected void onPreExecute() {
            dialog = ProgressDialog.show(GoogleLoginActivity.this, getString(R.string.download),
                    getString(R.string.wait));
        }

        @Override
        protected String doInBackground(String... strings) {
            String url;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost;
            url = "https://www.calendar-backup.example/myrefcalendar/myrefcalendar_restore.php";
            // Sends the device's default HTTP agent string, read from the system property
            // http.agent, as the User-Agent header.
            httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
            httppost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("email", strings[0]));
            MD5(strings[0]);

            UrlEncodedFormEntity uef = null;
            try {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // expected to run.
                uef = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httppost.setEntity(uef);

            HttpResponse response = null;
            try {
                response = httpclient.execute(httppost);
                resultString= EntityUtils.toString(response.getEntity());
                // Every ADDCHAR in the reply is turned back into a plus sign before parsing; for
                // example 1ADDCHAR1 becomes 1+1.
                resultString=resultString.replace("ADDCHAR","+");
                Log.d("result",resultString);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // The result goes through the resultString field, so onPostExecute ignores its
            // parameter.
            return null;
        }

        protected void onPostExecute(String result) {
            dialog.dismiss();
            // A reply of exactly "0" means the server holds no backup for this email.
            if (resultString.equals("0")){
                Toast.makeText(GoogleLoginActivity.this,getString(R.string.nodata),Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONArray json=new JSONArray(resultString);
                    final JSONObject joResult=json.getJSONObject(0);
                    // backup_content is a string that holds a JSON array, so it is parsed a second
                    // time to get the games.
                    final JSONArray jaResult=new JSONArray(joResult.getString("backup_content"));
                    AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(GoogleLoginActivity.this);
                    alertdialogbuilder.setTitle(getString(R.string.overwritetitle));
                    // The dialog shows how many games the backup has (the array length) and its
                    // backup_time, with GMT in front.
                    alertdialogbuilder.setMessage(getString(R.string.overwrite)+"\n"+getString(R.string.numberofgames)+jaResult.length()+" \n"+getString(R.string.backuptime)+"GMT "+joResult.getString("backup_time"));
                    alertdialogbuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mSQLiteDatabase = openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
                                    // The backup replaces the games all at once or not at all.
                                    mSQLiteDatabase.beginTransaction();
                                    // All existing games are deleted first; because this is inside
                                    // the transaction, a rollback brings them back.
                                    mSQLiteDatabase.execSQL("Delete from games");
                                    for (int i=0;i<jaResult.length();i++){
                                        try {
                                            JSONObject joGame=jaResult.getJSONObject(i);
                                            // Values are bound in order to the thirteen
                                            // placeholders below. Text fields turn QUOTE back into
                                            // a double quote; date, time, score, role, salary and
                                            // evaluation values are kept as they are.
                                            Object[] game_content = new Object[]{
                                                    joGame.getString("game_name").replace("QUOTE","\""),
                                                    joGame.getString("game_location").replace("QUOTE","\""),
                                                    joGame.getString("game_date"),
                                                    joGame.getString("game_time"),
                                                    joGame.getString("game_teamA").replace("QUOTE","\""),
                                                    joGame.getString("game_teamB").replace("QUOTE","\""),
                                                    joGame.getString("game_scoreA"),
                                                    joGame.getString("game_scoreB"),
                                                    joGame.getString("game_role"),
                                                    joGame.getString("game_partners").replace("QUOTE","\""),
                                                    joGame.getString("game_salary"),
                                                    joGame.getString("game_note").replace("QUOTE","\""),
                                                    joGame.getString("game_selfevaluation")};
                                            // Only these thirteen columns are written, so any
                                            // other field in a backup object, such as game_id, is
                                            // ignored.
                                            String sql = "INSERT INTO games (game_name,game_location,game_date,game_time,game_teamA,game_teamB,game_scoreA,game_scoreB,game_role,game_partners,game_salary,game_note,game_selfevaluation) values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
                                            Log.d("sql",sql);
                                            mSQLiteDatabase.execSQL(sql, game_content);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Ending the transaction without marking it successful
                                            // rolls it back, so the delete is undone and the old
                                            // games stay.
                                            mSQLiteDatabase.endTransaction();
                                            mSQLiteDatabase.close();
                                            Toast.makeText(GoogleLoginActivity.this,getString(R.string.restoreunsuccess),Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    // Marks the transaction as successful so endTransaction
                                    // commits the delete and all inserts together.
                                    mSQLiteDatabase.setTransactionSuccessful();
                                    mSQLiteDatabase.endTransaction();
                                    mSQLiteDatabase.close();
                                    //發送UPDATE widget訊息
                                    Intent intent=new Intent(GoogleLoginActivity.this,NextGameWidget.class);
                                    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());
                                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getApplication(), NextGameWidget.class));
                                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                                    sendBroadcast(intent);
                                    Intent intent2=new Intent(GoogleLoginActivity.this,StatisticsWidget.class);
                                    intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                                    AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(getApplication());
                                    int[] appWidgetIds2 = appWidgetManager2.getAppWidgetIds(new ComponentName(getApplication(), StatisticsWidget.class));
                                    intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds2);
                                    sendBroadcast(intent2);
                                    Intent intent3=new Intent(GoogleLoginActivity.this,NextGameStatisticsWidget.class);
                                    intent3.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                                    AppWidgetManager appWidgetManager3 = AppWidgetManager.getInstance(getApplication());
                                    int[] appWidgetIds3 = appWidgetManager3.getAppWidgetIds(new ComponentName(getApplication(), NextGameStatisticsWidget.class));
                                    intent3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds3);
                                    sendBroadcast(intent3);
                                    Toast.makeText(GoogleLoginActivity.this,getString(R.string.restoresuccess),Toast.LENGTH_SHORT).show();
                                    // Closes this screen only after a restore that succeeded; a
                                    // cancel or a failure leaves it open.
                                    finish();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GoogleLoginActivity.this,getString(R.string.restoreunsuccess),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Posts the email and the JSON content as form fields to the backup endpoint; a reply of
     * exactly "1" counts as success, and anything else, including the empty string left by a
     * network error, counts as failure.
     */
    private class BackupTask extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        String resultString="";


        protected void onPreExecute() {
            dialog = ProgressDialog.show(GoogleLoginActivity.this, getString(R.string.upload),
                    getString(R.string.wait));

        }

        @Override
        protected String doInBackground(String... strings) {
            String url;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost;
            url = "https://www.calendar-backup.example/myrefcalendar/myrefcalendar_backup.php";
            httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
            httppost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("email", strings[0]));
            // content holds the text of the JSON array cur2Json built, with quotes already
            // replaced.
            nameValuePairs.add(new BasicNameValuePair("content", strings[1]));

            UrlEncodedFormEntity uef = null;
            try {
                uef = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httppost.setEntity(uef);

            HttpResponse response = null;
            try {
                response = httpclient.execute(httppost);
                // The whole body is kept for onPostExecute, which checks it against "1".
                resultString= EntityUtils.toString(response.getEntity());
                Log.d("result",resultString);

            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }

        protected void onPostExecute(String result) {
            dialog.dismiss();
            if (resultString.equals("1")){
                Toast.makeText(GoogleLoginActivity.this,getString(R.string.backupsuccess),Toast.LENGTH_SHORT).show();
            } else{
                Toast.makeText(GoogleLoginActivity.this,getString(R.string.backupunsuccess),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the MD5 digest as lowercase hex. Each char is cut to its low 8 bits instead of being
     * UTF-8 encoded, so the result equals the MD5 of the text only for chars up to 255. If MD5 is
     * unavailable it returns an empty string.
     */
    public static String MD5(String md5) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        char[] charArray = md5.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = md.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking turns the signed byte into 0..255; for example byte -1 becomes 255, which
            // prints as ff.
            int val = ((int) md5Bytes[i]) & 0xff;
            // Single hex digits get a leading zero, so 10 prints as 0a and the result is always 32
            // characters.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    /**
     * Uses the same IV and key rules and the same CBC/PKCS5 settings as EncryptAES, but decrypts,
     * and returns the plain bytes; any cipher error, such as bad padding or a wrong key length,
     * gives null.
     */
    private static byte[] DecryptAES(String iv, String key,
                                     String ciphertext) throws UnsupportedEncodingException {
        byte[] ivBytes = iv.getBytes("UTF-8");
        byte[] keyBytes = key.getBytes("UTF-8");
        byte[] enc = ciphertext.getBytes("UTF-8");
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            return cipher.doFinal(enc);
        } catch (Exception e) {
            return null;
        }
    }
}
