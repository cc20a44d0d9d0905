/*
 * OkHttp interceptor that makes sure a request carries a current access token before it is sent.
 * When the stored token has expired, it first tries a synchronous refresh through AuthManager. If
 * refresh fails while the stored refresh data still looks usable, it answers with a local 401
 * without contacting the server. Otherwise it adds the Authorization header and JSON content
 * headers and passes the request on.
 */
package com.pelranor.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        AuthManager authManager = AuthManager.getInstance();
        // Runs the blocking refresh on the thread executing this request.
        if(!authManager.isLoggedIn()) {
            authManager.refreshTicket();
        }
        // Refresh failed but login info remains, so a synthetic 401 is returned; with no login
        // info, the request still goes out with the stored token, which may be empty.
        if (!authManager.isLoggedIn() && authManager.hasLoginInfo()) {
            try {
                return new Response.Builder()
                        .code(401)
                        .message("Unable to refresh authentication")
                        .request(chain.request())
                        .protocol(Protocol.HTTP_1_1)
                        .body(ResponseBody.create(null, ""))
                        .build();
            } catch (Exception ex) {
                //If we can't create the error, let okhttp send the request to the server.
                return chain.proceed(chain.request());
            }

        } else {
            // Header value is "ugn " followed by the stored access token.
            String authKey = "ugn " + authManager.getAccessToken();
            Request original = chain.request();
            Request request = original.newBuilder()
                    .header("Authorization", authKey)
                    .header("Content-Type", "application/json")
                    .header("Accept", "application/json")
                    .method(original.method(), original.body())
                    .build();
            return chain.proceed(request);
        }
    }
}
