/*
 * A FileProvider subclass that adds no behaviour; its constructor only calls super.
 */
package com.selraria.nongxin.cn.base.provider;

import androidx.core.content.FileProvider;

public class UpgradeFileProvider extends FileProvider {

    public UpgradeFileProvider() {
        super();
    }
}
