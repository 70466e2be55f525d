package com.alipay.android.mpaas.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 忽略对一切返回值的处理
 */
public class OkHttpBlackhole implements Callback {
    /**
     * Both callbacks ignore their arguments; the response body is closed unread.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        // 静默处理
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // 静默处理
        response.close();
    }
}
