package com.sellalor.tsy.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splits a Retrofit reply into success (HTTP 2xx with a body), failure (any other reply) and
 * timeout (no reply: the request failed or timed out).
 */
public abstract class RequestCallBack<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            try {
                onSuccess(call, response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            onFailed(call, response);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onRequestTimeOut(call, t);
    }

    public abstract void onSuccess(Call<T> call, Response<T> response) throws Exception;

    public abstract void onFailed(Call<T> call, Response<T> response);

    public abstract void onRequestTimeOut(Call<T> call, Throwable t);
}
