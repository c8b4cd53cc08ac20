package app.tab;

import com.selraria.nongxin.cn.entity.TabBean;

/**
 * Receives a tab that one tab list gave up, so the other list can take it.
 */
public interface TabChangeListener {

    void onTabChanged(TabBean tab);
}
