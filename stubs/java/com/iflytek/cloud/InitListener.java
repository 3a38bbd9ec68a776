// Stand-in for the iFlytek MSC speech library (not served by any registry): only the members the app calls.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
