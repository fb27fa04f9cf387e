// Stand-in for the maker's server envelope (com.vivalab retrofit layer): {"code":0,"message":"ok","data":...};
// code 0 means success (wire format: standin.backend.BackendServer).
package com.vivalab.vivalite.retrofit.entity.base;

public class MiddleBaseDataWrapper<T> {
    public int code;
    public String message;
    public T data;
}
