package app.callback2;

import com.selraria.nongxin.cn.news.entity.PopularnewsCategoryBean;

/**
 * Receives the category data once it has been loaded.
 */
public interface CategoryCallback {

   void onCategoriesLoaded(PopularnewsCategoryBean data);
}
