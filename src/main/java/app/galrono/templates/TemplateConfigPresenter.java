package app.galrono.templates;

import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesConfigBean;
import com.google.gson.Gson;

import app.base.EmptyObserver;
import app.logging2.Logger;
import e.n.b.http.OkHttpManager;
import app.util2.StreamUtils;

import i.a.e_2;
import i.a.i.b.a_2;
import i.a.p.b_2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the remote template config and hands it to the bound TemplateConfigView.
 */
public class TemplateConfigPresenter extends BaseConfigPresenter{

    public static final String TAG = "n";

    public void loadTemplateConfig() {
        i.a.c_2.a((e_2<TemplatesConfigBean>) emitter -> {
            Request request = new Request.Builder()
                    .url("http://config.example/files/app/android/template_config.json").get().build();
            Response response = null;
            try {
                Call call = OkHttpManager.getClient().newCall(request);
                response = call.execute();
                ResponseBody body = response.body();
                // A missing body is turned into an exception so it takes the same log-only path as
                // network and parse errors.
                if (body == null) {
                    throw new IOException("load template config config failed");
                }
                // The body is read fully before the finally block closes the response.
                String json = body.string();
                TemplatesConfigBean templatesConfig = new Gson().fromJson(json, TemplatesConfigBean.class);
                emitter.a(templatesConfig);
            } catch (Exception e) {
                Logger.error(TAG, "load template config failed: " + e);
            } finally {
                StreamUtils.closeQuietly(response);
            }
        }).b(b_2.c()).a(a_2.a())
                .a(new EmptyObserver<TemplatesConfigBean>() {
                    @Override
                    public void a(TemplatesConfigBean templatesConfig) {
                        // The view may have detached while the request was running.
                        if (getView() != null) {
                            getView().showConfig(templatesConfig);
                        }
                    }

                    @Override
                    public void a(Throwable e) {
                        super.a(e);
                    }
                });
    }
}
