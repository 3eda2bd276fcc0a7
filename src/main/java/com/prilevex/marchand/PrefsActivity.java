package com.prilevex.marchand;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import retrofit2.Retrofit;

/**
 * Settings: the address of the merchant server that ApiClient talks to.
 */
public class PrefsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        EditTextPreference address = (EditTextPreference) findPreference("server_address");
        address.setSummary(address.getText());
        address.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // An address Retrofit can't use (unreadable, or a path not ending in "/") is refused
                // and the old one kept: Retrofit's own check tells.
                try {
                    new Retrofit.Builder().baseUrl(value.toString());
                } catch (IllegalArgumentException e) {
                    return false;
                }
                preference.setSummary(value.toString());
                return true;
            }
        });
    }
}
