/*
 * Lists a set of apps read from a JSON array stored as a string resource, showing each entry's
 * name, intro and icon in a list. Tapping a row opens that app's store listing through a market
 * details URI. onCreate parses the JSON into row maps and uses getIcon to pick each row's drawable
 * from its app id. The same list backs both the adapter and the click handler, so a row's position
 * maps straight to its entry.
 */
package com.zennotor.ldf.supercalendar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends AppCompatActivity {

    ListView lv_apps;
    /**
     * Row maps keyed by app_id, app_name, app_intro and app_logo. The click handler reads app_id
     * back by position, so rows must stay in the order they were added.
     */
    ArrayList<HashMap<String, Object>> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setSubtitle(getString(R.string.phonebot));

        actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        lv_apps = (ListView) findViewById(R.id.lv_apps);
        list = new ArrayList<>();

        String appjson = getString(R.string.appjson);
        try {
            // Each object must hold app_id, app_name and app_intro as strings. If any is missing,
            // getString throws JSONException and the loop stops before the adapter is set, so the
            // list shows nothing rather than a partial set.
            JSONArray array = new JSONArray(appjson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = array.getJSONObject(i);
                HashMap<String, Object> item = new HashMap<>();
                item.put("app_id", app.getString("app_id"));
                item.put("app_name", app.getString("app_name"));
                item.put("app_intro", app.getString("app_intro"));
                item.put("app_logo", getIcon(app.getString("app_id")));
                list.add(item);
            }
            SimpleAdapter adapter = new SimpleAdapter(
                    this,
                    list,
                    R.layout.appitem,
                    new String[]{"app_name", "app_intro", "app_logo"},
                    new int[]{R.id.tv_name, R.id.tv_intro, R.id.iv_icon});
            lv_apps.setAdapter(adapter);

            lv_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    // The position from the click indexes the same list the adapter was built
                    // from, so it gives that row's app id.
                    String id_str = (String) list.get(position).get("app_id");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + id_str));
                    startActivity(intent);
                }
            });

        } catch (JSONException e) {
            Log.d("wrong JSON:", appjson);
            e.printStackTrace();
        }


    }

    /**
     * Compares the id exactly, case included, against five known ids, each tied to its own
     * drawable. Any other id, including one with stray spaces, falls through to the default icon
     * below.
     */
    int getIcon(String app_id) {
        if (app_id.equals("tw.com.phonebot.fibarules")) return R.drawable.ibasketballrules_en;
        if (app_id.equals("tw.com.phonebot.fibarulestwpublic"))
            return R.drawable.ibasketballrules_tw;
        if (app_id.equals("tw.com.phonebot.fibarulesqatw")) return R.drawable.bkrules_tw;
        if (app_id.equals("tw.com.phonebot.fibarulesqacn")) return R.drawable.bkrules_cn;
        if (app_id.equals("tw.com.phonebot.fibarulescnpublic"))
            return R.drawable.ibasketballrules_cn;

        return R.drawable.bkrules_en;


    }

}
