/*
 * Builds a multipart/form-data POST body by hand from a list of FileForm parts and turns the
 * server's reply into a JSONObject. Volley calls getBodyContentType and getBody when sending, then
 * parseNetworkResponse on the reply bytes, then deliverResponse with the parsed object. Parse
 * failures become a ParseError and reach the error listener instead of the listener.
 */
package com.syderel.educate.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Posts pictures as multipart/form-data, one part per {@link FileForm}, and parses the reply as a
 * JSON object.
 */
public class UploadFileRequest extends Request<JSONObject> {
    /**
     * Preceded by two more dashes, this marks each part, so a delimiter line reads
     * "------EducateUploadBoundary"; with two dashes after it, it closes the body. No part's bytes
     * may contain this text, or the server would split the body there.
     */
    private static final String BOUNDARY = "----EducateUploadBoundary";
    private final List<FileForm> forms;
    private final Response.Listener<JSONObject> listener;

    public UploadFileRequest(String url, List<FileForm> forms, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        // The list is kept by reference, not copied, so it must not change before Volley builds
        // the body.
        this.forms = forms;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            for (FileForm form : forms) {
                // For a part named file, with filename a.jpg and type image/jpeg, this writes the
                // delimiter line, the Content-Disposition and Content-Type headers, and a blank
                // line; the raw bytes and a CRLF follow. With an empty list, only the closing
                // delimiter is written.
                bos.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + form.getName()
                        + "\"; filename=\"" + form.getFileName() + "\"\r\nContent-Type: " + form.getMineType()
                        + "\r\n\r\n").getBytes("UTF-8"));
                bos.write(form.getValue());
                bos.write("\r\n".getBytes("UTF-8"));
            }
            bos.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // getBody may throw only AuthFailureError, so an IOException from writing or encoding
            // is rethrown as one, with its message.
            throw new AuthFailureError(e.getMessage());
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the Content-Type header, or UTF-8 when none is
            // given; the reply's cache headers become the cache entry.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
