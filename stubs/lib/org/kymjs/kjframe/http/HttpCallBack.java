// Stand-in for KJFrame's HttpCallBack: KJHttp calls these on the main thread.
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {
    /** A 2xx answer, with its body. */
    public void onSuccess(String t) {
    }

    /** A non-2xx answer (its status and body), or -1 and the message of an I/O error. */
    public void onFailure(int errorNo, String strMsg) {
    }

    /** After onSuccess or onFailure. */
    public void onFinish() {
    }
}
