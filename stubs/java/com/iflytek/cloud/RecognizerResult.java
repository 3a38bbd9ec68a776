// Stand-in for the iFlytek MSC speech library (not served by any registry): only the members the app calls.
package com.iflytek.cloud;

/** A recognition result: JSON of the form {"ws":[{"cw":[{"w":"..."}]},...]}. */
public class RecognizerResult {
    private final String mResultString;

    public RecognizerResult(String resultString) {
        mResultString = resultString;
    }

    public String getResultString() {
        return mResultString;
    }
}
