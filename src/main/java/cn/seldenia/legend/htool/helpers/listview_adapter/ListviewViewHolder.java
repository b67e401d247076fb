package cn.seldenia.legend.htool.helpers.listview_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of {@link CommonListviewAdapter}: kept in the row view's tag, so a reused convert
 * view brings its holder back.
 */
public class ListviewViewHolder {
    private final View mConvertView;

    private ListviewViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static ListviewViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof ListviewViewHolder) {
            return (ListviewViewHolder) convertView.getTag();
        }
        return new ListviewViewHolder(context, parent, layoutId);
    }

    public View getConvertView() {
        return mConvertView;
    }
}
