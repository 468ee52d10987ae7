package com.garrorel.coralsdk.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one row layout. The rows are kept in the adapter's own list: lists handed in
 * are copied, so the caller may reuse or clear them afterwards.
 */
public abstract class AdapterBase<T> extends BaseAdapter {

    /**
     * Null until getView runs when the adapter was built without one; then the list's context.
     */
    protected Context context;
    protected List<T> listItemModel = new ArrayList<>();
    private int layoutId;

    public AdapterBase(Context context, List<T> listItemModel, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        if (listItemModel != null) {
            this.listItemModel.addAll(listItemModel);
        }
    }

    public AdapterBase(Context context, int layoutId) {
        this(context, null, layoutId);
    }

    public AdapterBase(List<T> listItemModel, int layoutId) {
        this(null, listItemModel, layoutId);
    }

    public AdapterBase(int layoutId) {
        this(null, null, layoutId);
    }

    /**
     * Fills one row.
     */
    protected abstract void itemViewOpt(View convertView, T model, int position);

    /**
     * Finds a view of the row once and keeps it in the row's tag, so a reused row does not search
     * again.
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V getAdapterView(View convertView, int id) {
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }

        View view = holder.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            holder.put(id, view);
        }
        return (V) view;
    }

    /**
     * Copies the list in, after dropping the old rows when isClearOld is true.
     */
    public void notifyDataRefresh(List<T> list, boolean isClearOld) {
        if (isClearOld) {
            listItemModel.clear();
        }
        if (list != null) {
            listItemModel.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void removeModelAndRefresh(T model) {
        listItemModel.remove(model);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listItemModel.size();
    }

    @Override
    public T getItem(int position) {
        return listItemModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (context == null) {
            context = parent.getContext();
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        itemViewOpt(convertView, getItem(position), position);
        return convertView;
    }
}
