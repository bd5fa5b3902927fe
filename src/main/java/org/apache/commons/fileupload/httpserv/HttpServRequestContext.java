package org.apache.commons.fileupload.httpserv;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.fileupload.RequestContext;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.util.EntityUtils;

/**
 * Provides access to the request information needed for a request made to
 * an httpcore server: content type, length, character encoding and body.
 */
public class HttpServRequestContext implements RequestContext
{
    private final HttpEntity entity;

    public HttpServRequestContext(HttpRequest request) {
        // Only entity-enclosing requests such as POST can be passed; others throw
        // ClassCastException.
        entity = ((HttpEntityEnclosingRequest) request).getEntity();
    }

    public String getCharacterEncoding() {
        // null when the content type names no charset.
        return EntityUtils.getContentCharSet(entity);
    }

    public String getContentType() {
        Header header = entity.getContentType();
        return header == null ? null : header.getValue();
    }

    public int getContentLength() {
        // An unknown length stays -1. Lengths above 2^31-1 wrap when cast to int.
        return (int) entity.getContentLength();
    }

    public InputStream getInputStream() throws IOException {
        return entity.getContent();
    }
}
