/* Stand-in for sticky-headers-recyclerview's StickyRecyclerHeadersAdapter. The served 0.4.3 AAR
 * is built on the old support-library RecyclerView, which the app's androidx RecyclerView cannot
 * take, so this androidx version is used instead. Adjacent rows with equal header ids form one
 * group under one header. */
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);
}
