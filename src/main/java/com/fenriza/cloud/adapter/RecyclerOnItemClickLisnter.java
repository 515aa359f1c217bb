/*
 * Callback a list adapter calls with the tapped item and its position.
 */
package com.fenriza.cloud.adapter;

public interface RecyclerOnItemClickLisnter<T> {
    void onItemClick(T t, int position);
}
