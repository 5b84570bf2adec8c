package it.soldaro.mystudio;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import it.soldaro.mystudio.client.ApiClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyStudio extends Application {

    public static int accentColor;
    public static int secondaryColor;
    public static ApiClient apiClient;

    /**
     * Builds the one ApiClient on the base URL setting. Callbacks run on the main looper, as
     * Retrofit does on a phone.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        accentColor = getResources().getColor(R.color.accent);
        secondaryColor = getResources().getColor(R.color.secondary);
        apiClient = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build().create(ApiClient.class);
    }

}
