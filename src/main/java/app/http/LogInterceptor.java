/*
 * An OkHttp Interceptor that builds one text block per call, framed by START and END banners, and
 * passes it to AppLog.printD under the tag http. intercept collects form or multipart fields,
 * times chain.proceed, and appends the status line and up to 512 * 1024 bytes of body text. That
 * body text is taken from a peeked copy, so the response reaches the caller unconsumed. Text
 * longer than 2048 characters goes out in 2048-character pieces. Each piece first passes through
 * unescapeUnicode, so backslash-u hex escapes show as characters.
 */
package app.http;

import com.selraria.nongxin.cn.base.utils.AppLog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs the request, its form or multipart parameters, the time chain.proceed takes and the text from
 * string().
 */
public class LogInterceptor implements Interceptor {

    /**
     * Tests the four characters after a backslash-u; find() on a 4-character string against a
     * 4-digit pattern succeeds only when all four are hex digits.
     */
    public final Pattern hexPattern = Pattern.compile("[0-9A-Fa-f]{4}");

    // 还原字符串中的 Unicode 转义序列
    public String unescapeUnicode(String str) {
        StringBuilder unicode = new StringBuilder();
        int len = str.length();
        // For the text a, backslash, u, 0041, b, the loop emits a, then A from hex 0041 while
        // skipping four more positions, then b. A backslash followed by any other character, or by
        // u with fewer than four characters left, is copied together with that next character. A
        // lone trailing backslash is copied as is.
        for(int i = 0; i < len; i++) {
            char char1 = str.charAt(i);
            if( char1 == '\\'  && i < len -1 ){
                i++;
                char char2 = str.charAt(i);
                if(char2 == 'u' && i <= len -5) {
                    String hex = str.substring(i+1,i+5);
                    Matcher matcher = hexPattern.matcher(hex);
                    if (matcher.find()) {
                        unicode.append((char) Integer.parseInt(hex, 16));
                        i += 4;
                    } else {
                        unicode.append(char1);
                        unicode.append(char2);
                    }
                } else {
                    unicode.append(char1);
                    unicode.append(char2);
                }
            } else {
                unicode.append(char1);
            }
        }
        return unicode.toString();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder sb = new StringBuilder("  \n######################################## S T A R T " +
                "############################################\n");
        String paramsText = null;

        // A failure while collecting parameters only prints a stack trace. paramsText stays null
        // and the call still goes ahead.
        try {
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                if (requestBody instanceof FormBody) {
                    FormBody formBody = ((FormBody) request.body());
                    StringBuilder sb0 = new StringBuilder();
                    // Encoded names and values are logged, each pair followed by a comma, e.g.
                    // a=1,b=2,.
                    for (int k = 0; k < formBody.size(); k++) {
                        sb0.append(formBody.encodedName(k) + "=" + formBody.encodedValue(k) + ",");
                    }
                    paramsText = sb0.toString();
                } else if(requestBody instanceof MultipartBody){
                    MultipartBody body = ((MultipartBody) request.body());
                    StringBuilder sb0 = new StringBuilder();
                    List<MultipartBody.Part> parts = body.parts();
                    for(int i = 0; i < parts.size(); i++) {
                        // Each part is logged as its headers joined by '=' to the part body's
                        // toString().
                        sb0.append(parts.get(i).headers().toString() + "=" + parts.get(i).body().toString());
                    }
                    paramsText = sb0.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        sb.append(String.format("Sending request %s on %s%n%sRequestParams: %s", request.url(), chain.connection(), request.headers(), paramsText));
        sb.append("\n\n");
        // The elapsed time is the nanoTime difference divided by 1e6, so 2,500,000 ns prints as
        // 2.5ms.
        long t1 = System.nanoTime();
        Response response = chain.proceed(chain.request());
        long t2 = System.nanoTime();

        sb.append(String.format(Locale.getDefault(), "Received response for %s in %.1fms resultCode %s", response.request().url(), (t2 - t1) / 1e6d, response.code()));
        sb.append("\n\n");
        MediaType mediaType;
        // Above 512 * 1024 = 524288, only the header lines are logged and the response is returned
        // as it came, without calling string().
        if(response.body().contentLength() > 1024 * 512) {
            sb.append("可能正在下载文件\n\n");
            sb.append(" \n###########################################  E N D ####################################################\n\n");
            AppLog.printD("http", sb.toString());
            return response;
        }

        mediaType = response.body().contentType();
        // peekBody copies up to 524288 bytes without consuming the original, so the caller can
        // still read the full body. A body of unknown length (contentLength -1) also reaches this
        // point.
        String content = response.peekBody(1024 * 512).string();
        sb.append(content);
        sb.append("\n\n");

        // A short log goes out in one call. A 5000-character log goes out as pieces of 2048, 2048
        // and 904 characters, followed by the END banner, which only this branch adds.
        if (sb.length() <= 2048) {
            AppLog.printD("http", unescapeUnicode(sb.toString()));
        } else {
            while(sb.length() > 2048) {
                String sub = sb.substring(0, 2048);
                sb.delete(0, 2048);
                AppLog.printD("http", unescapeUnicode(sub));
            }
            AppLog.printD("http", unescapeUnicode(sb.toString()));
            AppLog.printD("http", "  \n#############################################  E N D ################################################\n\n");
        }
        // Returns the response as it came; the logged text was read from a peeked copy of at most
        // 512 * 1024 bytes.
        return response;
    }
}
