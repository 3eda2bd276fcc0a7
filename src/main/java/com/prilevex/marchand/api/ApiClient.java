package com.prilevex.marchand.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
   private static Retrofit retrofit=null;
   /**
    * Builds the Retrofit instance once and reuses it afterwards. Retrofit requires the base URL to
    * end with "/".
    */
   public static Retrofit getRetrofit(){
       if(retrofit==null){
           Retrofit.Builder builder = new Retrofit.Builder().baseUrl("https://merchant-api.example/");

           builder.addConverterFactory(GsonConverterFactory.create());
           retrofit=builder.build();
       }
       return retrofit;
   }

}
