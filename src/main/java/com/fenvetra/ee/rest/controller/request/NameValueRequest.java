package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResponseStatus;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class NameValueRequest extends BaseRequest implements NameValueSource {

    private static final String[] REQUEST_STRINGS;

    static {
        REQUEST_STRINGS = new String[] {
                decode(""),
                decode("")
        };
    }

    // Decodes an obfuscated request string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public NameValueRequest(final String server, final int port, final String application,
                            AgentLogger agentLogger, List<NameValuePair> nameValueParams) {
        super(server, port, application, agentLogger);
        queryString = buildQueryString(REQUEST_STRINGS[1], nameValueParams);
    }

    /** A request to the controller named by its address, over https if {@code ssl}. */
    public NameValueRequest(final String server, final int port, final boolean ssl,
                            AgentLogger agentLogger, List<NameValuePair> nameValueParams) {
        this(server, port, (String) null, agentLogger, nameValueParams);
        setSsl(ssl);
    }

    private final List<File> files = new ArrayList<File>();

    /** Uploads the file with the request (as multipart form data). */
    public void addFile(File file) {
        files.add(file);
    }

    @Override
    protected HttpEntity createEntity() {
        if (files.isEmpty()) {
            return super.createEntity();
        }
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (File file : files) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                body.write(Files.readAllBytes(file.toPath()));
                body.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new ByteArrayEntity(body.toByteArray(), ContentType.create("multipart/form-data").withParameters(
                new org.apache.http.message.BasicNameValuePair("boundary", boundary)));
    }

    private static String buildQueryString(final String queryName, 
                                           final List<NameValuePair> list) {


        boolean flag = AgentFlags.FLOW_FLAG;
        final StringBuilder query = new StringBuilder();
        query.append(queryName);
        for (final Iterator<NameValuePair> nvpairIter = 
                list.iterator(); nvpairIter.hasNext();) {
            final NameValuePair nvpair = (NameValuePair) nvpairIter.next();
            final String name = nvpair.getName();
            String value = nvpair.getValue();
            if (value == null) {
                value = "";
            }
            query.append(name).append("")
                 .append(value);
            if (nvpairIter.hasNext()) {
                query.append("");
            }
            if (flag) {
                break;
            }
        }

        return query.toString();
    }

    protected String getPath() {
        return REQUEST_STRINGS[0];
    }

    public ResponseStatus getContext() {
        return super.getStatus();
    }
}
