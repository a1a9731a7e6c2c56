/*
 * Stand-in for SuperAdapter (org.byteam.superadapter): the multi-row-type contract an adapter is
 * given, mapping an item to its view type and a view type to its layout.
 */
package org.byteam.superadapter;

public interface IMulItemViewType<T> {

    int getViewTypeCount();

    int getItemViewType(int position, T t);

    int getLayoutId(int viewType);
}
