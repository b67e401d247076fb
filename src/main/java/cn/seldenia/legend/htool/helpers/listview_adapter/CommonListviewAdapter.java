/*
 * Binds a list of items to rows that all use one layout. getView asks ListviewViewHolder.get for a
 * holder tied to the given row view and parent, passes it with the item at that position to the
 * subclass's convert, then returns the holder's view. The adapter keeps the caller's list itself,
 * so addAll and replace change that list in place and call notifyDataSetChanged so the list view
 * redraws.
 */
package cn.seldenia.legend.htool.helpers.listview_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonListviewAdapter<T> extends BaseAdapter {
    protected final int mItemLayoutId;
    protected Context mContext;
    protected List<T> mDataLs;
    protected LayoutInflater mInflater;

    public CommonListviewAdapter(Context context, int itemLayoutId, List<T> datas) {
        mInflater = LayoutInflater.from(context);
        mItemLayoutId = itemLayoutId;
        mContext = context;
        mDataLs = datas;
    }

    /**
     * position is not passed on; only the context, the given row view, the parent and the single
     * layout id reach ListviewViewHolder.get.
     */
    private ListviewViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        return ListviewViewHolder.get(mContext, convertView,
                parent, mItemLayoutId);
    }

    public void addAll(List<T> ls) {
        mDataLs.addAll(ls);
        notifyDataSetChanged();
    }

    /**
     * Subclasses fill the row's views from item t here; it is called on every getView call.
     */
    public abstract void convert(ListviewViewHolder h, T t, int position);

    @Override
    public int getCount() {
        return mDataLs.size();
    }

    @Override
    public T getItem(int position) {
        return mDataLs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever replace changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListviewViewHolder listviewViewHolder = getViewHolder(position, convertView,
                parent);
        convert(listviewViewHolder, getItem(position), position);
        return listviewViewHolder.getConvertView();

    }

    /**
     * The list is cleared before the copy, so passing the adapter's own list would leave it empty.
     */
    public void replace(List<T> ls) {
        mDataLs.clear();
        mDataLs.addAll(ls);
        notifyDataSetChanged();
    }
}
