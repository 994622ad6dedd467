// Stand-in for me.jessyan:retrofit-url-manager (no registry serves it), used by DomainManager to
// switch the API domain at run time. Only what the app calls: getInstance(), setGlobalDomain(url)
// and with(builder), which attaches the interceptor that points each request at the global domain.
package me.jessyan.retrofiturlmanager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RetrofitUrlManager {

    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private volatile HttpUrl globalDomain;

    private final Interceptor interceptor = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            return chain.proceed(processRequest(chain.request()));
        }
    };

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    /** Adds the domain-switching interceptor to the client being built. */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(interceptor);
    }

    /** Every later request goes to this scheme, host and port; the path stays the request's. */
    public void setGlobalDomain(String domain) {
        HttpUrl url = HttpUrl.parse(domain);
        if (url == null) {
            throw new IllegalArgumentException("Not a valid domain: " + domain);
        }
        globalDomain = url;
    }

    public Request processRequest(Request request) {
        HttpUrl domain = globalDomain;
        if (domain == null) {
            return request;
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(domain.scheme())
                .host(domain.host())
                .port(domain.port())
                .build();
        return request.newBuilder().url(url).build();
    }
}
