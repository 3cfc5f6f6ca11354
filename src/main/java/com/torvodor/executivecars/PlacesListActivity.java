/*
 * Searches places as the user types. Each text change cancels pending requests, clears the list
 * and, for non-empty input, queries the place/autocomplete/json endpoint under the maps_url
 * preference with the stored key. A successful reply fills two parallel lists: descriptions, which
 * the adapter shows, and place ids. Tapping a row returns the pair at that index with RESULT_OK.
 */
package com.torvodor.executivecars;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Place search: lists the Place Autocomplete predictions for what the user types; a tap returns
 * the prediction's description as "address" and its place id as "placeid".
 */
public class PlacesListActivity extends AppCompatActivity {
    SharedPreferences prefs;
    AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Index i of descriptions and index i of placeIds always belong to the same prediction,
     * because showPredictions fills both in one loop.
     */
    List<String> descriptions = new ArrayList<>();
    List<String> placeIds = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_list);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ListView listPlaces = (ListView) findViewById(R.id.list_places);
        // The adapter wraps the descriptions list itself, not a copy. So clearing and refilling
        // that list followed by notifyDataSetChanged is all a refresh needs.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, descriptions);
        listPlaces.setAdapter(adapter);
        listPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("address", descriptions.get(position));
                // The tapped position is valid for placeIds too, since both lists have the same
                // length.
                intent.putExtra("placeid", placeIds.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        ((EditText) findViewById(R.id.edit_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing spaces are trimmed, so input of only spaces counts as empty
                // and sends no request.
                search(s.toString().trim());
            }
        });
    }

    void search(String input) {
        // Passing true lets requests already running be interrupted, so replies for earlier text
        // are cancelled before the next query goes out.
        client.cancelAllRequests(true);
        // The list is emptied before anything is sent. Empty input, or a request that fails,
        // therefore leaves no rows behind.
        showPredictions(null);
        if (input.isEmpty())
            return;
        RequestParams params = new RequestParams();
        params.put("input", input);
        params.put("key", prefs.getString("key", ""));
        // When maps_url is not set, the default base URL is used and the endpoint path is appended
        // to it.
        client.get(prefs.getString("maps_url", "https://maps.googleapis.com/maps/api/") + "place/autocomplete/json",
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // optJSONArray gives null when the reply has no predictions array, and
                        // showPredictions treats null as an empty result.
                        showPredictions(response.optJSONArray("predictions"));
                    }
                });
    }

    void showPredictions(JSONArray predictions) {
        descriptions.clear();
        placeIds.clear();
        // The null check sits in the loop condition, so a null array skips the loop and the lists
        // stay empty.
        for (int i = 0; predictions != null && i < predictions.length(); i++) {
            descriptions.add(predictions.optJSONObject(i).optString("description"));
            placeIds.add(predictions.optJSONObject(i).optString("place_id"));
        }
        adapter.notifyDataSetChanged();
    }
}
