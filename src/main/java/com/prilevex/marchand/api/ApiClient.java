package com.prilevex.marchand.api;

import android.content.Context;
import android.preference.PreferenceManager;

import com.prilevex.marchand.BaseApplication;
import com.prilevex.marchand.R;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
   private static Retrofit retrofit=null;
   /**
    * Builds the Retrofit instance on the server address of the settings (PrefsActivity) and
    * reuses it until that address changes. Retrofit requires the base URL to end with "/".
    */
   public static Retrofit getRetrofit(){
       Context context = BaseApplication.getInstance();
       String baseUrl = PreferenceManager.getDefaultSharedPreferences(context)
               .getString("server_address", context.getString(R.string.server_address_default));
       if(retrofit==null || !retrofit.baseUrl().equals(HttpUrl.get(baseUrl))){
           Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl);

           builder.addConverterFactory(GsonConverterFactory.create());
           retrofit=builder.build();
       }
       return retrofit;
   }

}
