/*
 * Binds a list of navigation drawer items to recycled row views for a list widget. The list is
 * held by reference, and each getView call reads the item at its position. A row's icon comes from
 * a remote URL when the item has one, or else from a bundled resource id. The row's title is the
 * item's name for the default language, and its badge shows whether the item is new.
 */
package app.sticker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.ui.ids.ViewIds;

import com.elvalia.sticker.NavigationDrawerItem;
import com.squareup.picasso.Picasso;

import d.e.b.r;

import java.util.ArrayList;
import java.util.Locale;

public class NavigationDrawerAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<NavigationDrawerItem> items;

    public static class ViewHolder {
        public TextView title;
        public ImageView image;
        public ImageView badge;
    }

    public NavigationDrawerAdapter(Context context, ArrayList<NavigationDrawerItem> data) {
        super();
        this.context = context;
        items = data;
    }

    /**
     * Only swaps the reference and does not refresh the attached list, so the caller must notify
     * the list widget after calling this.
     */
    public void setItems(ArrayList<NavigationDrawerItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // コンテキストからインフレータを生成
        ViewHolder holder;
        // A new row is inflated once, and its three child views are cached in a holder on the tag.
        // Recycled rows reuse that holder and skip the findViewById lookups.
        if (convertView==null) {
            // The cast requires the context passed to the constructor to be an Activity; any other
            // Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(LayoutIds.sticker_nav_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(ViewIds.nav_list_text);
            holder.image = (ImageView) convertView.findViewById(ViewIds.nav_list_image);
            holder.badge = (ImageView) convertView.findViewById(ViewIds.nav_list_new_badge);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }

        // 自分のリストから現在の行に必要なデータを取得
        Log.e("NavigationDrawerAdapter", "" + (items.get(position).iconUrl == null));
        // Every branch sets the image, because a recycled row still shows the previous item's
        // picture until it is overwritten.
        if (items.get(position).iconUrl == null) {
            holder.image.setImageResource(items.get(position).resId);
        } else {
            Log.e("NavigationDrawerAdapter", items.get(position).iconUrl);
            r creator = Picasso.a(context).a(items.get(position).iconUrl);
            creator.b(DrawableIds.placeholder);
            creator.a(DrawableIds.error);
            creator.a();
            creator.a(context);
            creator.a(holder.image);
        }

        // If reading the default language throws, locale stays null and getName receives null.
        String locale = null;
        try {
            locale = Locale.getDefault().getLanguage();
        } catch (Exception e) {
        }
        holder.title.setText(items.get(position).getName(locale));

        // Both cases are set explicitly so a recycled row does not keep the badge state of another
        // item. INVISIBLE keeps the badge's space, so titles stay aligned.
        if (items.get(position).isNew) holder.badge.setVisibility(View.VISIBLE);
        else holder.badge.setVisibility(View.INVISIBLE);

        return (convertView);
    }
}
