/*
 * A FileProvider subclass with no body, so it keeps FileProvider's behaviour unchanged.
 */
package com.selraria.nongxin.cn.provider;

import androidx.core.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
