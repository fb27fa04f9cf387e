// Stand-in for the maker's retrofit layer (com.vivalab): base of the app's API clients; RequestBuilder = RetrofitRequest.Factory.
package com.vivalab.vivalite.retrofit;

public class BaseRetrofitClient {
    public static class RequestBuilder extends RetrofitRequest.Factory {
    }
}
