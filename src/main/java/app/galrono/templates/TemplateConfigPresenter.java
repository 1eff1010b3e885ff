/*
 * Downloads the template configuration JSON over HTTP, parses it with Gson into a
 * TemplatesConfigBean and hands it to the attached TemplateConfigView on the main thread. The
 * blocking request runs on a fresh thread from Schedulers.newThread.
 */
package app.galrono.templates;

import io.reactivex.Observable;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesConfigBean;
import com.google.gson.Gson;

import app.base.EmptyObserver;
import app.logging2.Logger;
import e.n.b.http.OkHttpManager;
import app.util2.StreamUtils;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TemplateConfigPresenter extends BaseConfigPresenter{

    public static final String TAG = "n";

    public void loadTemplateConfig() {
        Observable.create((ObservableOnSubscribe<TemplatesConfigBean>) emitter -> {
            Request request = new Request.Builder()
                    .url("http://config.example/files/app/android/template_config.json").get().build();
            Response response = null;
            try {
                Call call = OkHttpManager.getClient().newCall(request);
                // execute() blocks, which is why the whole source is subscribed on a new thread.
                response = call.execute();
                ResponseBody body = response.body();
                // A missing body becomes an IOException so it follows the same logging path as
                // network and parse errors.
                if (body == null) {
                    throw new IOException("load template config config failed");
                }
                String json = body.string();
                TemplatesConfigBean templatesConfig = new Gson().fromJson(json, TemplatesConfigBean.class);
                emitter.onNext(templatesConfig);
            } catch (Exception e) {
                Logger.error(TAG, "load template config failed: " + e);
            } finally {
                // Runs on success and failure alike; response is still null here if execute threw.
                StreamUtils.closeQuietly(response);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<TemplatesConfigBean>() {
                    @Override
                    public void onNext(TemplatesConfigBean templatesConfig) {
                        // The view may have detached while the request was in flight.
                        if (getView() != null) {
                            getView().showConfig(templatesConfig);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
