/*
 * Gson-mapped list entry; its id feeds the ApiClient path parameters.
 */
package it.soldaro.mystudio.client.model;

import com.google.gson.annotations.SerializedName;

public class Consultant {
    @SerializedName("name")
    public String name;

    @SerializedName("id")
    public int id;
}
