package org.apache.commons.fileupload.httpserv;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;

/**
 * High level API for processing file uploads received as a HTTP request.
 *
 * Wraps an {@link HttpRequest} in an {@link HttpServRequestContext} and hands it
 * to the {@link FileUpload} processing, using the configured {@link FileItemFactory}.
 */
public class HttpServFileUpload extends FileUpload
{

    /**
     * Constant for HTTP POST method.
     */
    private static final String POST_METHOD = "POST";

    // ---------------------------------------------------------- Constructors


    /**
     * Constructs an instance of this class which uses the supplied factory to
     * create <code>FileItem</code> instances.
     *
     * @param fileItemFactory The file item factory to use.
     */
    public HttpServFileUpload(FileItemFactory fileItemFactory) {
        super(fileItemFactory);
    }

    /**
     * Constructs an uninitialized instance of this class. A factory must be
     * configured, using {@link #setFileItemFactory(FileItemFactory)}, before attempting
     * to parse requests.
     *
     */
    public HttpServFileUpload() {
        super();
    }


    // --------------------------------------------------------- Public methods


    /**
     * Returns true if the HttpRequest is a POST request with an entity
     * and multipart content.
     *
     * @param req The HttpRequest to be validated.
     * @return <code>true</code> if <code>request</code> is a valid, multipart
     * request; otherwise <code>false</code>.
     */
    public static final boolean isMultipartContent(HttpRequest req) {
        // && binds tighter than ?:, so the content type is only checked for a POST that carries an
        // entity. Any other request returns false. The method match ignores case, so "post" passes
        // too.
        return POST_METHOD.equalsIgnoreCase(req.getRequestLine().getMethod()) &&
                req instanceof HttpEntityEnclosingRequest ? FileUploadBase.isMultipartContent(
                        new HttpServRequestContext(req)) : false;
    }


    /**
     * Returns an iterator, which allows to traverse the file items,
     * which have been uploaded.
     *
     * @param req The HTTP request to parse.
     *
     * @return An iterator, allowing to traverse the file items.
     *
     * @throws FileUploadException Parsing or processing the
     *   file item failed.
     * @throws IOException An I/O error occurred.
     */
    public FileItemIterator getItemIterator(HttpRequest req)
            throws FileUploadException, IOException {
        // The streaming iterator reads parts as the request body is consumed. Each part should be
        // read before moving on to the next.
        return super.getItemIterator(new HttpServRequestContext(req));
    }

    /**
     * Parses the multipart content of the HTTP request into a map
     * of field names to file items.
     *
     * @param req The HTTP request to parse.
     * @return A map of {@link FileItem} instances, which were parsed
     *   from the request.
     * @throws FileUploadException Parsing the request failed.
     */
    public Map<String, List<FileItem>> parseParameterMap(HttpRequest req)
            throws FileUploadException {
        // Items are grouped by field name. A name sent more than once keeps every item, in request
        // order.
        return parseParameterMap(new HttpServRequestContext(req));
    }


    /**
     * Parses the multipart content of the HTTP request into a list
     * of file items.
     *
     * @param req The HTTP request to parse.
     * @return A list of {@link FileItem} instances, which were parsed
     *   from the request.
     * @throws FileUploadException Parsing the request failed.
     */
    public List<FileItem> parseRequest(HttpRequest req)
            throws FileUploadException {
        // Parsing consumes the request body, so use only one parse or iterator method per request.
        // Items come from the configured FileItemFactory.
        return parseRequest(new HttpServRequestContext(req));
    }

}
