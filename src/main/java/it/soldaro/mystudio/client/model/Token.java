/*
 * Gson-mapped reply from the subscription endpoint carrying a token string.
 */
package it.soldaro.mystudio.client.model;

import com.google.gson.annotations.SerializedName;

public class Token {
    @SerializedName("token")
    public String token;
}
