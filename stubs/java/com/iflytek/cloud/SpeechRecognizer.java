// Stand-in for the iFlytek MSC speech library (not served by any registry): only the members the app calls.
package com.iflytek.cloud;

/** Only used as a field type by the app. */
public class SpeechRecognizer {
}
