/*
 * Turns a failed Retrofit response into an exception whose message reads, for example, "Api
 * Response 404 Not Found", or ends after the code when there is no message.
 */
package com.pelranor.api;

import retrofit2.Response;

public class ApiResponseException extends Exception {

    public ApiResponseException(Response response) {
        super("Api Response " + response.code() + " " + (response.message() != null ? response.message() : ""));
    }
}
