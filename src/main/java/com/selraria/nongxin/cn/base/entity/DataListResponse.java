/*
 * Carries one page of a paged list plus its page metadata, and setAdapter feeds that page into a
 * BaseQuickAdapter: the first page replaces the adapter's data, later pages append, and the
 * load-more footer then ends or completes.
 */
package com.selraria.nongxin.cn.base.entity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class DataListResponse<T> {
    public Object object;//附加对象

    public String path;
    public String first_page_url;
    public String last_page_url;
    public String next_page_url;
    public String prev_page_url;
    public String param;
    public String timestamp;

    public int total;
    public int last_page;
    public int current_page;
    public int from;
    public int to;
    public int per_page;

    public T data;

    public boolean isFirstPage(){
        return current_page <= 1;
    }

    /**
     * Also true when last_page is 0, so a response without page counts ends load-more.
     */
    public boolean isLastPage(){
        return current_page >= last_page;
    }

    //将本页数据设置到Adapter，并更新加载更多状态
    public void setAdapter(BaseQuickAdapter adapter){
        adapter.isUseEmpty(true);
        adapter.setPreLoadNumber(4);

        // data is cast to a raw List on both branches, so T must be a List for this method.
        if(!isFirstPage()) {
            //加载数据
            if (data != null){
                adapter.addData((List) data);
            }
        }else{
            adapter.setNewData((List)data);
        }
        if(isLastPage()) {
            //全部加载
            adapter.loadMoreEnd(true);//true为是否隐藏布局
        }else {
            //本页加载完毕
            adapter.loadMoreComplete();//隐藏加载
            adapter.setEnableLoadMore(true);
        }
    }

}
