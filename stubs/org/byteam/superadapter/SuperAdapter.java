/*
 * Stand-in for SuperAdapter (org.byteam.superadapter): one adapter for ListView (ListAdapter) and
 * RecyclerView that inflates a row layout per view type, binds every row through onBind and keeps
 * its data list with add/set/replace operations that refresh the attached list.
 */
package org.byteam.superadapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's SuperAdapter, this stub has no header or footer views, no item click
 * listeners and no insert, remove or clear operations. Every position therefore maps straight to
 * an index in mData.
 */
public abstract class SuperAdapter<T> extends RecyclerView.Adapter<SuperViewHolder>
        implements ListAdapter {

    protected Context mContext;
    protected List<T> mData;
    protected int mLayoutResId;
    protected IMulItemViewType<T> mMulItemViewType;
    protected LayoutInflater mLayoutInflater;
    private final DataSetObservable listObservable = new DataSetObservable();

    public SuperAdapter(Context context, List<T> items, int layoutResId) {
        this.mContext = context;
        this.mData = items == null ? new ArrayList<T>() : items;
        this.mLayoutResId = layoutResId;
        this.mMulItemViewType = null;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public SuperAdapter(Context context, List<T> items, IMulItemViewType<T> mulItemViewType) {
        this.mContext = context;
        this.mData = items == null ? new ArrayList<T>() : items;
        this.mMulItemViewType = mulItemViewType == null ? offerMultiItemViewType() : mulItemViewType;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Gives the row types when the constructor got none; single-layout adapters return null.
     */
    protected IMulItemViewType<T> offerMultiItemViewType() {
        return null;
    }

    public abstract void onBind(SuperViewHolder holder, int viewType, int layoutPosition, T item);

    public Context getContext() {
        return mContext;
    }

    public List<T> getData() {
        return mData;
    }

    // ---- data operations ----

    public void add(T item) {
        mData.add(item);
        refresh();
    }

    public void addAll(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        mData.addAll(items);
        refresh();
    }

    public void set(int index, T item) {
        mData.set(index, item);
        refresh();
    }

    public void replaceAll(List<T> items) {
        if (mData == items) {
            refresh();
            return;
        }
        mData.clear();
        if (items != null) {
            mData.addAll(items);
        }
        refresh();
    }

    private void refresh() {
        notifyDataSetChanged();
        listObservable.notifyChanged();
    }

    private int layoutFor(int viewType) {
        return mMulItemViewType != null ? mMulItemViewType.getLayoutId(viewType) : mLayoutResId;
    }

    // ---- ListView ----

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return mMulItemViewType != null ? mMulItemViewType.getItemViewType(position, mData.get(position)) : 0;
    }

    @Override
    public int getViewTypeCount() {
        return mMulItemViewType != null ? mMulItemViewType.getViewTypeCount() : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View itemView = convertView;
        if (itemView == null) {
            itemView = mLayoutInflater.inflate(layoutFor(viewType), parent, false);
        }
        SuperViewHolder holder = SuperViewHolder.get(convertView, itemView);
        onBind(holder, viewType, position, mData.get(position));
        return itemView;
    }

    @Override
    public boolean isEmpty() {
        return mData.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        listObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        listObservable.unregisterObserver(observer);
    }

    // ---- RecyclerView ----

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(layoutFor(viewType), parent, false);
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBind(holder, holder.getItemViewType(), position, mData.get(position));
    }
}
