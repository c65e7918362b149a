/*
 * Serves Picasso image requests for PDF pages and for tiles of JPG or PNG files, driven by a URI
 * whose path names the file and whose query parameters select the page, tile and sizes.
 * canHandleRequest accepts a URI, and load then dispatches on the decoded path's extension to
 * loadPdf or loadImage. loadPdf gets the PDF bytes from the app's assets, a local file or the
 * configured Downloader, and keeps them per calling thread in pdfDocs so further tiles of the same
 * file skip reloading. It then renders one page or tile into a bitmap with the PDF SDK. The
 * instance from getInstance initializes the SDK in its constructor and holds the application
 * context used to open assets.
 */
package com.allalin.pdflibrary.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.ArrayMap;
import android.util.Log;

import com.foxit.sdk.PDFException;
import com.foxit.sdk.common.Library;
import com.foxit.sdk.common.Progressive;
import com.foxit.sdk.common.Renderer;
import com.foxit.sdk.common.fxcrt.Matrix2D;
import com.foxit.sdk.pdf.PDFDoc;
import com.foxit.sdk.pdf.PDFPage;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TWXPicassoHandler extends RequestHandler {

    static {
        // The native library is loaded when the class is initialized, before the constructor calls
        // Library.initialize.
        System.loadLibrary("rdk");
    }

    /**
     * Created by the first getInstance call and returned to every later caller, so the SDK
     * initialization in the constructor runs once per instance.
     */
    private static TWXPicassoHandler handler;
    /**
     * Default options passed to every region decode in loadImage; nothing here changes them.
     */
    private BitmapFactory.Options bitmapOptions;
    /**
     * The application context rather than the caller's context; loadPdf uses it to open assets.
     */
    private Context appContext;

    // per-thread cache of the last loaded PDF bytes
    private Map<Long, TWXPDFInfo> pdfDocs;

    private TWXPicassoHandler(Context context) {
        this.bitmapOptions = new BitmapFactory.Options();
        pdfDocs = new ConcurrentHashMap<>();

        try {
            int errorCode = Library.initialize("YOUR_FOXIT_SERIAL_NUMBER", "YOUR_FOXIT_LICENSE_KEY");
            // Any nonzero code counts as failure; it is wrapped in a RuntimeException, so
            // getInstance throws instead of returning a handler.
            if (errorCode != 0)
                throw new Exception("FAILED TO LOAD LIBRARY");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        this.appContext = context.getApplicationContext();
    }

    /**
     * Returns the shared handler, creating it on the first call; the context passed on later calls
     * is ignored.
     */
    public static TWXPicassoHandler getInstance(Context context) {
        if (handler == null)
            handler = new TWXPicassoHandler(context);
        return handler;
    }

    /**
     * Used only for network PDFs; while it is null, loadPdf opens every path as a file or asset,
     * even one starting with "http".
     */
    private Downloader downloader;

    /**
     * Maps Picasso's network policy bit flags to an OkHttp cache header. A policy of 0 sets no
     * CacheControl, so the downloader's default caching applies. Otherwise, a policy without
     * disk-read permission adds no-cache and one without disk-write permission adds no-store. For
     * example, NO_CACHE alone yields only no-cache.
     */
    private static Request createRequest(String url, int networkPolicy) {
        CacheControl cacheControl = null;
        if (networkPolicy != 0) {
            CacheControl.Builder builder = new CacheControl.Builder();

            if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                builder.noCache();
            }
            if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                builder.noStore();
            }

            cacheControl = builder.build();
        }
        Request.Builder builder = new Request.Builder().url(url);

        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        return builder.build();
    }

    public void setDownloader(Downloader downloader) {
        this.downloader = downloader;
    }

    /**
     * Path decoding runs first, and ".pdf" anywhere in the decoded path is enough to accept. Other
     * paths need handle_by_twixl=true, although load only returns a result for paths ending in
     * .pdf, .jpg or .png. A parsing exception is logged and the request is declined.
     */
    @Override
    public boolean canHandleRequest(com.squareup.picasso.Request data) {
        try {
            if (data.uri != null) {
                Path path = new Path(data.uri.toString());
                if (path.getPath().contains(".pdf"))
                    return true;
                else {
                    String key = path.getParam("handle_by_twixl");
                    return key != null && key.equals("true");
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "PICASSO CRASH:" + data.uri + " CRASHED", e);
        }
        return false;
    }

    /**
     * Optional query parameters take the defaults declared below. A malformed number throws, and
     * the catch at the end rethrows it. The method returns null when the document fails to load,
     * the page fails to parse, or the computed target size is zero.
     */
    private RequestHandler.Result loadPdf(Path path, com.squareup.picasso.Request request, int networkPolicy) {
        try {
            Picasso.LoadedFrom loadedFrom = Picasso.LoadedFrom.DISK;
            long threadId = Thread.currentThread().getId();
            // Passed directly to getPage, with 0 when the parameter is absent.
            int page = (path.getParam("page") != null ? Integer.parseInt(path.getParam("page")) : 0);
            String password = "";
            int splitWidth = 0;
            int splitHeight = 0;
            // Multiplies splitwidth and splitheight to give the tile pitch in bitmap pixels, which
            // sets the render offsets below.
            double scale = 1f;
            int x = 0;
            int y = 0;
            int horizontalTimes = 0;
            int verticalTimes = 0;
            boolean assets = (path.getParam("assets") != null ? path.getParam("assets").equals("true") : false);

            if (path.getParam("password") != null) {
                password = path.getParam("password");
            }
            if (path.getParam("splitwidth") != null) {
                splitWidth = Integer.parseInt(path.getParam("splitwidth"));
            }
            if (path.getParam("splitheight") != null) {
                splitHeight = Integer.parseInt(path.getParam("splitheight"));
            }
            if (path.getParam("scale") != null) {
                scale = Double.parseDouble(path.getParam("scale"));
            }
            if (path.getParam("x") != null) {
                x = Integer.parseInt(path.getParam("x"));
            }
            if (path.getParam("y") != null) {
                y = Integer.parseInt(path.getParam("y"));
            }
            if (path.getParam("horizontalTimes") != null) {
                horizontalTimes = Integer.parseInt(path.getParam("horizontalTimes"));
            }
            if (path.getParam("verticalTimes") != null) {
                verticalTimes = Integer.parseInt(path.getParam("verticalTimes"));
            }

            // A cached entry is reused only when its path equals this request's path; a different
            // file on the same thread evicts it.
            TWXPDFInfo pdf = pdfDocs.get(threadId);
            if (pdf == null || (pdf.path != null && !pdf.path.equals(path.path))) {
                pdfDocs.remove(threadId);
                pdf = null;
            }

            if (pdf == null) {

                if (assets) {
                    // The decoded URI path without the query is opened relative to the assets
                    // root.
                    InputStream is = appContext.getResources().getAssets().open(path.getPath());

                    int size = is.available();
                    byte[] buffer = new byte[size];
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
                    bufferedInputStream.read(buffer, 0, size);
                    bufferedInputStream.close();
                    is.close();
                    pdf = new TWXPDFInfo(buffer, path.path);

                } else {
                    // Load pdf
                    boolean isNetwork = (path.getPath().startsWith("www.") || path.getPath().startsWith("http")) && downloader != null;

                    if (!isNetwork) {

                        File file = new File(path.path);
                        int size = (int) file.length();
                        byte[] bytes = new byte[size];
                        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                        buf.read(bytes, 0, size);
                        buf.close();

                        pdf = new TWXPDFInfo(bytes, path.path);
                    } else {
                        // The decoded path without the query is the URL, so the rendering
                        // parameters are not sent to the server.
                        Request httpRequest = createRequest(path.getPath(), networkPolicy);

                        Response response = downloader.load(httpRequest);
                        ResponseBody responseBody = response.body();

                        if (!response.isSuccessful()) {
                            responseBody.close();
                            throw new RuntimeException("SOMETHING WHENT WRONG IN DOWNLOAD");
                        }

                        // Handle the response.
                        loadedFrom = response.cacheResponse() == null ? Picasso.LoadedFrom.NETWORK : Picasso.LoadedFrom.DISK;

                        byte[] bytes = responseBody.bytes();
                        pdf = new TWXPDFInfo(bytes, path.path);
                        responseBody.close();
                    }
                }
            }

            // Stores either the freshly loaded bytes or the same reused entry under this thread's
            // id.
            pdfDocs.remove(threadId);
            pdfDocs.put(threadId, pdf);

            // Only the bytes are cached, so each call builds and loads a new PDFDoc. The password
            // is encoded with the platform default charset and is empty when absent. The loop
            // resumes the progressive load until its state leaves e_ToBeContinued.
            PDFDoc pdfDoc = new PDFDoc(pdf.bytes);
            Progressive progressive = pdfDoc.startLoad(password.getBytes(), true, null);
            int state = Progressive.e_ToBeContinued;
            while (state == Progressive.e_ToBeContinued) {
                state = progressive.resume();
            }
            if (state != Progressive.e_Error) {

                PDFPage pdfPage = pdfDoc.getPage(page);
                if (!pdfPage.isEmpty() && !pdfPage.isParsed()) {
                    Progressive parseProgressive = pdfPage.startParse(PDFPage.e_ParsePageNormal, null, false);
                    state = Progressive.e_ToBeContinued;
                    while (state == Progressive.e_ToBeContinued) {
                        state = parseProgressive.resume();
                    }
                    if (state == Progressive.e_Error)
                        return null;
                }

                // A target size of 0 from Picasso means no resize was requested, so the page's own
                // size in PDF units is used instead.
                double desiredHeight = request.targetHeight == 0 ? pdfPage.getHeight() : request.targetHeight;
                double desiredWidth = request.targetWidth == 0 ? pdfPage.getWidth() : request.targetWidth;

                if (desiredHeight != 0 && desiredWidth != 0) {
                    Bitmap bitmap;
                    Matrix2D toBitmapMatrix = null;
                    // The target box shrinks to a square of its smaller side, and the page is
                    // scaled by the larger of the two ratios. For example, an 800x600 target and a
                    // 612x792 page give a 600 side. scaleX is 0.980, scaleY is 0.758, and the
                    // factor is 0.980, so the bitmap is 600x776 and the matrix height rounds up to
                    // 777.
                    if (request.centerInside) {
                        desiredWidth = desiredWidth > desiredHeight ? desiredHeight : desiredWidth;
                        desiredHeight = desiredWidth;

                        double pdfWidth = pdfPage.getWidth();
                        double pdfHeight = pdfPage.getHeight();

                        double scaleX = desiredWidth / pdfWidth;
                        double scaleY = desiredHeight / pdfHeight;

                        double scaleFactor = scaleX > scaleY ? scaleX : scaleY;

                        double scaledWidth = pdfWidth * scaleFactor;
                        double scaledHeight = pdfHeight * scaleFactor;

                        bitmap = Bitmap.createBitmap((int) Math.round(scaledWidth), (int) Math.round(scaledHeight), Bitmap.Config.ARGB_8888);
                        // The page origin shifts left and up by x and y tile pitches, so tile (x,
                        // y) lands at the bitmap origin. For example, splitwidth 500, scale 2 and
                        // x 1 give -1000.
                        toBitmapMatrix = pdfPage.getDisplayMatrix(
                                (int) Math.round(splitWidth * scale) * x * -1,
                                (int) Math.round(splitHeight * scale) * y * -1,
                                (int) Math.ceil(scaledWidth),
                                (int) Math.ceil(scaledHeight),
                                0);
                    } else {
                        int canvasWidth;
                        int canvasHeight;
                        // The canvas is the whole page's size in bitmap pixels. parentWidth and
                        // parentHeight set it directly, with fractions rounded up. If either is
                        // missing or unparseable, the page height is scaled to desiredWidth: a
                        // 612x792 page at width 1224 gives 1224x1584.
                        if (path.parameters.get("parentWidth") != null && path.parameters.get("parentHeight") != null) {
                            try {
                                canvasWidth = (int) Math.ceil(Double.parseDouble(path.parameters.get("parentWidth")));
                                canvasHeight = (int) Math.ceil(Double.parseDouble(path.parameters.get("parentHeight")));
                            } catch (Exception e) {
                                canvasHeight = (int) Math.ceil(pdfPage.getHeight() * (desiredWidth / pdfPage.getWidth()));
                                canvasWidth = (int) Math.ceil(desiredWidth);
                            }
                        } else {
                            canvasHeight = (int) Math.ceil(pdfPage.getHeight() * (desiredWidth / pdfPage.getWidth()));
                            canvasWidth = (int) Math.ceil(desiredWidth);
                        }

                        int pdfScaledWidth = (int) Math.round(splitWidth * scale);
                        int pdfScaledHeight = (int) Math.round(splitHeight * scale);

                        // Negative because the display matrix shifts the page, not the bitmap; for
                        // example, a pitch of 500 with y 3 gives -1500.
                        int xOffsetScaled = pdfScaledWidth * x * -1;
                        int yOffsetScaled = pdfScaledHeight * y * -1;

                        // the last row of tiles only gets the remaining page height
                        double bitmapHeight = desiredHeight;
                        // Worked case: canvasHeight 1584, splitheight 500, scale 1, verticalTimes
                        // 4 and y 3 give an offset of -1500 and a bitmap height of 84.
                        if (verticalTimes > 1 && verticalTimes == y + 1) {
                            bitmapHeight = canvasHeight - yOffsetScaled * -1;
                        }

                        bitmap = Bitmap.createBitmap(
                                (int) Math.ceil(desiredWidth),
                                (int) Math.ceil(bitmapHeight),
                                Bitmap.Config.ARGB_8888);

                        // set color if not null
                        if (path.getParam("color") != null)
                            bitmap.eraseColor(Integer.parseInt(path.getParam("color")));

                        toBitmapMatrix = pdfPage.getDisplayMatrix(
                                xOffsetScaled,
                                yOffsetScaled,
                                canvasWidth,
                                canvasHeight,
                                0);
                    }

                    Renderer renderer = new Renderer(bitmap, true);
                    // Rendering is progressive as well, and the loop resumes it until the state
                    // leaves e_ToBeContinued.
                    progressive = renderer.startRender(pdfPage, toBitmapMatrix, null);
                    state = Progressive.e_ToBeContinued;
                    while (state == Progressive.e_ToBeContinued) {
                        state = progressive.resume();
                    }

                    // The SDK renders into ARGB_8888, so a bitmap is converted only when Picasso
                    // asked for another config.
                    if (Bitmap.Config.ARGB_8888 == request.config) {
                        // 1. requested config matches the rendered bitmap
                        return new RequestHandler.Result(bitmap, loadedFrom);

                    } else if (request.config != null) {
                        // 2. config is set, create new Bitmap with "preferred config"
                        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), request.config);
                        // Copy pixel data from source bitmap
                        Canvas canvas = new Canvas(newBitmap);
                        // RGB_565 has no alpha, so the canvas is filled white first and
                        // transparent rendered areas come out white rather than black.
                        if (request.config == Bitmap.Config.RGB_565) {
                            canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF);
                        }
                        Paint paint = new Paint();
                        canvas.drawBitmap(bitmap, 0, 0, paint);
                        return new RequestHandler.Result(newBitmap, loadedFrom);
                    } else {
                        // 3. no config set, return the rendered bitmap as is
                        return new RequestHandler.Result(bitmap, loadedFrom);
                    }
                } else {
                    return null;
                }
            } else
                return null;
        } catch (Exception e) {
            Log.e("Picasso", "ERROR", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Splits the image at the decoded path into a grid of horizontalTimes columns by verticalTimes
     * rows and decodes only tile (x, y). For example, a 2000x1500 image with 4 columns and 3 rows
     * has 500x500 tiles, and x 1, y 2 decodes Rect(500, 1000, 1000, 1500). Both counts must be at
     * least 1, since they divide the image size. Integer division drops leftover edge pixels.
     */
    private RequestHandler.Result loadImage(Path path, com.squareup.picasso.Request request) {
        int x = 0;
        int y = 0;
        int horizontalTimes = 0;
        int verticalTimes = 0;

        if (path.getParam("x") != null) {
            x = Integer.parseInt(path.getParam("x"));
        }
        if (path.getParam("y") != null) {
            y = Integer.parseInt(path.getParam("y"));
        }
        if (path.getParam("horizontalTimes") != null) {
            horizontalTimes = Integer.parseInt(path.getParam("horizontalTimes"));
        }
        if (path.getParam("verticalTimes") != null) {
            verticalTimes = Integer.parseInt(path.getParam("verticalTimes"));
        }

        try {
            BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(path.getPath(), true);
            int desiredHeight = regionDecoder.getHeight() / verticalTimes;
            int desiredWidth = regionDecoder.getWidth() / horizontalTimes;

            Bitmap bitmap = regionDecoder.decodeRegion(new Rect(
                    desiredWidth * x,
                    desiredHeight * y,
                    (desiredWidth * x) + desiredWidth,
                    (desiredHeight * y) + desiredHeight), bitmapOptions);
            // Frees the decoder's native resources, since each call decodes a single region.
            regionDecoder.recycle();

            return new Result(bitmap, Picasso.LoadedFrom.DISK);
        } catch (Exception e) {
            Log.e("PICASSO ERROR", "PICASSO ERROR", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public Result load(com.squareup.picasso.Request data, int networkPolicy) {
        // Dispatches on the suffix of the decoded path and returns null for any other suffix,
        // including paths that canHandleRequest accepted through handle_by_twixl or a mid-path
        // ".pdf".
        Path path = new Path(data.uri.toString());

        if (path.getPath().endsWith(".pdf"))
            return loadPdf(path, data, networkPolicy);
        else if (path.getPath().endsWith(".jpg") || path.getPath().endsWith(".png")) {
            return loadImage(path, data);
        }
        return null;
    }

    public void destroyLast() {}





    /* ----------------------------------------------
    CACHE PDF'S
    ---------------------------------------------- */

    private static class TWXPDFInfo {

        /**
         * The whole file's raw bytes; loadPdf parses them into a new PDFDoc on each request.
         */
        private byte[] bytes;
        /**
         * The decoded request path; the next request on the same thread compares its path with
         * this one to decide whether to reuse the bytes.
         */
        private String path;

        public TWXPDFInfo(byte[] bytes, String path) throws PDFException {
            this.bytes = bytes;
            this.path = path;
        }
    }

    /* ----------------------------------------------
    SAVE FULL REQUEST INFO
    ---------------------------------------------- */

    private static class Path {

        /**
         * The decoded part of the URI before '?', used as the file, asset or URL location.
         */
        private String path;
        /**
         * An empty HashMap when the URI has no query; otherwise it is replaced by an ArrayMap
         * filled by the loop below.
         */
        private Map<String, String> parameters;

        /**
         * Percent escapes such as "%20" are decoded in the path and in each parameter value, after
         * the split, so an escaped '&' or '=' stays inside its value.
         */
        Path(String path) {
            this.parameters = new HashMap<>();
            if (path.indexOf('?') != -1) {
                this.path = Uri.decode(path.substring(0, path.indexOf('?')));
                int paramStringStartPosition = path.indexOf('?') + 1;
                parameters = new ArrayMap<>();
                int i = paramStringStartPosition;
                // Each pass takes the name up to the next '=' and the value up to the next '&' or
                // the end. i then moves past that '&'; when none remains, indexOf returns -1, i
                // becomes 0 and the loop stops. For example, "a.pdf?page=2&x=1" yields page=2 and
                // then x=1. Parameter names are not decoded.
                while (i > 0) {
                    String paramName = path.substring(i, path.indexOf("=", i));
                    String paramValue;
                    if (path.indexOf('&', i) != -1)
                        paramValue = path.substring(path.indexOf("=", i) + 1, path.indexOf('&', i));
                    else
                        paramValue = path.substring(path.indexOf("=", i) + 1);
                    i = path.indexOf('&', i) + 1;
                    parameters.put(paramName, Uri.decode(paramValue));
                }
            } else {
                this.path = Uri.decode(path);
            }
        }

        /**
         * Returns null for an absent parameter, which every caller checks before parsing.
         */
        private String getParam(String key) {
            return parameters.get(key);
        }

        String getPath() {
            return path;
        }
    }
}
