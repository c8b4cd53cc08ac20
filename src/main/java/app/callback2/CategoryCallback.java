package app.callback2;

import com.selraria.nongxin.cn.news.entity.PopularnewsCategoryBean;

/**
 * Receives a category that has just been removed from a tab adapter.
 */
public interface CategoryCallback {

   void onCategoryRemoved(PopularnewsCategoryBean data);
}
