/*
 * A generic ListView adapter that inflates one layout resource for every row and leaves filling
 * each row to subclasses through convert. convert receives the item, its position and the
 * adapter's current selection index. Rows are recycled through a ViewHolder that is stored as the
 * row view's tag. The holder caches child views by id and offers setters that return the holder,
 * so calls can be chained.
 */
package com.vivo.unionpay.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private List<T> items;
    /**
     * Passed unchanged to every convert call. setSelection does not refresh the list, so rows only
     * see a new value when they are next bound.
     */
    private int selection;
    private int layoutRes;

    public BaseListAdapter(List<T> items, int layoutRes) {
        this.items = items;
        this.layoutRes = layoutRes;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are never asked for a row.
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // obtain either inflates a fresh row or reuses the holder tagged on convertView; either
        // way it updates the holder's position first.
        ViewHolder holder = ViewHolder.obtain(
                parent.getContext(),
                convertView,
                parent,
                layoutRes,
                position);
        convert(holder, getItem(position), position, selection);
        return holder.getItemView();
    }

    public abstract void convert(ViewHolder holder, T item, int position, int selection);

    public static class ViewHolder {
        private Context context;
        private SparseArray<View> views;
        private View itemView;
        private int position;

        /**
         * The view is inflated without attaching it to parent but with parent's layout params. The
         * holder is tagged on the view here, and obtain reads that tag back when the view is
         * recycled.
         */
        private ViewHolder(Context context, ViewGroup parent, int layoutRes) {
            views = new SparseArray<>();
            this.context = context;
            View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            view.setTag(this);
            itemView = view;
        }

        public static ViewHolder obtain(
                Context context,
                View convertView,
                ViewGroup parent,
                int layoutRes,
                int position) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder(context, parent, layoutRes);
            } else {
                // The cast relies on convertView having come from this adapter's getView, since
                // only the constructor sets the tag.
                holder = (ViewHolder) convertView.getTag();
                holder.itemView = convertView;
            }

            holder.position = position;
            return holder;
        }

        /**
         * Each id is looked up once and then served from views. A lookup that finds nothing stores
         * null, so that id is searched again on the next call. The cast is unchecked, so asking
         * for the wrong view type fails where the caller assigns the result.
         */
        public <T extends View> T findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }

        public View getItemView() {
            return itemView;
        }

        /**
         * Ids that are not TextViews are skipped without error, and the holder is returned for
         * chaining, as in holder.setText(a, x).setImage(b, url).
         */
        public ViewHolder setText(int id, CharSequence text) {
            View view = findView(id);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            return this;
        }

        /**
         * Glide loads the url into the ImageView asynchronously, using the context the holder was
         * created with.
         */
        public ViewHolder setImage(int id, String url) {
            View view = findView(id);
            if (view instanceof ImageView) {
                Glide.with(context)
                    .load(url)
                    .into((ImageView) view);
            }
            return this;
        }
    }
}
