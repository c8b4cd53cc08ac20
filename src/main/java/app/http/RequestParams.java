/*
 * Collects form fields and file attachments for HttpManager's requests. Parameters are kept as
 * HttpClient.Param pairs in the order added, and files sit in two parallel lists, where fileKeys
 * and files share an index; each add method appends to both lists together or to neither. The
 * getters return these same list objects, so changes made through them, or by clear, show up in
 * the next request built from this object.
 */
package app.http;

import android.text.TextUtils;

import com.selraria.nongxin.cn.base.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {


    public List<HttpClient.Param> parameters = new ArrayList<>();
    public List<String> fileKeys = new ArrayList<>();
    public List<File> files = new ArrayList<>();

    public void addFile(String key, File file) {
        // A null file is skipped so the two lists stay the same length; the key is not checked.
        if(file != null){
            fileKeys.add(key);
            files.add(file);
        }
    }

    public void addParam(String key, String value) {
        // Empty keys are dropped, and a null value is sent as an empty string, so addParam("a",
        // null) yields a=.
        if (!TextUtils.isEmpty(key)) {
            parameters.add(new HttpClient.Param(key, value == null ? "" : value));
        }
    }

    public void addNonEmptyParam(String key, String value) {
        // Unlike addParam, the pair is dropped when either the key or the value is empty, so the
        // field is left out completely.
        if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
            parameters.add(new HttpClient.Param(key, value));
        }
    }

    /**
     * Values are joined without URL encoding: for a=1 and b=2 the loop builds a=1&b=2&, and the
     * trailing & is cut to give a=1&b=2. With no parameters the result is an empty string.
     */
    public String encodeParams() {
        StringBuffer params = new StringBuffer();
        for (HttpClient.Param p : parameters) {
            params.append(p.name + "=" + p.value);
            params.append("&");
        }
        String result = params.toString();
        if(result.endsWith("&")){
            result = result.substring(0, result.lastIndexOf("&"));
        }
        return result;
    }

    public List<HttpClient.Param> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        // Builds the same string as encodeParams by putting & only before each pair after the
        // first.
        StringBuilder builder = new StringBuilder();
        for (HttpClient.Param p : parameters) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(p.name).append("=").append(p.value);
        }
        return builder.toString();
    }

    public void addFileIfExists(String key, String path) {
        // An empty path, or a path with no file behind it, is skipped without any error.
        if(TextUtils.isEmpty(path)){
            return;
        }
        File file = new File(path);
        if(file.exists()){
            fileKeys.add(key);
            files.add(file);
        }
    }

    public List<String> getFileKeys() {
        return fileKeys;
    }

    public List<File> getFiles() {
        return files;
    }

    public void clear() {
        parameters.clear();
        fileKeys.clear();
        files.clear();
    }
}
