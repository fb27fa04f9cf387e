// Stand-in for the maker's retrofit layer (com.vivalab): another name for RetrofitClient.create.
package com.vivalab.vivalite.retrofit;

public class RetrofitManager {
    public static <T> T createService(Class<T> type) {
        return RetrofitClient.create(type);
    }
}
