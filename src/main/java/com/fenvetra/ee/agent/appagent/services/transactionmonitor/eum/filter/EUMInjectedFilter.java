package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMDelegate;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The filter the agent adds to web applications: it keeps the HTML pages a request writes, and puts
 * the EUM script header into their head and the footer before the end of their body. Its classes are
 * defined in the application's class loader, so it uses no classes of its own but these nested ones.
 */
public class EUMInjectedFilter implements Filter
{
    public void init(FilterConfig filterConfig)
    {
    }

    public void destroy()
    {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {
        if (!(response instanceof HttpServletResponse))
        {
            chain.doFilter(request, response);
            return;
        }
        EUMDelegate eum = new EUMDelegate();
        eum.filterStart();
        try
        {
            HttpServletResponse httpResponse = (HttpServletResponse) response;
            MyHttpServletResponse wrapped = new MyHttpServletResponse(httpResponse, new OutputDelegate(httpResponse, eum));
            chain.doFilter(request, wrapped);
            wrapped.finish();
        }
        finally
        {
            eum.filterEnd();
        }
    }

    /** Keeps what an HTML page writes, and writes it out with the EUM header and footer when the request ends. */
    public static class OutputDelegate
    {
        private final HttpServletResponse response;
        private final EUMDelegate eum;
        private final EUMHtmlParser.MyCharBuffer chars = new EUMHtmlParser.MyCharBuffer();
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private boolean finished;

        public OutputDelegate(HttpServletResponse response, EUMDelegate eum)
        {
            this.response = response;
            this.eum = eum;
        }

        boolean isBuffering()
        {
            return !finished && HtmlSniffer.isHtmlContentType(response.getContentType());
        }

        void write(char[] c, int off, int len) throws IOException
        {
            if (isBuffering())
            {
                chars.append(c, off, len);
            }
            else
            {
                response.getWriter().write(c, off, len);
            }
        }

        void write(int b) throws IOException
        {
            if (isBuffering())
            {
                bytes.write(b);
            }
            else
            {
                response.getOutputStream().write(b);
            }
        }

        ServletOutputStream getResponseStream() throws IOException
        {
            return response.getOutputStream();
        }

        void finish() throws IOException
        {
            if (finished)
            {
                return;
            }
            finished = true;
            if (chars.length() == 0 && bytes.size() == 0)
            {
                return;
            }
            String header = eum.doInjectHeader() ? eum.getHeader() : null;
            String footer = header != null ? eum.getFooter() : null;
            if (chars.length() > 0)
            {
                response.getWriter().write(EUMHtmlParser.inject(chars, header, footer));
            }
            if (bytes.size() > 0)
            {
                String encoding = response.getCharacterEncoding();
                Charset charset = encoding == null ? StandardCharsets.ISO_8859_1 : Charset.forName(encoding);
                char[] decoded = new String(bytes.toByteArray(), charset).toCharArray();
                EUMHtmlParser.MyCharBuffer page = new EUMHtmlParser.MyCharBuffer();
                page.append(decoded, 0, decoded.length);
                response.getOutputStream().write(EUMHtmlParser.inject(page, header, footer).getBytes(charset));
            }
        }
    }

    /** The writer a wrapped response hands out: what is written goes to the output delegate. */
    public static class MyPrintWriter extends PrintWriter
    {
        private final OutputDelegate output;

        public MyPrintWriter(OutputDelegate output)
        {
            super(new CharArrayWriter(0));
            this.output = output;
        }

        public void write(char[] c, int off, int len)
        {
            try
            {
                output.write(c, off, len);
            }
            catch (IOException e)
            {
                setError();
            }
        }

        public void write(int c)
        {
            write(new char[] { (char) c }, 0, 1);
        }

        public void write(String s, int off, int len)
        {
            write(s.toCharArray(), off, len);
        }

        public void println()
        {
            write(System.lineSeparator());
        }

        public void flush()
        {
        }

        public void close()
        {
        }
    }

    /** The stream a wrapped response hands out: what is written goes to the output delegate. */
    public static class MyServletOutputStream extends ServletOutputStream
    {
        private final OutputDelegate output;

        public MyServletOutputStream(OutputDelegate output)
        {
            this.output = output;
        }

        public void write(int b) throws IOException
        {
            output.write(b);
        }

        public boolean isReady()
        {
            return true;
        }

        public void setWriteListener(WriteListener listener)
        {
            try
            {
                output.getResponseStream().setWriteListener(listener);
            }
            catch (IOException e)
            {
                listener.onError(e);
            }
        }
    }

    /** A response whose writer and stream go to the output delegate. */
    public static class MyServletResponseWrapper extends HttpServletResponseWrapper
    {
        protected final OutputDelegate output;
        private MyPrintWriter writer;
        private MyServletOutputStream stream;

        public MyServletResponseWrapper(HttpServletResponse response, OutputDelegate output)
        {
            super(response);
            this.output = output;
        }

        public PrintWriter getWriter()
        {
            if (writer == null)
            {
                writer = new MyPrintWriter(output);
            }
            return writer;
        }

        public ServletOutputStream getOutputStream()
        {
            if (stream == null)
            {
                stream = new MyServletOutputStream(output);
            }
            return stream;
        }

        public void flushBuffer() throws IOException
        {
            if (!output.isBuffering())
            {
                super.flushBuffer();
            }
        }

        /** Writes out what was kept. */
        public void finish() throws IOException
        {
            output.finish();
        }
    }

    /** The wrapped HTTP response: an HTML page's length is left unset, as the injection changes it. */
    public static class MyHttpServletResponse extends MyServletResponseWrapper
    {
        public MyHttpServletResponse(HttpServletResponse response, OutputDelegate output)
        {
            super(response, output);
        }

        public void setContentLength(int length)
        {
            if (!output.isBuffering())
            {
                super.setContentLength(length);
            }
        }

        public void setContentLengthLong(long length)
        {
            if (!output.isBuffering())
            {
                super.setContentLengthLong(length);
            }
        }
    }
}
